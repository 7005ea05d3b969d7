/*
 * Shows a swipeable tutorial whose pages come from ExPagerAdaptor, with a tab-style page
 * indicator. The confirm button appears only on the page at index 5, and pressing it records a
 * display count in preferences and opens the login screen.
 */
package com.lanvitra.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.lanvitra.CustomAdaptors.ExPagerAdaptor;
import com.lanvitra.R;
import com.lanvitra.Utils.Constants;
import com.lanvitra.Utils.PreferenceStore;

public class TutorialScreenActivity extends AppCompatActivity implements Constants {

    //region <--> global variable
    private ViewPager bannerViewPager = null;
    private TabLayout indicatorLayout = null;
    private ImageView gotItButton = null;
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_screen);

        //mapping
        bannerViewPager = (ViewPager) findViewById(R.id.bannerViewPager); //view pager
        indicatorLayout = (TabLayout) findViewById(R.id.bannerViewPagerIndicator);
        gotItButton = (ImageView) findViewById(R.id.gotItButton);

        manageViewPager(); //view pager management
    }

    //set up tutorial pages and indicator; show got it button on the last page
    private void manageViewPager() {
        // Keeps one page on each side of the current page alive.
        bannerViewPager.setOffscreenPageLimit(1);
        // The indicator is linked before the adapter is set; with auto-refresh on, it rebuilds its
        // tabs when the adapter is attached.
        indicatorLayout.setupWithViewPager(bannerViewPager, true);

        ExPagerAdaptor adaptor = new ExPagerAdaptor(this);
        bannerViewPager.setAdapter(adaptor);

        bannerViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The button is visible only when page index 5, the sixth page, is selected, and
                // it is hidden on every other page.
                if (position != 5)
                    gotItButton.setVisibility(View.INVISIBLE);
                else
                    gotItButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    //on got it button clicked
    public void gitItButton(View v){
        // Stores a count of 1 before moving to login, then finishes so back does not return to the
        // tutorial.
        PreferenceStore.getPreference(getApplicationContext()).putInt("tutorialDisplayCount", 1);

        startActivity(new Intent(getApplicationContext(), LoginScreenActivity.class));
        finish();
    }
}
