/*
 * Shows a four-page swipeable trial introduction, where the continue and close buttons both just
 * finish the activity. PagerAdapter builds a new PagerFragment for each position and gives it a
 * feature key and an illustration theme attribute as arguments. The fragment formats its title and
 * description from the key and resolves the attribute to an image against the current theme. A
 * CirclePageIndicator bound to the pager marks the visible page.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.o;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.selvotra.android.R;
import io.selvotra.android.fragment.BaseFragment;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.CirclePageIndicator;
import io.selvotra.android.view.SelvotraTextView;

public class TrialStartDoorslamActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trial_start_doorslam);

        ((View) ViewUtils.findView(this, R.id.continueButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        ((View) ViewUtils.findView(this, R.id.closeButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        {
            ViewPager v = ViewUtils.findView(this, R.id.pager);
            v.setAdapter(new PagerAdapter(getSupportFragmentManager()));

            CirclePageIndicator indicator = ViewUtils.findView(this, R.id.circleIndicator);
            // Colors come from the source_primary and source_tertiary theme attributes, so the
            // indicator follows the active theme. 4 dp is converted to pixels for the device
            // density before being passed.
            indicator.setStyle(ThemeUtils.getColor(this, R.attr.source_primary), ThemeUtils.getColor(this, R.attr.source_tertiary), ThemeUtils.dpToPx(this, 4.0f));
            indicator.setViewPager(v);
        }
    }

    /**
     * It is public static with an implicit no-argument constructor, which the framework needs to
     * re-create fragments. Because of that, all its input travels through arguments.
     */
    public static class PagerFragment extends BaseFragment {
        /**
         * EXTRA_KEY reaches the adapter through getKeyExtra, while EXTRA_ILLUSTRATION is read
         * directly, which works because both classes sit inside the same outer class.
         */
        private static String EXTRA_KEY = "io.selvotra.android.activity.TrialStartDoorslamActivity.PagerFragment.EXTRA_KEY";
        private static String EXTRA_ILLUSTRATION = "io.selvotra.android.activity.TrialStartDoorslamActivity.PagerFragment.EXTRA_ILLUSTRATION";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewGroup root = (ViewGroup) inflater.inflate(R.layout.trial_start_doorslam_page, container, false);

            SelvotraTextView title = ViewUtils.findViewIn(root, R.id.title);
            SelvotraTextView desc = ViewUtils.findViewIn(root, R.id.desc);
            ImageView icon = ViewUtils.findViewIn(root, R.id.icon);

            // When arguments are missing, key is null and ill is 0, so the layout's default title,
            // text and image stay as they are.
            String key = getArguments() != null ? getArguments().getString(EXTRA_KEY) : null;
            int ill = getArguments() != null ? getArguments().getInt(EXTRA_ILLUSTRATION) : 0;

            if (!TextUtils.isEmpty(key)) {
                // The key, for example "voice" on page 1, is the format argument for both the
                // title and the description strings.
                title.setFormattedText(R.string.trial_start_doorslam_title, key, null);
                desc.setFormattedText(R.string.trial_start_doorslam_text, key, null);
            }

            if (ill != 0) {
                // ill holds a theme attribute rather than a drawable id, so it is resolved against
                // the hosting activity's theme first.
                icon.setImageResource(ThemeUtils.getResourceId(getActivity(), ill));
            }

            return root;
        }

        static String getKeyExtra() {
            return EXTRA_KEY;
        }
    }

    private class PagerAdapter extends o {

        PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PagerFragment f = new PagerFragment();
            Bundle args = new Bundle();

            switch (position) {
                case 0:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_selvotra_unlimited);
                    args.putString(PagerFragment.getKeyExtra(), "selvotra_unlimited");
                    break;

                case 1:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_voice);
                    args.putString(PagerFragment.getKeyExtra(), "voice");
                    break;

                case 2:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_challenges);
                    args.putString(PagerFragment.getKeyExtra(), "challenges");
                    break;

                case 3:
                    args.putInt(PagerFragment.EXTRA_ILLUSTRATION, R.attr.illustration_wordlist);
                    args.putString(PagerFragment.getKeyExtra(), "wordlist");
                    break;
                default:
                    break;
            }

            f.setArguments(args);

            return f;
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem; raising it without adding a case
            // produces default pages.
            return 4;
        }
    }
}
