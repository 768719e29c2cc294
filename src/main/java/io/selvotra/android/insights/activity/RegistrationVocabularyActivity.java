/*
 * Shows a vocabulary curve with a slider during registration, and otherwise sends the user to the
 * main screens. onCreate gives up early when there is no course or the course lacks the
 * "vocabulary_curve" feature. Otherwise it picks a caption set by language and gets loaded data
 * from a tagged data fragment, reusing it or creating a new one. Once data is ready, showContent
 * binds the graph, text and caption to the slider, wires the step and done buttons, and plays an
 * intro animation. Every exit path, whether failure, missing data or the done button, ends in
 * openMainScreens.
 */
package io.selvotra.android.insights.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.view.View;
import android.widget.SeekBar;

import androidx.core.app.TaskStackBuilder;

import common.IntentFactory;
import core.StringIds;
import app.data.Course;
import app.binding2.VocabularyBinding2;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.fragment.VocabularyDataFragment;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.FeatureUtils;
import io.selvotra.android.insights.view.VocabularySeekBar;

public class RegistrationVocabularyActivity extends BaseActivity {

    /**
     * Inflated at the start of onCreate, but set as the content view only in showContent, once
     * data is loaded.
     */
    private VocabularyBinding2 binding;
    /**
     * Five caption string ids chosen once per course language. updateSliderXml indexes them 0 to
     * 4, and the resize loop measures each one.
     */
    private int[] xmlResIds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = VocabularyBinding2.inflate(getLayoutInflater());

        // Both early exits hand off to the main screens and return before any data loading starts.
        Course course = AccountManager.getInstance().getCourse();
        if (course == null) {
            openMainScreens();
            return;
        }

        if (!FeatureUtils.hasFeature(course, "vocabulary_curve")) {
            openMainScreens();
            return;
        }

        // A target language code starting with "ja" selects the Japanese captions; any other code
        // uses the default set.
        if (course.targetLanguage.startsWith("ja")) {
            xmlResIds = new int[]{StringIds.vocabularyCaptionJa1, StringIds.vocabularyCaptionJa2, StringIds.vocabularyCaptionJa3, StringIds.vocabularyCaptionJa4, StringIds.vocabularyCaptionJa5};
        } else {
            xmlResIds = new int[]{StringIds.vocabularyCaption1, StringIds.vocabularyCaption2, StringIds.vocabularyCaption3, StringIds.vocabularyCaption4, StringIds.vocabularyCaption5};
        }

