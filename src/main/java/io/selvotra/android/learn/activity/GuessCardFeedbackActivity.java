/*
 * Lists five fixed problem reasons for a guess card. When the user picks one, the screen finishes
 * with RESULT_OK and an extra that holds the chosen item's code. If the launching intent carries a
 * title extra, that title is parsed with MarkupParser and shown on the toolbar.
 */
package io.selvotra.android.learn.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.activity.BaseActivity;
import app.util.UiUtils;
import app.guessinput.MarkupParser;
import io.selvotra.android.learn.R;
import adapters.ReportItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuessCardFeedbackActivity extends BaseActivity {

    /**
     * The array order is the order of the rows on screen. Each string is wrapped in one
     * ReportItem.
     */
    private final String[] reportReasons = {
            "report_broken_audio",
            "report_word_translation_issue",
            "report_sentence_translation_issue",
            "report_synonym_not_accepted",
            "report_incorrect_grammar",
    };

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guess_card_feedback);
        RecyclerView rv = UiUtils.findActivityView(this, R.id.recyclerView);

        rv.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is off and the list does not take focus.
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);

        List<ReportItemAdapter.ReportItem> choices = new ArrayList<>();
        for (String reason : reportReasons) {
            choices.add(new ReportItemAdapter.ReportItem(reason));
        }

        ReportItemAdapter adapter = new ReportItemAdapter(this, choices, new ReportItemAdapter.Listener() {
            @Override
            public void onItemClick(ReportItemAdapter.ReportItem item) {
                // The result intent carries only the chosen item's code, under this
                // class-qualified key. The caller reads it from there.
                Intent i = new Intent();
                i.putExtra("io.selvotra.android.learn.activity.GuessCardFeedbackActivity.RESULT_CODE", item.getCode());
                // The result is set before finish(), so the caller receives it once this screen
                // closes.
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }, R.string.guess_card_menu_report_problem);
        rv.setAdapter(adapter);
    }

    @Override
    protected void onPostCreate(Bundle state) {
        super.onPostCreate(state);

        // The title extra comes from the launching intent. Without it the toolbar keeps its
        // default title.
        if (getIntent().hasExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")) {
            // The title text goes through the parser before it is set, so it is shown as parsed
            // text rather than the raw extra.
            MarkupParser helper = new MarkupParser(this);
            toolbar.setTitle(helper.parse(getIntent().getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_TITLE")));
        }
    }
}
