/*
 * Fills the two photo slots of a two-photo poster frame and then hands the result on. Tapping a
 * slot records which one in AdHelper.lastIndex and opens a gallery-or-camera dialog; the gallery
 * result (request 1) is copied into tempPhotoFile, and both it and the camera result (request 2)
 * go to CropImage (request 3), whose result is decoded from tempPhotoFile into the chosen slot.
 * Once AdHelper.slot1Bitmap and slot2Bitmap are both set, Next offers either Edit_Activity with a
 * snapshot of mainLayout or saving that snapshot as a PNG followed by Share_Activity. State passes
 * between screens through AdHelper static fields.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import destiny.jsnposter.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Two_setPhoto extends Activity {

	LinearLayout slotOneLayout, slotTwoLayout;
	RelativeLayout mainLayout;
	ImageView mainImage;

	/**
	 * Single scratch file that holds the picked or captured photo and the crop input; each new
	 * pick overwrites it.
	 */
	File tempPhotoFile;

	CropPreviewView currentSlotView;

	Dialog pickerDialog;

	/**
	 * Copies in 1 KB chunks until read returns -1; neither stream is closed here, so callers close
	 * both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {

		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	private boolean hasCamera() {
		return getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	/**
	 * Hands the path of tempPhotoFile to CropImage; its reply comes back to onActivityResult as
	 * request 3.
	 */
	private void cropPhoto() {

		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", tempPhotoFile.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		startActivityForResult(intent, 3);
	}

	private void saveCollage() {
		try {

			// The drawing cache renders the whole layout, frame and both slots, into one Bitmap.
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap bitmap = mainLayout.getDrawingCache();
			File appFolder = new File(Environment.getExternalStorageDirectory()
					.toString() + "/" + AdHelper.appName);

			appFolder.mkdirs();
			// Timestamp names keep saves from overwriting each other; the name begins with a
			// space.
			File imageFile = new File(appFolder, " " + System.currentTimeMillis()
					+ ".png");

			String imagePath = imageFile.getPath();
			if (imageFile.exists())
				imageFile.delete();
			try {
				if (!imageFile.exists())
					imageFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(imageFile);
				// PNG is lossless, so the quality argument 10 has no effect on the pixels.
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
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

			// Broadcasting a scan request lets the media store and gallery apps list the new file.
			Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(imagePath));
			i.setData(uri);
			sendBroadcast(i);
			// Share_Activity reads the saved path from this static field.
			AdHelper.shareText = imagePath;
			Intent myintent = new Intent(Two_setPhoto.this, Share_Activity.class);
			startActivity(myintent);
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(),
					"insufficient storage space", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Content view and listeners are set again on each call, on the one Dialog created in
	 * onCreate; the slot listeners set lastIndex just after this returns, before any choice is
	 * made.
	 */
	public void showPickerDialog() {
		pickerDialog.setContentView(R.layout.gallery_cam_customdailog);
		pickerDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		ImageView bCamera = (ImageView) pickerDialog
				.findViewById(R.id.bcamera1);
		ImageView bGallery = (ImageView) pickerDialog
				.findViewById(R.id.bgallary1);
		bGallery.setOnClickListener(new GalleryClickListener());
		bCamera.setOnClickListener(new CameraClickListener());
		pickerDialog.show();

	}

	public void finalclick(View v) {
		switch (v.getId()) {
		case R.id.ivback:
			finish();
			break;

		case R.id.ivNext:
			try {
				if (AdHelper.slot1Bitmap != null && AdHelper.slot2Bitmap != null) {
					// Yes continues to Edit_Activity, while No saves the collage and opens the
					// share screen.
					new AlertDialog.Builder(Two_setPhoto.this)
							.setTitle("Alert for Continue")
							.setMessage(
									"Do you wish to continue for further editing Or Save this creation?")
							.setPositiveButton("Yes", new EditChoiceListener())
							.setNegativeButton("No", new SaveClickListener())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();

				} else {
					Toast.makeText(getApplicationContext(), "Insert Photo First",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	}

	class SaveClickListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {

			saveCollage();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed pickers leave both slots unchanged.
		if (resultCode == RESULT_OK) {
			// Request codes: 1 is a gallery pick, 2 a camera capture, 3 a crop result.
			switch (requestCode) {
			case 1:
				try {
					// The gallery item is copied into tempPhotoFile so cropping works from a file
					// path rather than a content URI; any failure here is dropped and nothing is
					// cropped.
					InputStream selectedImageStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream tempPhotoFileStream = new FileOutputStream(
							tempPhotoFile);
					copyStream(selectedImageStream, tempPhotoFileStream);
					tempPhotoFileStream.close();
					selectedImageStream.close();
					cropPhoto();

				} catch (Exception e) {
				}
				break;

			case 2:
				// The camera has already written its image to the output given in
				// CameraClickListener, so cropping starts at once.
				cropPhoto();
				break;

			case 3:

				// The returned path only gates the update; the bitmap is read from tempPhotoFile,
				// and lastIndex picks which slot gets it and which layout has its old content
				// replaced by a new CropPreviewView.
				String path = data.getStringExtra("image-path");
				if (path != null) {
					if (AdHelper.lastIndex == 1) {
						AdHelper.slot1Bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
						slotOneLayout.removeAllViews();
						currentSlotView = new CropPreviewView(this,AdHelper.slot1Bitmap);
						slotOneLayout.addView(currentSlotView);
					}
					if (AdHelper.lastIndex == 2) {
						AdHelper.slot2Bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
						slotTwoLayout.removeAllViews();
						currentSlotView = new CropPreviewView(this,	AdHelper.slot2Bitmap);
						slotTwoLayout.addView(currentSlotView);
					}
				}
				break;

			}

		}
	}

	class EditChoiceListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {

			Intent intent = new Intent(Two_setPhoto.this, Edit_Activity.class);
			mainLayout.setDrawingCacheEnabled(true);
			// The edit screen receives the rendered layout through this static field.
			AdHelper.previewBitmap = mainLayout.getDrawingCache();
			startActivity(intent);

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poster_two_setphoto);

		AdHelper.sceneIndex=2;
		// Each poster starts with its slots empty, so Next is refused until both are filled.
		AdHelper.slot1Bitmap = AdHelper.slot2Bitmap = null;
		
		
		slotOneLayout = (LinearLayout) findViewById(R.id.llinner);
		mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
		slotTwoLayout = (LinearLayout) findViewById(R.id.llinner1);
		mainImage = (ImageView) findViewById(R.id.ivMain);

		pickerDialog = new Dialog(this);

		if (!hasCamera()) {

			Toast.makeText(getApplicationContext(),
					"Sorry! Your device doesn't support camera",
					Toast.LENGTH_LONG).show();
			finish();
		}

		// selectedPosition picks the frame: positions 0, 2, 4, 5 and 6 keep the default layout and
		// only change the frame image, while 1, 3 and 7 load their own layouts.
		if (AdHelper.selectedPosition == 0) {

			
			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_1));
			
		}

		
		
		if (AdHelper.selectedPosition == 1) {
			
			// setContentView replaces the whole view tree, so every view reference must be looked
			// up again from the new layout.
			setContentView(R.layout.frame22);
			
			
			mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
			slotOneLayout = (LinearLayout) findViewById(R.id.llinner);
			slotTwoLayout = (LinearLayout) findViewById(R.id.llinner1);
			mainImage = (ImageView) findViewById(R.id.ivMain);

			
			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_2));
			slotOneLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			showPickerDialog();
			AdHelper.lastIndex = 1;
					
				}
			});
			slotTwoLayout.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					showPickerDialog();
					AdHelper.lastIndex = 2;
					
				}
			});

			 mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.frame_2_2));
			 

			 
			
		}

		
		if (AdHelper.selectedPosition == 2) {

			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_3));
			
		}

		
		
