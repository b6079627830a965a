/*
 * Lets the user fill the three photo slots of a poster frame, then either saves the composed
 * poster or passes it on for editing. onCreate picks a layout and frame drawable from
 * AdHelper.selectedPosition and makes each slot open showPhotoSourceDialog, recording the slot
 * number in AdHelper.lastIndex. A gallery pick (request 1) or camera shot (request 2) ends up in
 * tempPhotoFile, startCrop hands that file to CropImage (request 3), and the cropped file is
 * decoded into the matching AdHelper slot bitmap and shown in a CropPreviewView. Screens share
 * state only through static AdHelper fields.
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

public class Three_setPhoto extends Activity{

	/**
	 * Slot containers; onCreate re-binds them whenever it swaps the layout, because views found in
	 * the replaced layout are no longer on screen.
	 */
	LinearLayout slot1Layout,slot2Layout,slot3Layout;
	/**
	 * Root of the composed poster; its drawing cache is the picture sent to Edit_Activity or
	 * written to a file.
	 */
	RelativeLayout mainLayout;
	ImageView mainImageView;
	/**
	 * Holds only the most recently built preview; each slot keeps its own preview as a child of
	 * its layout.
	 */
	CropPreviewView photoPreview;
	Dialog photoDialog;
	/**
	 * Shared working file for the gallery copy, the camera output and the crop input, and the file
	 * decoded after cropping.
	 */
	File tempPhotoFile;

	/**
	 * Copies in 1024-byte chunks until read returns -1, e.g. 2500 bytes are written as 1024, 1024
	 * and 452. Neither stream is closed here, so the caller must close both.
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
	     return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);	
	}

	/**
	 * Sends the working file to CropImage by path. Its result arrives as request 3 in
	 * onActivityResult, where the slot is picked from AdHelper.lastIndex. Requires tempPhotoFile,
	 * which is assigned at the end of onCreate.
	 */
	private void startCrop() {
		Intent intent = new Intent(this,CropImage.class);
		intent.putExtra("image-path", tempPhotoFile.getPath());

		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		startActivityForResult(intent, 3);
	}

	/**
	 * Saves the whole mainLayout as rendered, using its drawing cache, then opens Share_Activity once
	 * the file is written.
	 */
	private void saveAndShare() {

		// OutOfMemoryError is caught because the drawing cache of the whole layout can be a large
		// bitmap.
		try{
			mainLayout.setDrawingCacheEnabled(true);
			Bitmap	bitmap = mainLayout.getDrawingCache();

			File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + AdHelper.appName);
			// mkdirs returns false if the folder already exists, which is harmless here.
			dir.mkdirs();
			// The name is a space followed by the current millis, e.g. " 1234567890123.png".
			File file = new File(dir," "+System.currentTimeMillis()+".png");				
			String savePath = file.getPath();

			// The name changes with each call, so this delete only matters if a file with the same
			// millisecond name is already present.
			if(file.exists())
				file.delete();

			/* save to sdcard */
			try {
				if (!file.exists()){
					file.createNewFile();
				}
				FileOutputStream fOut = new FileOutputStream(file);
				// PNG ignores the quality argument of 10.
				bitmap.compress(Bitmap.CompressFormat.PNG, 10, fOut);
				fOut.close();
				mainLayout.setDrawingCacheEnabled(false);
			}catch (Exception e) {
				e.printStackTrace();
				// Nothing was saved, so there is no scan and no share screen.
				Toast.makeText(getApplicationContext(), "Save Failed", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(getApplicationContext(), "Save Successfully", Toast.LENGTH_SHORT).show();
			// The media scan broadcast lets gallery apps list the new PNG without waiting for a
			// rescan.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(savePath));
			mediaScanIntent.setData(contentUri);
			sendBroadcast(mediaScanIntent);
			// Share_Activity gets the saved path through this static field, not through an Intent
			// extra.
			AdHelper.shareText = savePath;
			Intent callShare = new Intent(Three_setPhoto.this,Share_Activity.class);
			startActivity(callShare);

		}catch(OutOfMemoryError error){

			Toast.makeText(getApplicationContext(),"insufficient storage space", Toast.LENGTH_LONG).show();	
		}
	}

	/**
	 * Sets the dialog's content again on each call and attaches fresh listeners, so one Dialog
	 * instance is reused for every slot. The dialog is non-blocking, so the caller's following
	 * assignment to AdHelper.lastIndex happens before the user chooses a source.
	 */
	public  void showPhotoSourceDialog() {
		photoDialog.setContentView(R.layout.gallery_cam_customdailog);
		photoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		ImageView cameraButton=(ImageView)photoDialog.findViewById(R.id.bcamera1);
		ImageView galleryButton=(ImageView)photoDialog.findViewById(R.id.bgallary1);

		/*Image from gallery*/
		galleryButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					// ACTION_PICK returns a content URI, which onActivityResult case 1 copies into
					// tempPhotoFile.
					Intent ii = new Intent(Intent.ACTION_PICK);
					ii.setType("image/*");
					startActivityForResult(ii, 1);
				} catch (Exception e) {}
				// The dialog is dismissed even when no picker could be started.
				photoDialog.dismiss();
			}
		});

		/*Take picture Code*/
		cameraButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes straight to tempPhotoFile only when external storage is
					// mounted; otherwise ImageDefaults.defaultUri is the target.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Environment
							.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ?
									Uri.fromFile(tempPhotoFile) : ImageDefaults.defaultUri);
					intent.putExtra("return-data",	true);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 2);
				}catch (ActivityNotFoundException e) { e.printStackTrace(); }
				photoDialog.dismiss();
			}
		});
		photoDialog.show();
	}

	/**
	 * Dispatches on the clicked view's id: ivback closes the screen and ivNext starts the save or
	 * edit step.
	 */
	public void finalclick(View v){
		switch (v.getId()) {
		case R.id.ivback:
			finish();
			break;

			/*Save Photo*/
		case R.id.ivNext:
			try {
				// Next is refused until every slot has a decoded bitmap; onCreate clears all
				// three, so each slot must be filled on this screen.
				if(AdHelper.slot1Bitmap != null && AdHelper.slot2Bitmap != null && AdHelper.slot3Bitmap != null){
					new AlertDialog.Builder(this)
					.setTitle("Alert for Continue")
					.setMessage("Do you wish to continue for further editing Or Save this creation?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {			
							Intent callSetUpForEdit = new Intent(Three_setPhoto.this,Edit_Activity.class);
							// The rendered layout is handed to Edit_Activity through
							// AdHelper.previewBitmap rather than saved to a file.
							mainLayout.setDrawingCacheEnabled(true);
							AdHelper.previewBitmap = mainLayout.getDrawingCache();
							startActivity(callSetUpForEdit);
						}})
						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Choosing No writes the poster to storage and then opens the
								// share screen.
								saveAndShare();
							}})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
				}else{
					Toast.makeText(getApplicationContext(), "Insert Photo First", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				
			}
			break;		
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, which leaves the slots as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// The picked image is copied into tempPhotoFile so the cropper always works on
					// a local file path. Any exception is swallowed, so a failed copy simply skips
					// the crop.
					InputStream input = this.getContentResolver().openInputStream(data.getData());
					FileOutputStream output = new FileOutputStream(tempPhotoFile);
					copyStream(input, output);
					output.close();
					input.close();
					startCrop();
				} catch (Exception e) { }
				break;

			case 2:
				// No copy is needed here: the camera was told to write to tempPhotoFile, so
				// cropping starts at once.
				startCrop();       	
				break;
			case 3:
				// The crop result is decoded from tempPhotoFile itself; the returned "image-path"
				// extra is only checked for null.
				if (data.getStringExtra("image-path") != null) {
					// AdHelper.lastIndex picks the slot, e.g. 2 stores the bitmap in slot2Bitmap,
					// clears slot2Layout and adds a new preview there. Other values change
					// nothing.
					if(AdHelper.lastIndex == 1){
						AdHelper.slot1Bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
						slot1Layout.removeAllViews();	
						photoPreview = new CropPreviewView (Three_setPhoto.this , AdHelper.slot1Bitmap);						
						slot1Layout.addView(photoPreview);
					}

					if(AdHelper.lastIndex == 2){
						AdHelper.slot2Bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
						slot2Layout.removeAllViews();	
						photoPreview = new CropPreviewView (Three_setPhoto.this , AdHelper.slot2Bitmap);						
						slot2Layout.addView(photoPreview);
					}

					if(AdHelper.lastIndex == 3){
						AdHelper.slot3Bitmap = BitmapFactory.decodeFile(tempPhotoFile.getPath());
						slot3Layout.removeAllViews();
						photoPreview = new CropPreviewView (Three_setPhoto.this , AdHelper.slot3Bitmap);
						slot3Layout.addView(photoPreview);
					}
				}
				break;
			default:break;
			}

		}
	}

	@Override
	public void onBackPressed() {
		// Back acts like the ivback button and closes this screen.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poster_three_setphoto);

		// Marks the three-photo scene in the shared AdHelper state.
		AdHelper.sceneIndex = 3;
		// Each poster starts with its slots empty, so Next is refused until all three are filled.
		AdHelper.slot1Bitmap = AdHelper.slot2Bitmap = AdHelper.slot3Bitmap = null;
		// Positions 0 and 3, and any value without a branch below, keep this default layout and
		// differ only in frame drawable.
		slot1Layout = (LinearLayout)findViewById(R.id.llinner);
		mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
		slot2Layout = (LinearLayout)findViewById(R.id.llinner1);
		slot3Layout = (LinearLayout)findViewById(R.id.llinner2);
		mainImageView = (ImageView)findViewById(R.id.ivMain);

		photoDialog = new Dialog(Three_setPhoto.this);
		if (!hasCamera()){
			Toast.makeText(getApplicationContext(),"Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();	
			finish();
		}
		if(AdHelper.selectedPosition == 0){
			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_1));			

		}

		/*-------------------------------------------------------------------------*/
		if(AdHelper.selectedPosition == 1){
			// Re-inflating the content replaces every view, so each field is looked up again from
			// the new layout.
			setContentView(R.layout.frame32);
			slot1Layout = (LinearLayout)findViewById(R.id.llinner);
			mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
			slot3Layout = (LinearLayout)findViewById(R.id.llinner2);
			slot2Layout = (LinearLayout)findViewById(R.id.llinner1);
			mainImageView = (ImageView)findViewById(R.id.ivMain);
			// In this layout slot3Layout gets the first-slot listener; the loop of listeners set
			// after the branches replaces these assignments.
			slot3Layout.setOnClickListener(new FirstSlotClickListener());
			slot1Layout.setOnClickListener(new SecondSlotClickListener());
			slot2Layout.setOnClickListener(new ThirdSlotClickListener());
			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_2));			
		}

		/*-------------------------------------------------------------------------*/
		if(AdHelper.selectedPosition == 2){
			setContentView(R.layout.poster_three_setphoto7);
			slot1Layout = (LinearLayout)findViewById(R.id.llinner);
			mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
			slot2Layout = (LinearLayout)findViewById(R.id.llinner1);
			slot3Layout = (LinearLayout)findViewById(R.id.llinner2);
			mainImageView = (ImageView)findViewById(R.id.ivMain);
			slot1Layout.setOnClickListener(new FirstSlotClickListener());
			slot2Layout.setOnClickListener(new SecondSlotClickListener());
			slot3Layout.setOnClickListener(new ThirdSlotClickListener());

			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_3));			
		}
		/*-------------------------------------------------------------------------*/

		if(AdHelper.selectedPosition == 3){
			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_4));			
		}
		/*-------------------------------------------------------------------------*/
		if(AdHelper.selectedPosition == 4){
			setContentView(R.layout.frame32);
			slot1Layout = (LinearLayout)findViewById(R.id.llinner);
			mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
			slot3Layout = (LinearLayout)findViewById(R.id.llinner2);
			slot2Layout = (LinearLayout)findViewById(R.id.llinner1);
			mainImageView = (ImageView)findViewById(R.id.ivMain);
			slot3Layout.setOnClickListener(new FirstSlotClickListener());
			slot1Layout.setOnClickListener(new SecondSlotClickListener());
			slot2Layout.setOnClickListener(new ThirdSlotClickListener());
			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_5));			
		}
		/*-------------------------------------------------------------------------*/
		if(AdHelper.selectedPosition == 5){
			setContentView(R.layout.poster_three_setphoto6);
			// This layout names its first slot llMain1 and shifts the inner ids, so llinner is the
			// second slot here.
			slot1Layout = (LinearLayout)findViewById(R.id.llMain1);
			mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
			slot2Layout = (LinearLayout)findViewById(R.id.llinner);
			slot3Layout = (LinearLayout)findViewById(R.id.llinner1);
			mainImageView = (ImageView)findViewById(R.id.ivMain);
			slot1Layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					showPhotoSourceDialog();
					AdHelper.lastIndex = 1;					
				}
			});
			slot2Layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					showPhotoSourceDialog();
					AdHelper.lastIndex = 2;
				}
			});
			slot3Layout.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					showPhotoSourceDialog();
					AdHelper.lastIndex = 3;
				}
			});

			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_6));			
		}
		/*-------------------------------------------------------------------------*/
		if(AdHelper.selectedPosition == 6){
			setContentView(R.layout.poster_three_setphoto3);
			slot1Layout = (LinearLayout)findViewById(R.id.llinner);
			mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
			slot3Layout = (LinearLayout)findViewById(R.id.llinner2);
			slot2Layout = (LinearLayout)findViewById(R.id.llinner1);
			mainImageView = (ImageView)findViewById(R.id.ivMain);
			slot1Layout.setOnClickListener(new FirstSlotClickListener());
			slot2Layout.setOnClickListener(new SecondSlotClickListener());
			slot3Layout.setOnClickListener(new ThirdSlotClickListener());
			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_7));			
		}

		/*-------------------------------------------------------------------------*/
		if(AdHelper.selectedPosition == 7){
			setContentView(R.layout.frame32);
			slot1Layout = (LinearLayout)findViewById(R.id.llinner);
			mainLayout = (RelativeLayout)findViewById(R.id.rlMain);
			slot3Layout = (LinearLayout)findViewById(R.id.llinner2);
			slot2Layout = (LinearLayout)findViewById(R.id.llinner1);
			mainImageView = (ImageView)findViewById(R.id.ivMain);
			slot3Layout.setOnClickListener(new FirstSlotClickListener());
			slot1Layout.setOnClickListener(new SecondSlotClickListener());
			slot2Layout.setOnClickListener(new ThirdSlotClickListener());
			mainImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3_8));		
		}
		// These listeners replace any set in the branches above, so in every layout slot1Layout,
		// slot2Layout and slot3Layout record indexes 1, 2 and 3.
		slot1Layout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				showPhotoSourceDialog();
				AdHelper.lastIndex = 1;					
			}
		});
		slot2Layout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				showPhotoSourceDialog();
				AdHelper.lastIndex = 2;
			}
		});
		slot3Layout.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				showPhotoSourceDialog();
				AdHelper.lastIndex = 3;
			}
		});
		/*-------------------------------------------------------------------------*/

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			tempPhotoFile = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		} else {
			tempPhotoFile = new File(getFilesDir(), "temp_photo.jpg");
		}
	}
	/*Slot 1 click listener*/
	class FirstSlotClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			showPhotoSourceDialog();
			AdHelper.lastIndex = 1;
		}
	}
	/*Slot 2 click listener*/
	class SecondSlotClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {

			showPhotoSourceDialog();
			AdHelper.lastIndex = 2;
		}
	}
	/*Slot 3 click listener*/
	class ThirdSlotClickListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			showPhotoSourceDialog();
			AdHelper.lastIndex = 3;
		}
	}
}
