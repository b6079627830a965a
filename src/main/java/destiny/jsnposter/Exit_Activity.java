/*
 * Runs the exit screen, which offers a grid of other apps, a rate button and yes/no buttons. The
 * grid shows Splash.exitApps when Splash.moreApps has entries, otherwise a lone exit icon. A grid
 * tap opens that entry's link. Rate opens AdHelper.playStoreUrl only when a network is up. Yes
 * closes this task's activities and sends an "ACTION_CLOSE" broadcast; No sends the same broadcast
 * but finishes only this screen.
 */
package destiny.jsnposter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class Exit_Activity extends Activity {
    Button yesButton, noButton;
    RelativeLayout rateLayout;
    ImageView exitIcon;
    ImageView exitIconTop;
    GridView appGrid;
    TextView headerText;


    AppListAdapter appAdapter;

    /**
     * Returns true only when an active network exists and is connected or connecting; a null
     * manager or any thrown exception leaves the result false.
     */
    public boolean isNetworkAvailable() {
        boolean network_ok = false;
        try {
            final ConnectivityManager conn_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo active_network = conn_manager.getActiveNetworkInfo();
            if (active_network != null && active_network.isConnectedOrConnecting()) {
                network_ok = true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return network_ok;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @TargetApi(23)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_layout);

        yesButton = (Button) findViewById(R.id.btnyes);
        noButton = (Button) findViewById(R.id.btnno);
        rateLayout = (RelativeLayout) findViewById(R.id.btnrate);
        headerText = (TextView) findViewById(R.id.imageView1);
        exitIcon = (ImageView) findViewById(R.id.iv_exit);
        exitIconTop = (ImageView) findViewById(R.id.iv_exit);
        appGrid = (GridView) findViewById(R.id.list_exit);

        try {
            // The check reads Splash.moreApps, but the rows come from Splash.exitApps, so the grid
            // can be shown with zero rows when exitApps is empty.
            if (Splash.moreApps.size() >= 1) {
                appAdapter = new AppListAdapter(this, Splash.exitApps);
                appGrid.setAdapter(appAdapter);
                exitIcon.setVisibility(View.GONE);


                // The adapter keeps the same list object, not a copy, so this shuffle decides the
                // order the rows are drawn in. Click positions index that same shuffled list.
                Collections.shuffle(Splash.exitApps);

            }
            else {
                exitIcon.setVisibility(View.VISIBLE);
                appGrid.setVisibility(View.GONE);
            }


        } catch (Exception ignored) {




        }
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The position indexes Splash.exitApps, the list the grid shows, so row order and
                // link order stay in step. A missing entry or key lands in the empty catch and the
                // click does nothing.
                try
                {
                    Uri uri = Uri.parse(Splash.exitApps.get(position).get(Splash.linkKey));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A missing network shows a toast instead of trying the store link.
                if (isNetworkAvailable())
                {
                    try
                    {
                        // ActivityNotFoundException is caught on its own so a device with no app
                        // for the link gets a message; other failures are dropped silently.
                        Uri uri = Uri.parse(AdHelper.playStoreUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(getApplicationContext(),
                                    " unable to find market app",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {

                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "No Internet Conection Available",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                try {
                    // finishAffinity closes this activity and those below it in the task that
                    // share its affinity. The broadcast then reaches any receiver registered for
                    // "ACTION_CLOSE".
                    finishAffinity();
                    Exit_Activity.this.sendBroadcast(new Intent("ACTION_CLOSE"));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // No sends the same close broadcast as Yes, but finishes only this activity.
                    sendBroadcast(new Intent("ACTION_CLOSE"));
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Rows are built from maps keyed by Splash.nameKey for the name and Splash.iconKey for the
     * icon.
     */
    public class AppListAdapter extends BaseAdapter {

        /**
         * The context is used both for the inflater and for Picasso; currentItem is overwritten by
         * each getView call, so it only holds the last row drawn.
         */
        Context context;
        LayoutInflater inflater;
        ArrayList<HashMap<String, String>> items;
        HashMap<String, String> currentItem = new HashMap<>();


        /**
         * The list is stored by reference, so later changes to Splash.exitApps show in the grid.
         */
        public AppListAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Item objects and ids are not provided; the click listener works from the position
            // alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row, and convertView is not reused.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(
                    R.layout.splash_adview_listitem, parent, false);

            try {

                // An index or key failure drops into the empty catch and returns the inflated row
                // blank.
                currentItem = items.get(position);

                String appIcon = currentItem.get(Splash.iconKey);

                TextView appName = (TextView) itemView
                        .findViewById(R.id.appname);
                ImageView appIconImage = (ImageView) itemView
                        .findViewById(R.id.appicon);

                appName.setText(currentItem.get(Splash.nameKey));
                // Picasso loads the icon value into the image view off the main thread and fills
                // it when the load completes.
                Picasso.with(getApplicationContext()).load(appIcon).into(appIconImage);

            } catch (Exception ignored) {
            }
            return itemView;
        }

    }
}