if (AdHelper.selectedPosition == 3) {
			
			setContentView(R.layout.poster_two_setphoto1);
			
			
			mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
			slotOneLayout = (LinearLayout) findViewById(R.id.llinner);
			slotTwoLayout = (LinearLayout) findViewById(R.id.llinner1);
			mainImage = (ImageView) findViewById(R.id.ivMain);

			
			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_4));
			
			 
			slotOneLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			showPickerDialog();
			AdHelper.lastIndex = 1;
					
				}
			});
			slotTwoLayout.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					showPickerDialog();
					AdHelper.lastIndex = 2;
					
				}
			});
			 

			 
			
		}

		
		
		if (AdHelper.selectedPosition == 4) {

			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_5));
			
		}

		if (AdHelper.selectedPosition == 5) {

			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_6));
			
		}

		if (AdHelper.selectedPosition == 6) {

			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_7));
			
		}

		if (AdHelper.selectedPosition == 7) {

			
			
			setContentView(R.layout.frame2_8);
			
			
			mainLayout = (RelativeLayout) findViewById(R.id.rlMain);
			slotOneLayout = (LinearLayout) findViewById(R.id.llinner);
			slotTwoLayout = (LinearLayout) findViewById(R.id.llinner1);
			mainImage = (ImageView) findViewById(R.id.ivMain);

			
			mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2_8));
			
			 
			slotOneLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			showPickerDialog();
			AdHelper.lastIndex = 1;
					
				}
			});
			slotTwoLayout.setOnClickListener(new View.OnClickListener() {

				
				@Override
				public void onClick(View v) {
					showPickerDialog();
					AdHelper.lastIndex = 2;
					
				}
			});

			 mainImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.frame_2_8));
			 

		}
		
		

		// These listeners replace any set in the branches above, so every layout ends with the
		// same slot behaviour.
		slotOneLayout.setOnClickListener(new SlotOneClickListener());
		slotTwoLayout.setOnClickListener(new SlotTwoClickListener());

		// The scratch file goes to the external storage root when it is mounted, otherwise to the
		// app's private files directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			tempPhotoFile = new File(
					Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {

			tempPhotoFile = new File(getFilesDir(),
					"temp_photo.jpg");
		}

	}

	class SlotOneClickListener implements View.OnClickListener {
		public void onClick(View v) {

			showPickerDialog();
			AdHelper.lastIndex = 1;
		}
	}

	class SlotTwoClickListener implements View.OnClickListener {
		public void onClick(View v) {

			showPickerDialog();
			AdHelper.lastIndex = 2;
		}
	}

	class GalleryClickListener implements View.OnClickListener {
		public void onClick(View v) {

			try {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 1);

			} catch (Exception e) {
			}
			// The dialog is dismissed whether or not the picker started; its result returns as
			// request 1.
			pickerDialog.dismiss();
		}

	}

	class CameraClickListener implements View.OnClickListener {
		public void onClick(View v) {
			try {

				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				// With external storage mounted the camera writes to tempPhotoFile, which request
				// 2 then crops; otherwise the output is ImageDefaults.defaultUri.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Environment.MEDIA_MOUNTED.equals(Environment
								.getExternalStorageState()) ? Uri
								.fromFile(tempPhotoFile) : ImageDefaults.defaultUri);
				intent.putExtra("return-data", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 2);

			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			pickerDialog.dismiss();

		}

	}

}
