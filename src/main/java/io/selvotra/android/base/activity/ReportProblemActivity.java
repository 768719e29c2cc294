/*
 * Shows a list of problem codes passed in the intent and returns the one the user picks to the
 * caller as an activity result. When free input is limited, the free-text "other" entries are
 * dropped and a tap returns at once with an empty message. Otherwise a tap opens
 * GuessCardFeedbackDialog with the list key and code. setReportResult sets RESULT_OK with the code
 * and message, then finishes.
 */
package io.selvotra.android.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.GuessCardFeedbackDialog;

import app.util.UiUtils;

import core.Ids;
import core.Layouts;

import adapters.ReportItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportProblemActivity extends BaseActivity {

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.report_problem_login_activity);

        RecyclerView rv = UiUtils.findActivityView(this, Ids.report_problems_content);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        rv.setNestedScrollingEnabled(false);
        rv.setFocusable(false);

        List<ReportItemAdapter.ReportItem> reportItems = new ArrayList<>();
        boolean limitedFreeInput = UiUtils.isFreeInputLimited();

        String[] extraItems = getIntent().getStringArrayExtra("io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_ITEMS");
        // Without the list extra, the activity ends having set no result, so the caller sees the
        // default cancelled result.
        if (extraItems == null) {
            finish();
            return;
        }

        for (String item : extraItems) {
            // Example: with limited input, extras {"typo", "other"} yield one row, "typo". With
            // input not limited, both rows stay.
            if ((item.equals("report_other") || item.equals("other")) && limitedFreeInput) {
                continue;
            }
            reportItems.add(new ReportItemAdapter.ReportItem(item));
        }

        // Defaults to 0 when the caller passed no key. The same key goes to the adapter and,
        // through showReportDialog, to the dialog.
        int listKey = getIntent().getIntExtra("io.selvotra.android.base.activity.ReportProblemActivity.EXTRA_LIST_KEY", 0);
        ReportItemAdapter reportProblemAdapter = new ReportItemAdapter(this,
                reportItems,
                reportItem -> showReportDialog(limitedFreeInput, listKey, reportItem),
                listKey);

        rv.setAdapter(reportProblemAdapter);
    }

    private void showReportDialog(boolean limitedFreeInput, int listKey, ReportItemAdapter.ReportItem reportItem) {
        if (limitedFreeInput) {
            // The dialog is skipped, and the code is returned at once with an empty message.
            setReportResult(reportItem.getCode(), "");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_LIST_KEY", listKey);
            bundle.putString("io.selvotra.android.learn.dialog.GuessCardFeedbackDialog.EXTRA_LIST_ITEM", reportItem.getCode());
            GuessCardFeedbackDialog dialog = new GuessCardFeedbackDialog();
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    /**
     * Callable from outside this class. Both result extras are always set, and the message may be
     * empty.
     */
    public void setReportResult(String item, String message) {
        Intent intent = new Intent();
        intent.putExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_CODE", item);
        intent.putExtra("io.selvotra.android.learn.activity.GuessCardReportProblemActivity.RESULT_USER_MESSAGE", message);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
