package destiny.jsnposter;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

/**
 * Shows a frame set as a grid, the first unless a page of PosterPagerAdapter sets another. Tapping
 * a cell records its index and opens that set's photo screen.
 */
public class PosterFrameFragment extends Fragment
{

	GridView gridView;
	TextView titleView;
	// The frame set this page shows and the screen that a tap opens; pages 2 and 3 change both.
	Integer[] frameThumbs = AdHelper.frameSet1Thumbs;
	Class<?> photoScreen = One_setPhoto.class;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		
		
		View rootView = inflater.inflate(R.layout.poster_frame_one, container,
				false);

		
		// Pairs collageLabels with frameThumbs. Both hold 8 entries.
		CollageGridAdapter adapter = new CollageGridAdapter(
				getActivity(), AdHelper.collageLabels,
				frameThumbs);

		titleView = (TextView) rootView.findViewById(R.id.text);
		// The asset name, including its space, must match the file exactly, or createFromAsset
		// throws.
		titleView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Kingthings Clarity1.1.ttf"));

		gridView = (GridView) rootView.findViewById(R.id.grid_view1);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new FrameItemClickListener());
		return rootView;
	}

	class FrameItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			Intent intent = new Intent(getActivity(), photoScreen);
			// The chosen index travels through the static field, not the Intent, and is stored
			// before startActivity.
			AdHelper.selectedPosition = position;
			startActivity(intent);
		}

	}
}
