/*
 * Builds a one-photo poster. It shows the frame chosen by AdHelper.selectedPosition, lets the user
 * pick a photo from the gallery (request 1) or camera (request 2), and sends tempPhoto to
 * CropImage (request 3). The cropped file is decoded into AdHelper.slot1Bitmap and shown in a
 * CropPreviewView. Next asks whether to keep editing, which passes a snapshot of the layout to
 * Edit_Activity, or to save it as a PNG. Saving triggers a media scan and opens Share_Activity
 * with the path.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import destiny.jsnposter.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class One_setPhoto extends Activity {
	Dialog pickerDialog;

	RelativeLayout mainLayout, innerLayout;
	ImageView mainImage;
	File tempPhoto;
	CropPreviewView photoPreview;
	/**
	 * The temp file is shared by the gallery copy, the camera output and the crop step, so each
	 * new pick overwrites the last one.
	 */
	Boolean photoLoaded = false;

	/**
	 * Copies in 1024-byte chunks until read returns -1; the streams are left open for the caller
	 * to close.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Checks the package manager for the camera feature; onCreate finishes the screen when this is
	 * false.
	 */
	private boolean hasCamera() {
		return getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	private void saveCreation() {
		try {
			// The drawing cache captures the layout as rendered, with the frame and the placed
			// photo in one bitmap.
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bmp = mainLayout.getDrawingCache();
			File f = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + AdHelper.appName);
			f.mkdirs();
			// The name is a leading space, then the millisecond time, for example "
			// 123456789.png".
			File file = new File(f, " " + System.currentTimeMillis() + ".png");

			String imagePath = file.getPath();

			// The name carries the current milliseconds, so an existing file means a save within
			// the same millisecond, and it is replaced.
			if (file.exists()) {
				file.delete();
			}

			try {
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				// PNG is lossless, so the quality value of 10 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 10, fos);
				fos.close();
				mainLayout.setDrawingCacheEnabled(false);
			} catch (Exception e) {
				e.printStackTrace();
				// Nothing was saved, so there is no scan and no share screen.
				Toast.makeText(getApplicationContext(), "Save Failed",
						Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Save Successfully",
					Toast.LENGTH_LONG).show();

			// The media-scanner broadcast adds the new file to the device gallery.
			Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			scanFileIntent.setData(Uri.fromFile(new File(imagePath)));
			sendBroadcast(scanFileIntent);

			// Share_Activity reads the saved path from this static field.
			AdHelper.shareText = imagePath;
			Intent in = new Intent(this, Share_Activity.class);
			startActivity(in);
		} catch (java.lang.OutOfMemoryError e) {
			// Only an OutOfMemoryError reaches here, and it is reported as a storage message.
			Toast.makeText(getApplicationContext(),
					"insufficient storage space", Toast.LENGTH_LONG).show();

		}

	}

	private void cropImage() {
		Intent in = new Intent(this, CropImage.class);
		// The crop screen gets the temp file path; onActivityResult case 3 later decodes that same
		// path.
		in.putExtra("image-path", tempPhoto.getPath());
		in.putExtra("scale", true);
		in.putExtra("aspectX", 0);
		in.putExtra("aspectY", 0);
		// Request code 3 tells onActivityResult that this result comes from the crop step.
		startActivityForResult(in, 3);
	}

	public void showPickerDialog() {
		pickerDialog.setContentView(R.layout.gallery_cam_customdailog);
		pickerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		ImageView cameraButton = (ImageView) pickerDialog.findViewById(R.id.bcamera1);
		ImageView galleryButton = (ImageView) pickerDialog.findViewById(R.id.bgallary1);
		galleryButton.setOnClickListener(new GalleryClickListener());
		cameraButton.setOnClickListener(new CameraClickListener());
		pickerDialog.show();
	}

	class GalleryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");

				// Request code 1 marks a gallery pick. Launch failures are ignored, and the dialog
				// is dismissed either way.
				startActivityForResult(photoPickerIntent, 1);
			} catch (Exception e) {

			}

			pickerDialog.dismiss();

		}
	}

	class CameraClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			try {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// The camera writes to tempPhoto only when external storage is mounted; otherwise
				// it gets ImageDefaults.defaultUri, yet case 2 still crops tempPhoto.
				cameraIntent
						.putExtra(
								MediaStore.EXTRA_OUTPUT,
								Environment.MEDIA_MOUNTED.equals(Environment
										.getExternalStorageState()) ? Uri
										.fromFile(tempPhoto)
										: ImageDefaults.defaultUri);
				cameraIntent.putExtra("return-data", true);
				cameraIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request code 2 marks a camera result, which goes straight to cropping.
				startActivityForResult(cameraIntent, 2);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			pickerDialog.dismiss();

		}

	}

	public void finalclick(View v) {
		switch (v.getId()) {
		case R.id.ivback:
			finish();
			break;
		// Next opens the edit-or-save choice only after a photo is in place.
		case R.id.ivNext:
			try {
				// slot1Bitmap stays null until a cropped photo has been placed, so Next is refused
				// before that.
				if (AdHelper.slot1Bitmap == null) {
					Toast.makeText(getApplicationContext(),
							"Insert Photo First", Toast.LENGTH_LONG).show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("Alert for Continue")
							.setMessage(
									"Do you wish to continue for further editing Or Save this creation?")
							.setPositiveButton("Yes", new EditClickListener())
							.setNegativeButton("No", new SaveClickListener())
							.setIcon(android.R.drawable.ic_dialog_alert).show();
				}
			} catch (Exception e) {

			}
			break;

		}
	}

	class EditClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent in = new Intent(One_setPhoto.this,Edit_Activity.class);
			mainLayout.setDrawingCacheEnabled(true);
			// The drawing cache is left enabled, and its bitmap is handed to Edit_Activity through
			// a static field.
			AdHelper.previewBitmap = mainLayout.getDrawingCache();

			startActivity(in);
		}
	}

	class SaveClickListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			saveCreation();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Cancelled or failed results skip every case, so an earlier photo stays as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// The picked content is copied into tempPhoto so the crop step can work from a
					// file path.
					InputStream inputStream = getContentResolver()
							.openInputStream(imageReturnedIntent.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							tempPhoto);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					cropImage();
				} catch (Exception e) {
				}
				break;
			case 2:
				cropImage();
				break;
			case 3:
				// A non-null "image-path" extra is the sign that the crop finished.
				if (imageReturnedIntent.getStringExtra("image-path") != null) {
					// lastIndex is set to 1 by ShowDialogClickListener before the picker runs.
					if (AdHelper.lastIndex == 1) {
						String path = tempPhoto.getPath();
						AdHelper.slot1Bitmap = BitmapFactory.decodeFile(path);
						// Clearing the inner layout first means a new pick replaces the preview
						// instead of stacking a second one.
						innerLayout.removeAllViews();
						photoPreview = new CropPreviewView(this,
								AdHelper.slot1Bitmap);
						innerLayout.addView(photoPreview);
					}

				}
				break;

			}
		}

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	class ShowDialogClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showPickerDialog();
			// The slot index is stored so the later crop result knows which slot to fill.
			AdHelper.lastIndex = 1;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_setphoto);
		// The scene index is written to a static field on AdHelper that the rest of the app can
		// read.
		AdHelper.sceneIndex = 1;
		// Each poster starts with its slot empty, so Next is refused until a photo is placed.
		AdHelper.slot1Bitmap = null;
		mainImage = (ImageView) findViewById(R.id.ivMain);
		innerLayout = (RelativeLayout) findViewById(R.id.llinner);
		mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
		pickerDialog = new Dialog(this);

		// Positions 0 to 7 pick frame_1_1 to frame_1_8, for example 3 gives frame_1_4; any other
		// value leaves the layout's own image.
		if (AdHelper.selectedPosition == 0) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_1));
		}
		if (AdHelper.selectedPosition == 1) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_2));
		}
		if (AdHelper.selectedPosition == 2) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_3));
		}
		if (AdHelper.selectedPosition == 3) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_4));
		}
		if (AdHelper.selectedPosition == 4) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_5));
		}
		if (AdHelper.selectedPosition == 5) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_6));
		}
		if (AdHelper.selectedPosition == 6) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_7));
		}
		if (AdHelper.selectedPosition == 7) {
			mainImage.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.frame_1_8));
		}

		// finish() doesn't end onCreate, so the listener and temp file below are still set up
		// before the activity closes.
		if (!hasCamera()) {
			Toast.makeText(getApplicationContext(),
					"Sorry! Your device doesn't support camera",
					Toast.LENGTH_LONG).show();
			finish();
		}

		innerLayout.setOnClickListener(new ShowDialogClickListener());

		// The temp file goes to external storage when it is mounted, otherwise to the app's files
		// folder, and both pickers and the crop use the same location.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			tempPhoto = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			tempPhoto = new File(getFilesDir(), "temp_photo.jpg");
		}

	}
}
