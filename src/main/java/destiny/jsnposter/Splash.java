/*
 * Home screen activity. It wires its two buttons, redirects Back, and starts a fetch of the
 * more-apps list on every creation. The request runs through HttpHelper on a background thread.
 * Parsing happens in onPostExecute on the main thread, so the static lists are only written there,
 * and they outlive this activity.
 */
package destiny.jsnposter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher and home screen: a way to ChoosePoster, a way to My Creations, and Back to
 * Exit_Activity. It loads the more-apps list that Exit_Activity shows.
 */
public class Splash extends Activity {

	/**
	 * The more-apps list as loaded (moreApps) and the rows that Exit_Activity shows and shuffles
	 * (exitApps), one map per app. A failed or empty load leaves both empty.
	 */
	public static ArrayList<HashMap<String, String>> moreApps = new ArrayList<HashMap<String, String>>();
	public static ArrayList<HashMap<String, String>> exitApps = new ArrayList<HashMap<String, String>>();
	/**
	 * The keys of each app's map, as the list names them: the app's name, its link and its icon
	 * URL.
	 */
	public static String nameKey = "name", linkKey = "link", iconKey = "icon";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		findViewById(R.id.btnStart).setOnClickListener(new StartClickListener());
		findViewById(R.id.btnMyCreation).setOnClickListener(new MyCreationClickListener());
		// The fetch starts from onCreate, so the list is loaded again each time this screen is
		// recreated.
		new MoreAppsTask().execute(AdHelper.moreAppsUrl);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this screen is not finished; Exit_Activity is started on top of
		// it.
		startActivity(new Intent(this, Exit_Activity.class));
	}

	class StartClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(Splash.this, ChoosePoster.class));
		}
	}

	class MyCreationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(Splash.this, MyCreationActivity.class));
		}
	}

	/**
	 * Fetches the list (GET) in the background: a JSON array of objects with the keys nameKey,
	 * linkKey and iconKey.
	 */
	private class MoreAppsTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			return new HttpHelper().request(urls[0], 1);
		}

		@Override
		protected void onPostExecute(String result) {
			// The lists are cleared before parsing so that a recreated Splash does not append a
			// second copy of every entry.
			moreApps.clear();
			exitApps.clear();
			try {
				JSONArray apps = new JSONArray(result);
				for (int k = 0; k < apps.length(); k++) {
					JSONObject app = apps.getJSONObject(k);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(nameKey, app.getString(nameKey));
					map.put(linkKey, app.getString(linkKey));
					map.put(iconKey, app.getString(iconKey));
					moreApps.add(map);
					// The same map object goes into both lists, so reordering exitApps leaves
					// moreApps in load order, but a change to an entry shows in both.
					exitApps.add(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
