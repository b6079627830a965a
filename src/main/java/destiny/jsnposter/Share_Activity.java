/*
 * Reads the path in AdHelper.shareText once on creation to show the poster. It reads the path
 * again on every share tap to build a send intent that carries the file as its stream.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the poster that was just saved or picked, whose path every caller leaves in
 * AdHelper.shareText, and shares that file.
 */
public class Share_Activity extends Activity {

	ImageView posterView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		posterView = (ImageView) findViewById(R.id.ivShare);
		// decodeFile returns null for a missing or unreadable file, which leaves the view empty.
		posterView.setImageBitmap(BitmapFactory.decodeFile(AdHelper.shareText));
		findViewById(R.id.btnShare).setOnClickListener(new ShareClickListener());
	}

	class ShareClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent share = new Intent(Intent.ACTION_SEND);
			// The wildcard image type lets any app that takes images offer itself, and the chooser
			// asks the user every time.
			share.setType("image/*");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(AdHelper.shareText)));
			startActivity(Intent.createChooser(share, "Share Poster"));
		}
	}
}
