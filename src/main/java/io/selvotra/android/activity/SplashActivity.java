package io.selvotra.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import io.selvotra.android.R;
import io.selvotra.android.fragment.BaseFragment;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.CirclePageIndicator;

public class SplashActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, the splash draws under a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }

        setContentView(R.layout.activity_splash);

        ViewUtils.findView(this, R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.log("onLogin()");
                Intent i = new Intent(SplashActivity.this, SignInActivity.class);
                startActivity(i);
            }
        });

        ViewUtils.findView(this, R.id.imNewButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logger.log("onRegister()");
                Intent i = new Intent(SplashActivity.this, SelectFirstCourseActivity.class);
                startActivity(i);
            }
        });

        ViewPager pager = ViewUtils.findView(this, R.id.pager);
        pager.setAdapter(new SplashPagerAdapter(getSupportFragmentManager()));
        // Indices 0–3 map to the four slide names reported by b(int). Any other index reports
        // nothing.
        pager.a(new ViewPager.f() {
            @Override
            public void a(int i, float v, int i2) {
            }

            @Override
            public void b(int i) {
                String slideName = null;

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
                    Analytics.trackScreen(slideName);
                }
            }

            @Override
            public void a(int i) {

            }
        });

        CirclePageIndicator circleIndicator = ViewUtils.findView(this, R.id.circleIndicator);

        int currentColor = getResources().getColor(R.color.source_primary_paper);
        int unselectedColor = getResources().getColor(R.color.source_tertiary_paper);

        circleIndicator.setStyle(currentColor, unselectedColor, ThemeUtils.dpToPx(this, 4.0F));
        circleIndicator.setViewPager(pager);

        initialize();
    }

    /**
     * Reports "home" for the first display, the same name slide 0 reports.
     */
    @Override
    protected void onSplashShown() {
        super.onSplashShown();

        Analytics.trackScreen("home");
    }

    /**
     * The splash shows no navigation.
     */
    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    public static class HomeSplashFragment extends BaseFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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

    /**
     * a(int) builds one of four slides for positions 0–3 and returns null for any other position.
     * The 4 from b() matches those cases.
     */
    private class SplashPagerAdapter extends o {
        public SplashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment a(int position) {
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
        public int b() {
            return 4;
        }
    }
}
