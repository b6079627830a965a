/*
 * Shows poster choices in a ViewPager with a circle indicator and keeps it in step with three
 * action-bar tabs. A tab tap moves the pager through onTabSelected, and a swipe selects the
 * matching tab through the indicator's page listener. Back returns to Splash, and the Facebook
 * banner is destroyed with the activity.
 */
package destiny.jsnposter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

@SuppressLint("NewApi")
public class ChoosePoster extends FragmentActivity implements ActionBar.TabListener {
    ViewPager pager;
    CirclePageIndicator indicator;
    private PosterPagerAdapter pagerAdapter;



    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP makes an existing Splash in the task come forward and removes
        // the activities above it, rather than stacking a new copy.
        Intent i = new Intent(getApplicationContext(), Splash.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        startActivity(i);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosepster_activity);

        pager = (ViewPager) findViewById(R.id.pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The banner is placed in adViewContainer_Banner; AdHelper keeps the banner view in a
        // static field that onDestroy releases.
        AdHelper.loadFacebookBanner(this, (RelativeLayout) findViewById(R.id.adViewContainer_Banner));
        pagerAdapter = new PosterPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The indicator is bound after the adapter is set, because it reads the page count from
        // the pager.
        indicator.setViewPager(pager);
        // One tab per page; selecting a tab moves the pager (onTabSelected).
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        String[] tabNames = {"One Photo", "Two Photos", "Three Photos"};
        for (String tabName : tabNames)
            actionBar.addTab(actionBar.newTab().setText(tabName).setTabListener(this));
        // The indicator holds the pager's page-change listener and hands each change on here,
        // so a swipe selects the matching tab.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                getActionBar().setSelectedNavigationItem(position);
            }
        });

    }
    @Override
    protected void onDestroy() {
        // The banner field is static and stays null when no banner was made, so the check stops a
        // null call on screens without an ad.
        if (AdHelper.facebookBannerView != null)
            AdHelper.facebookBannerView.destroy();
        super.onDestroy();
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @SuppressLint("NewApi")
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The tab position, 0 to 2 in the order tabNames was added, is used directly as the page
        // index.
        pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }





}
