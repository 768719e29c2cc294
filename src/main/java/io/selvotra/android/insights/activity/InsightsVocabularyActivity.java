/*
 * Shows the course's vocabulary curve, with a seek bar that picks a word count and updates a
 * sample text and a percentage to match. The curve and text data come from a
 * VocabularyDataFragment found by tag. If it is absent or not loaded, a new one is added behind a
 * progress dialog, and bindData runs from its ready callback. bindData moves the seek bar to the
 * learned-word total and records that total as the fragment's selected level. onResume recomputes
 * the total and rebinds only when it differs from the recorded level. Other sections appear
 * depending on the course's evaluation and fast-tracking state and on a launch extra.
 */
package io.selvotra.android.insights.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import app.analytics2.Analytics;

import common.IntentFactory;
import common.StringIds;

import app.data.Course;

import app.binding2.VocabularyBinding;

import app.dialog.TotalWordsBottomDialog;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.fragment.VocabularyDataFragment;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.LearningTotalsCompat;
import io.selvotra.android.business.utils.AppUtils;

import java.util.HashMap;

import app.model.FastTracking;
import app.model.LearningTotals;

import theme.Colors;

import app.util.UiUtils;
import app.util.UiUtilsK;

public class InsightsVocabularyActivity extends BaseActivity {

    private VocabularyBinding binding;
    private Course user;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "Vocabulary";
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        Analytics.trackEvent("insights", "open", "vocabulary");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = AccountManager.getInstance().getCourse();

        binding = VocabularyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // When isExerciseEvaluating is true, the second section is shown over the content.
        if (AppUtils.isExerciseEvaluating(user)) {
            binding.secondSection.setVisibility(View.VISIBLE);
            // consume all touches on this section
            binding.secondSection.setOnTouchListener((v, event) -> true);
        }

        FragmentManager fm = getSupportFragmentManager();

        VocabularyDataFragment fragment = (VocabularyDataFragment) fm.findFragmentByTag("io.selvotra.android.hub.fragment.DashboardVocabularyFragment.TAG_DATA");
        // A fragment that exists but has no data is removed before the new one is added, so only
        // one fragment holds the tag.
        if (fragment == null || !fragment.isDataLoaded()) {
            showProgressDialogWithDelay(null);
            VocabularyDataFragment newFragment = new VocabularyDataFragment();
            // The callback captures newFragment; onDataReady hides the progress dialog and binds
            // from it.
            newFragment.setListeners(user, () -> onDataReady(newFragment));
            if (fragment != null) {
                fm.beginTransaction().remove(fragment).commit();
            }
            fm.beginTransaction()
                    .add(newFragment, "io.selvotra.android.hub.fragment.DashboardVocabularyFragment.TAG_DATA")
                    .commit();
        } else {
            bindData(fragment);
        }

        if (user != null) {
            FastTracking evaluation = AppUtils.parseEvaluation(user.fastTracking);
            if (evaluation != null) {
                // getEnabled is a Boolean, and null counts as disabled.
                if (evaluation.getEnabled() != null && evaluation.getEnabled()) {
                    binding.firstSection.setVisibility(View.VISIBLE);
                    binding.title.setOnClickListener(((v) -> openFastTracking(v)));
                }
            }
        }

        binding.graph.setShowWordsText(true);
        binding.vocabularyText.setCoverColor(UiUtils.getColor(this, Colors.cover));

