/*
 * Shows a screen with four swipeable pages and a circle page indicator, plus continue and close
 * buttons that both simply finish the activity. The activity's adapter builds one page fragment
 * per position and gives it an arguments bundle holding a string key and an illustration value.
 * The fragment reads them back, passes the key to localize its title and description, and resolves
 * the illustration as a theme attribute to set its image.
 */
package io.selvotra.android.pay.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.selvotra.android.base.BaseResources;
import io.selvotra.android.base.fragment.BaseFragment;
import app.util.UiUtils;
import io.selvotra.android.base.view.CirclePageIndicator;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.pay.PayResources;

public class TrialStartDoorslamActivity extends BasePaymentActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PayResources.PayLayouts.activity_trial_start_doorslam);

        ((View) UiUtils.findActivityView(this, PayResources.PayIds.continueButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((View) UiUtils.findActivityView(this, PayResources.PayIds.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ViewPager pager = (ViewPager) UiUtils.findActivityView(this, PayResources.PayIds.pager);
        // Pages are fragments, so the adapter uses this activity's support fragment manager.
        pager.setAdapter(new DoorslamPagerAdapter(getSupportFragmentManager()));

        CirclePageIndicator circleIndicator = (CirclePageIndicator) UiUtils.findActivityView(this, PayResources.PayIds.circleIndicator);
        // The indicator takes two theme-resolved colors and a 4 dp size converted to pixels for
        // the current display density.
        circleIndicator.setColors(UiUtils.resolveThemeColor(this, BaseResources.BaseColors.source_primary), UiUtils.resolveThemeColor(this,
                BaseResources.BaseColors.source_tertiary), UiUtils.dpToPx(this, 4.0F));
        circleIndicator.setViewPager(pager);
    }

    public static class PagerFragment extends BaseFragment {

        /**
         * These bundle keys are shared with the adapter, which is inside the same top-level class
         * and can therefore write them despite their private access.
         */
        private static String illustrationExtra = "io.selvotra.android.activity.TrialStartDoorslamActivity.PagerFragment.EXTRA_ILLUSTRATION";
        private static String keyExtra = "io.selvotra.android.activity.TrialStartDoorslamActivity.PagerFragment.EXTRA_KEY";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(PayResources.PayLayouts.trial_start_doorslam_page, container, false);

            SelvotraTextView title = (SelvotraTextView) UiUtils.findChildView(root, PayResources.PayIds.title);
            SelvotraTextView desc = (SelvotraTextView) UiUtils.findChildView(root, PayResources.PayIds.desc);
            ImageView icon = (ImageView) UiUtils.findChildView(root, PayResources.PayIds.icon);

            // Arguments can be null when the fragment is created without setArguments. In that
            // case the key stays null and the illustration stays 0.
            String key = null;

            if (getArguments() != null) {
                key = getArguments().getString(keyExtra);
            }

            int illustration = 0;

            if (getArguments() != null) {
                illustration = getArguments().getInt(illustrationExtra);
            }

            // A null or empty key leaves the layout's own title and description text. For the key
            // "voice", the title and text strings are localized with "voice" as the key.
            if (!TextUtils.isEmpty(key)) {
                title.setLocalizedText(BaseResources.BaseStrings.trial_start_doorslam_title, key, null);
                desc.setLocalizedText(BaseResources.BaseStrings.trial_start_doorslam_text, key, null);
            }

            // A value of 0 means no image is set. Any other value is treated as a theme attribute
            // and resolved against the activity's theme.
            if (illustration != 0) {
                icon.setImageResource(UiUtils.resolveAttributeResourceId(getActivity(), illustration));
            }

            return root;
        }
    }

    private class DoorslamPagerAdapter extends FragmentPagerAdapter {

        DoorslamPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a fresh fragment with its own arguments. FragmentPagerAdapter calls
            // getItem only for a position whose fragment the manager does not already hold.
            PagerFragment f = new PagerFragment();
            Bundle b = new Bundle();

            // A position outside 0 to 3 would get an empty bundle, which the fragment shows as
            // default text with no image.
            switch(position) {
                case 0:
                    b.putInt(PagerFragment.illustrationExtra, PayResources.PayDrawables.illustration_selvotra_unlimited);
                    b.putString(PagerFragment.keyExtra, "selvotra_unlimited");
                    break;

                case 1:
                    b.putInt(PagerFragment.illustrationExtra, BaseResources.BaseColors.illustration_voice);
                    b.putString(PagerFragment.keyExtra, "voice");
                    break;

                case 2:
                    b.putInt(PagerFragment.illustrationExtra, PayResources.PayDrawables.illustration_challenges);
                    b.putString(PagerFragment.keyExtra, "challenges");
                    break;

                case 3:
                    b.putInt(PagerFragment.illustrationExtra, PayResources.PayDrawables.illustration_wordlist);
                    b.putString(PagerFragment.keyExtra, "wordlist");
                    break;
            }

            f.setArguments(b);

            return f;
        }

        // Page count
        @Override
        public int getCount() {
            // This count must match the number of cases in the getItem switch.
            return 4;
        }
    }

}
