/*
 * Lists saved posters from the external-storage folder named by AdHelper.appName in a grid, with a
 * text shown when there are none. A tap decodes that file and hands the bitmap and its path to
 * Share_Activity through AdHelper's static fields. The floating button opens ChoosePoster. A
 * native ad is requested only when a network is available; otherwise its container is hidden.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.util.ArrayList;

public class MyCreationActivity extends Activity {
    GridView gridView;
    ArrayList<String> imagePaths;
    CreationListAdapter adapter;
    TextView emptyText;


    private FloatingActionButton fab;
    private Bitmap selectedBitmap;
    private File tempPhoto;



    /**
     * This screen's ad container.
     */
    private LinearLayout adContainer;


    public boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        adContainer = (LinearLayout) findViewById(R.id.adviewer);
        // Without a network, the ad container is hidden and no request is sent.
        if (isNetworkAvailable()) {
            adContainer.setVisibility(View.VISIBLE);
            NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView1);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            adContainer.setVisibility(View.GONE);
        }

        emptyText = (TextView) findViewById(R.id.img_mycreation);
        imagePaths = new ArrayList<String>();
        gridView = (GridView) findViewById(R.id.grv_mycreation);
        // The adapter gets imagePaths; files are added through adapter.add below, and imagePaths
        // is then checked for emptiness.
        adapter = new CreationListAdapter(MyCreationActivity.this,
                R.layout.grid_mycreation_gridadpater, imagePaths);

        adapter.notifyDataSetChanged();

        gridView.setAdapter(adapter);

        // The temp file goes to external storage when it is mounted, otherwise to the app's
        // private files folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tempPhoto = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            tempPhoto = new File(getFilesDir(), "temp_photo.jpg");
        }
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent in = new Intent(getApplicationContext(), ChoosePoster.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                MyCreationActivity.this.startActivity(in);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent in = new Intent(getApplicationContext(), Share_Activity.class);
                // The file is decoded only on tap, at full size, and both the bitmap and its path
                // are passed on for sharing.
                selectedBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
                AdHelper.backgroundBitmap = selectedBitmap;
                AdHelper.shareText = imagePaths.get(position);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

            }
        });
        try {
            String root = Environment.getExternalStorageDirectory().toString();

            // mkdirs makes sure the folder exists. If it still can't be listed, listFiles returns
            // null, the loop throws, and the empty catch leaves the list empty.
            File container = new File(root + "/" + AdHelper.appName);
            container.mkdirs();

            String targetPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/" + AdHelper.appName;
            File targetDirector = new File(targetPath);

            File[] files = targetDirector.listFiles();
            for (File file : files) {
                // Only plain files are added; subfolders are skipped, and no file type is checked.
                if (!file.isDirectory()) {
                    adapter.add(file.getAbsolutePath());
                }
            }
        } catch (Exception ignored) {
        }
        // The empty-state text is shown exactly when no paths were collected.
        if (!imagePaths.isEmpty()) {
            emptyText.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

}