        // When this extra is true, the toolbar is hidden and the label acts as a close button that
        // finishes the activity.
        boolean wasDone = getIntent().getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_FAST_TRACKING_END", false);
        if (wasDone) {
            binding.toolbar.setVisibility(View.GONE);
            binding.label.setVisibility(View.VISIBLE);
            binding.label.setOnClickListener((v) -> onCloseClicked(v));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recomputed on every resume so that words learned elsewhere since the last visit are
        // shown.
        final LearningTotals summary = LearningTotalsCompat.getLearningTotals(user);
        updateMaxWords(summary);

        final int sum = AppUtils.sumCounts(summary);

        // The total is captured at this resume, and the listener is replaced each time with the
        // new value.
        binding.thirdSection.setOnClickListener(v -> showTotalWordsDialog(sum, v));

        binding.summary.setText(String.valueOf(sum));

        FragmentManager fm = getSupportFragmentManager();
        VocabularyDataFragment fragment = (VocabularyDataFragment) fm.findFragmentByTag("io.selvotra.android.hub.fragment.DashboardVocabularyFragment.TAG_DATA");

        // A selected level of 0 means bindData has not stored a total yet; otherwise the screen
        // rebinds only when the total has changed since the last bind.
        if (fragment != null && fragment.getSelectedLevel() > 0) {
            if (fragment.getSelectedLevel() != sum) {
                bindData(fragment);
            }
        }
    }

    private void bindData(VocabularyDataFragment fragment) {
        // Guards the case where onResume or onCreate passes a fragment that is still without data.
        if (!fragment.isDataLoaded()) {
            log.error("no data");
            Toast.makeText(this, StringIds.noData, Toast.LENGTH_SHORT).show();
            return;
        }

        binding.graph.setData(fragment.getCurveItems());

        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (binding != null) {
                    binding.graph.setLearnedWords(progress);
                    // The text uses the seek bar's progress, which equals progress here.
                    binding.vocabularyText.setWords(binding.seekBar.getProgress(), fragment.getTextItems());
                    updateWordsPercent();
                }
            }
        });

        final LearningTotals summary = LearningTotalsCompat.getLearningTotals(user);
        updateMaxWords(summary);

        int sum = AppUtils.sumCounts(summary);

        // Storing the total lets onResume detect later changes to it.
        fragment.setSelectedLevel(sum);
        binding.seekBar.setProgress(sum);

        binding.graph.setLearnedWords(sum);
        // Reads the value back from the seek bar, which clamps progress to its maximum;
        // updateMaxWords keeps that maximum above the total, so both calls normally pass the same
        // number.
        binding.graph.setLearnedWords(binding.seekBar.getProgress());
        binding.vocabularyText.setWords(binding.seekBar.getProgress(), fragment.getTextItems());

        updateWordsPercent();
    }

    private void updateMaxWords(final LearningTotals summary) {
        // Integer division rounds down to the thousand, then a thousand is added, with a floor of
        // 5000: 12345 gives 13000, and 2500 gives 3000, raised to 5000.
        int maxWords = Math.max(5000, AppUtils.sumCounts(summary) / 1000 * 1000 + 1000);

        log.debug("maxWords:" + maxWords);
        binding.seekBar.setMax(maxWords);
        binding.graph.setMaxWords(maxWords);
    }

    private void updateWordsPercent() {
        HashMap<String, String> map = new HashMap<>();
        // The percentage comes from the graph, so it follows the most recent setLearnedWords call.
        map.put("words", UiUtilsK.formatInt(binding.graph.getWordsPercent()));
        binding.footer.setXmlResource(StringIds.wordsPercent, map);
    }

    private void onDataReady(VocabularyDataFragment fragment) {
        hideProgressDialog();
        bindData(fragment);
    }

    private void showTotalWordsDialog(int words, View v) {
        final TotalWordsBottomDialog dialog = new TotalWordsBottomDialog();

        Bundle args = new Bundle();
        // The total from the last onResume is handed to the dialog as an argument.
        args.putInt("io.selvotra.android.base.dialog.TotalWordsBottomDialog.EXTRA_WORDS", words);

        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "totalWordsDialog");
    }

    private void onCloseClicked(View v) {
        finish();
    }

    private void openFastTracking(View v) {
        startActivity(IntentFactory.create(this, "io.selvotra.android.learn.activity.FastTrackingEndActivity"));
    }
}
