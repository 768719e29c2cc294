/*
 * Lists problem categories for a guess card and returns the chosen key and a user message to the
 * caller as a RESULT_OK result. When ColorUtils.isMessageInputDisabled() is true, "report_other"
 * is hidden and a pick finishes at once with an empty message. Otherwise a pick opens
 * GuessCardFeedbackDialog with the key. The picture option is also hidden when the launching
 * intent asks for it.
 */
package io.selvotra.android.learn.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.ColorUtils;

import io.selvotra.android.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import resources.LearnIdRes;
import resources.LearnLayoutRes;

import adapters.ReportAdapter;

import dialogs.GuessCardFeedbackDialog;

public class GuessCardReportProblemActivity extends BaseActivity {

    /**
     * These are the keys in display order; onCreate filters them, and each remaining key is both
     * shown through ReportAdapter and returned as RESULT_CODE.
     */
    private final String[] reportOptions = {
            "report_sentence_quality",
            "report_sentence_translation_issue",
            "report_incorrect_grammar",
            "report_word_translation_issue",
            "report_synonym_not_accepted",
            "report_incorrect_swt_tooltip",
            "report_broken_audio",
            "report_incorrect_picture",
            "report_other"
    };


    private void onReportOptionSelected(boolean cw, ReportAdapter.ReportOption option) {
        if (cw) {
            finishWithResult(option.getKey(), "");
        } else {
            Bundle args = new Bundle();
            args.putString("io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_KEY", option.getKey());

            GuessCardFeedbackDialog df = new GuessCardFeedbackDialog();
            df.setArguments(args);
            df.show(getSupportFragmentManager(), "dialog");
        }
    }


    /**
     * Puts the key under RESULT_CODE and the message under RESULT_USER_MESSAGE, then closes the
     * screen.
     */
    public void finishWithResult(String result, String userMessage) {
        Intent intent = new Intent();
        intent.putExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_CODE", result);
        intent.putExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_USER_MESSAGE", userMessage);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LearnLayoutRes.activity_guess_card_report_problem);

        RecyclerView rv;
        rv = ColorUtils.findView(this, LearnIdRes.report_options);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);

        List<ReportAdapter.ReportOption> options = new ArrayList<>();
        // The flag is read once, and the same value both filters the options and decides what a
        // pick does. For example, if it is true and the picture option is hidden, 7 of the 9 keys
        // are shown.
        boolean cw = ColorUtils.isMessageInputDisabled();
        for (String key : reportOptions) {
            if (key.equals("report_other") && cw) {
                continue;
            }

            if (key.equals("report_incorrect_picture") && getIntent().getBooleanExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.EXTRA_HIDE_PICTURE_OPTION", false)) {
                continue;
            }

            options.add(new ReportAdapter.ReportOption(key));
        }

        ReportAdapter adapter;
        adapter = new ReportAdapter(this, options, option -> onReportOptionSelected(cw, option));
        rv.setAdapter(adapter);
    }
}
