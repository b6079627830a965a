/*
 * Activity around CropImageView. onCreate decodes the file named by the IMAGE_PATH extra and gives
 * it to the view. Save asks the view for its cropped region and overwrites that same file. Discard
 * only sets a result. Every path ends in finish, so the caller always gets a result back.
 */
package destiny.jsnposter.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import destiny.jsnposter.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen. It shows the picture at "image-path" under a crop rectangle that the user
 * moves and resizes, writes the chosen region back to that path and returns RESULT_OK with
 * "image-path". Cancel, or a picture that can't be read, returns RESULT_CANCELED and leaves the
 * file as it was. The callers' aspectX and aspectY of 0 ask for a free ratio, which is all that
 * the rectangle does.
 */
public class CropImage extends Activity {

	public static final String IMAGE_PATH = "image-path";

	String imagePath;
	CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		// A missing extra leaves imagePath null, and decodeFile then gives null, which takes the
		// cancel branch below.
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		cropView = (CropImageView) findViewById(R.id.image);
		Bitmap picture = BitmapFactory.decodeFile(imagePath);
		// The activity finishes before the buttons are wired, so the view is never left without a
		// bitmap.
		if (picture == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		cropView.setImageBitmap(picture);
		findViewById(R.id.save).setOnClickListener(new SaveClickListener());
		findViewById(R.id.discard).setOnClickListener(new DiscardClickListener());
	}

	class SaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				FileOutputStream out = new FileOutputStream(imagePath);
				// PNG keeps the cropped pixels exactly; the callers decode the file by its content.
				cropView.getCroppedBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// The same path is sent back, so the caller re-reads the file it passed in.
				setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, imagePath));
			} catch (IOException e) {
				e.printStackTrace();
				setResult(RESULT_CANCELED);
			}
			// finish runs whether the write succeeded or failed, and the result set just before it
			// decides what the caller sees.
			finish();
		}
	}

	class DiscardClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}
}
