/*
 * Shows the welcome screen: a four-page swipeable pager with a dot indicator, plus buttons that
 * open login or registration. `SplashPagerAdapter` builds one fragment per page, each inflating
 * its own layout. The page-change listener reports each selected page to Mixpanel by slide name.
 * `trackScreenView` reports the initial page as "home".
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import io.selvotra.android.R;
import app.analytics2.MixpanelAnalytics;
import app.util.UiUtils;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.view.CirclePageIndicator;
import io.selvotra.android.registration.activity.LoginActivity;
import io.selvotra.android.registration.activity.RegistrationActivity;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later, the status bar is made translucent so the splash layout draws
        // behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        setContentView(R.layout.activity_splash);

        UiUtils.findActivityView(this, R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.log("onLogin()");
                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

        UiUtils.findActivityView(this, R.id.imNewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.log("onRegister()");
                Intent i = new Intent(SplashActivity.this, RegistrationActivity.class);
                startActivity(i);
            }
        });

        ViewPager pager = UiUtils.findActivityView(this, R.id.pager);
        pager.setAdapter(new SplashPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                String slideName = null;

                // Maps pager positions 0 to 3 to slide names; any other position leaves the name
                // null, and nothing is tracked.
                switch (i) {
                    case 0:
                        slideName = "home";
                        break;

                    case 1:
                        slideName = "pledge1";
                        break;

                    case 2:
                        slideName = "pledge2";
                        break;

                    case 3:
                        slideName = "pledge3";
                        break;
                }

                if (slideName != null) {
                    MixpanelAnalytics.trackScreen("App Screen Loaded", slideName, null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        CirclePageIndicator circleIndicator = UiUtils.findActivityView(this, R.id.circleIndicator);

        // The indicator colours come from theme attributes: the primary source colour marks the
        // current page and the tertiary one marks the others.
        int currentColor = UiUtils.resolveThemeColor(this, R.attr.source_primary);
        int unselectedColor = UiUtils.resolveThemeColor(this, R.attr.source_tertiary);

        // Passes 4 dp converted to pixels for this screen's density.
        circleIndicator.setColors(currentColor, unselectedColor, UiUtils.dpToPx(this, 4.0F));
        circleIndicator.setViewPager(pager);
    }

    @Override
    public void trackScreenView() {
        super.trackScreenView();

        // Also reports "home" here, since the first page is shown without a page-selection
        // callback in this code.
        MixpanelAnalytics.trackScreen("App Screen Loaded", "home", null);
    }

    @Override
    protected boolean showsNavigationIcon() {
        // Hides the toolbar navigation icon, since this is the entry screen.
        return false;
    }

    public static class HomeSplashFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflates without attaching, because the pager adds the returned view itself.
            return (ViewGroup) inflater.inflate(R.layout.fragment_splash_a, container, false);
        }
    }

    public static class FirstPledgeFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return (ViewGroup) inflater.inflate(R.layout.fragment_splash_b, container, false);
        }
    }

    public static class SecondPledgeFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return (ViewGroup) inflater.inflate(R.layout.fragment_splash_c, container, false);
        }
    }

    public static class ThirdPledgeFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return (ViewGroup) inflater.inflate(R.layout.fragment_splash_d, container, false);
        }
    }

    private class SplashPagerAdapter extends FragmentPagerAdapter {
        public SplashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions must match the slide names in `onPageSelected`; any position outside 0 to
            // 3 returns null.
            switch (position) {
                case 0:
                    return new HomeSplashFragment();

                case 1:
                    return new FirstPledgeFragment();

                case 2:
                    return new SecondPledgeFragment();

                case 3:
                    return new ThirdPledgeFragment();
            }

            return null;
        }

        @Override
        public int getCount() {
            // Fixed at 4 to match the four fragment cases in `getItem`.
            return 4;
        }
    }
}
