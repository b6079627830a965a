/*
 * A fragment pager adapter that builds one PosterFrameFragment per page. The two nested subclasses
 * differ only in the thumbnails and the photo screen they set in their constructors.
 */
package destiny.jsnposter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * ChoosePoster's three pages, one per frame set: one, two and three photos.
 */
public class PosterPagerAdapter extends FragmentPagerAdapter
{

	public PosterPagerAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		// Position 0, and any position other than 1 or 2, gets the base fragment with its own
		// defaults.
		if (position == 1)
			return new TwoPhotoFramesFragment();
		if (position == 2)
			return new ThreePhotoFramesFragment();
		return new PosterFrameFragment();
	}

	@Override
	public int getCount()
	{
		return 3;
	}

	public static class TwoPhotoFramesFragment extends PosterFrameFragment
	{
		public TwoPhotoFramesFragment()
		{
			// The fields are set in the no-argument constructor, so a fragment that the system
			// recreates by that constructor gets the same set again.
			frameThumbs = AdHelper.frameSet2Thumbs;
			photoScreen = Two_setPhoto.class;
		}
	}

	public static class ThreePhotoFramesFragment extends PosterFrameFragment
	{
		public ThreePhotoFramesFragment()
		{
			frameThumbs = AdHelper.frameSet3Thumbs;
			photoScreen = Three_setPhoto.class;
		}
	}
}
