package io.selvotra.android.learn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.ActivityHelper;
import io.selvotra.android.learn.R;
import io.selvotra.android.learn.adapter.ReportReasonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick why a card is being reported. The chosen reason key is returned to the caller
 * as the activity result, and the screen then finishes.
 */
public class GuessCardFeedbackActivity extends BaseActivity {

    /**
     * These keys are both the rows' content and the value sent back. Their order here is the order
     * shown.
     */
    private final String[] reportReasons = {
            "report_broken_audio",
            "report_word_translation_issue",
            "report_sentence_translation_issue",
            "report_synonym_not_accepted",
            "report_incorrect_grammar",
    };

    @Override
    protected boolean hasUpNavigation() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guess_card_feedback);
        RecyclerView rv = ViewUtils.findView(this, R.id.recyclerView);

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);

        List<ReportReasonAdapter.Item> choices = new ArrayList<>();
        for (String reason : reportReasons) {
            choices.add(new ReportReasonAdapter.Item(reason));
        }

        ReportReasonAdapter adapter = new ReportReasonAdapter(this, choices, new ReportReasonAdapter.Listener() {
            @Override
            public void onReasonSelected(ReportReasonAdapter.Item item) {
                Intent i = new Intent();
                // The caller has to read the reason under this exact extra key. RESULT_OK is set
                // only when a reason is picked.
                i.putExtra("io.selvotra.android.learn.activity.GuessCardFeedbackActivity.RESULT_CODE", item.getReason());
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle state) {
        super.onPostCreate(state);

        // The title is optional. It is applied after super.onPostCreate, so toolbar is already
        // available here.
        if (getIntent().hasExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")) {
            ActivityHelper helper = new ActivityHelper(this);
            toolbar.setTitle(helper.formatTitle(getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")));
        }
    }
}