        // Looked up by a fixed tag, so a fragment added earlier under that tag can be reused when
        // it already holds loaded data.
        final VocabularyDataFragment fragment = (VocabularyDataFragment) getSupportFragmentManager().findFragmentByTag("io.selvotra.android.hub.activity.VocabularyActivity.TAG_DATA");
        if (fragment == null || !fragment.isDataLoaded()) {
            // A missing or unloaded fragment is replaced by a new one, with a delayed progress
            // dialog shown until its listener reports data ready.
            showProgressDialogWithDelay(null);
            final VocabularyDataFragment dataFragment = new VocabularyDataFragment();
            dataFragment.setListeners(course, new VocabularyDataFragment.LoadListener() {
                @Override
                public void onDataReady() {
                    hideProgressDialog();
                    showContent(dataFragment);
                }
            });

            // The stale fragment's removal is committed before the new fragment is added under the
            // same tag.
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
            getSupportFragmentManager().beginTransaction().add(dataFragment, "io.selvotra.android.hub.activity.VocabularyActivity.TAG_DATA").commit();
        } else {
            showContent(fragment);
        }
    }

    @Override
    public void onBackPressed() {
        // back press is ignored on this screen
    }

    private void showContent(final VocabularyDataFragment fragment) {
        // Checked again because the load callback can arrive without usable data; in that case the
        // error is logged and the screen is left.
        if (fragment.isDataLoaded()) {
            setContentView(binding.getRoot());
            binding.graph.setData(fragment.getCurveItems());

            binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Guards against a progress callback arriving when the binding is not set.
                    if (binding == null) {
                        return;
                    }
                    binding.graph.setLearnedWords(progress);
                    binding.text.setWords(RegistrationVocabularyActivity.this.binding.seekBar.getProgress(),
                            fragment.getTextItems());
                    updateSliderXml(seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            // Posted so it runs after layout, when the caption has a real width; measureTextHeight
            // lays text out at getWidth(), which would be zero earlier.
            binding.caption.post(new Runnable() {
                @Override
                public void run() {
                    binding.text.setWords(RegistrationVocabularyActivity.this.binding.seekBar.getProgress(),
                            fragment.getTextItems());
                    updateSliderXml(RegistrationVocabularyActivity.this.binding.seekBar.getProgress());

                    //resize if needed
                    for (int id : xmlResIds) {
                        Spannable sb = binding.caption.getStringHelper().parse(getString(id));
                        int h = measureTextHeight(sb, binding.caption);
                        if (h > binding.caption.getMinHeight()) {
                            binding.caption.setMinHeight(h);
                        }
                    }
                }
            });

            binding.prevIcon.setOnClickListener(view -> seekToPreviousStep(view));
            binding.nextIcon.setOnClickListener(view -> seekToNextStep(view));
            binding.label.setOnClickListener(view -> onDoneClick(view));

            playIntroAnimation();
        } else {
            log.error("no data");
            openMainScreens();
        }
    }

    @Override
    public String getScreenName() {
        return "Vocabulary Slider Graph";
    }

    private void seekToPreviousStep(View v) {
        // Walks the tick array from its last entry to its first and animates, over 200 ms, to the
        // first tick below the current progress. If no tick is below, nothing moves.
        for (int i = VocabularySeekBar.TICK_POSITIONS.length - 1; i >= 0; i--) {
            int pos = VocabularySeekBar.TICK_POSITIONS[i];
            if (pos < binding.seekBar.getProgress()) {
                binding.seekBar.animateProgressTo(pos, 200, null);
                break;
            }
        }
    }

    private void seekToNextStep(View v) {
        // Mirror of seekToPreviousStep: animates to the first tick, in array order, above the
        // current progress, or does nothing.
        for (int pos : VocabularySeekBar.TICK_POSITIONS) {
            if (pos > binding.seekBar.getProgress()) {
                binding.seekBar.animateProgressTo(pos, 200, null);
                break;
            }
        }
    }

    private void onDoneClick(View v) {
        openMainScreens();
    }

    private void openMainScreens() {
        // Hub is added first and Learn last, so Learn is on top with Hub behind it; finish() then
        // removes this screen from the stack.
        TaskStackBuilder tsb = TaskStackBuilder.create(this);
        tsb.addNextIntent(IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity"));
        tsb.addNextIntent(IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity"));
        tsb.startActivities();
        finish();
    }

    private void updateSliderXml(int progress) {
        // Maps progress to a caption bucket. For example, 1200 fails the < 500 test and passes <
        // 1500, so it shows xmlResIds[1]. Any value of 5000 or more shows xmlResIds[4].
        if (progress < 500) {
            binding.caption.setXml(xmlResIds[0]);

        } else if (progress < 1500) {
            binding.caption.setXml(xmlResIds[1]);

        } else if (progress < 3000) {
            binding.caption.setXml(xmlResIds[2]);

        } else if (progress < 5000) {
            binding.caption.setXml(xmlResIds[3]);

        } else {
            binding.caption.setXml(xmlResIds[4]);
        }
    }

    private void playIntroAnimation() {
        // After an 800 ms delay the bar rises to 499 over 700 ms, then returns to 0 over 500 ms.
        // Since 499 stays below the 500 threshold, the caption remains on the first entry
        // throughout.
        binding.seekBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.seekBar.animateProgressTo(499, 700, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        binding.seekBar.animateProgressTo(0, 500, null);
                    }
                });
            }
        }, 800);
    }

    public int measureTextHeight(Spannable str, SelvotraTextView textView) {
        // Lays the text out with the view's paint and current width, normal alignment, a line
        // spacing multiplier of 1 and no extra spacing. It returns the total height in pixels.
        StaticLayout staticLayout = new StaticLayout(str, textView.getPaint(), textView.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        return staticLayout.getHeight();
    }

}
