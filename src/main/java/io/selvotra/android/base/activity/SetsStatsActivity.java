/*
 * Summarises the latest completed study set: cards done, new words, the percentage of repeated
 * cards answered correctly, and an illustration chosen by the total number of completed sets. If
 * no completed-set record exists, it finishes at once without showing anything. The primary button
 * returns to the hub through HomeClickListener.
 */
package io.selvotra.android.base.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.LayoutIds;
import io.selvotra.android.base.ViewIds;
import app.model.HistoryAwardObject;
import app.util.UiUtils;
import io.selvotra.android.base.utils.SetStats;

import io.selvotra.android.base.view.SelvotraTextView;

public class SetsStatsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_set_stats);

        HistoryAwardObject stats = SetStats.getLatestStats(SetStats.StatType.SET_COMPLETED);

        // With no record there is nothing to show; return is needed because finish() does not end
        // onCreate.
        if (stats == null) {
            finish();
            return;
        }

        ImageView iconView = (ImageView) UiUtils.findActivityView(this, ViewIds.icon);
        TextView primaryBtn = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.primaryButton);
        TextView cardsText = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.cardsText);
        TextView correctText = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.correctText);
        TextView newText = (SelvotraTextView) UiUtils.findActivityView(this, ViewIds.newText);

        // get the count of how many sets have been completed
        int count = SetStats.getCount(SetStats.StatType.SET_COMPLETED);

        // cards number
        cardsText.setText(String.valueOf(stats.getCardsCompleted()));

        // new words
        newText.setText(String.valueOf(stats.getNewCards()));

        // Correct - percentage as an int out of 100
        long w = stats.getCorrectRepeatedCards() + stats.getWrongRepeatedCards();
        // With no repeated cards the ratio falls back to 1, shown as 100%, which avoids dividing
        // by zero; 7 correct and 3 wrong give 0.7.
        float correctRatio = w > 0 ? (float) stats.getCorrectRepeatedCards() / (float) w : 1.f;
        // The int cast truncates, so 2 correct of 3 (66.67) shows 66%.
        correctText.setText(String.valueOf((int) (correctRatio * 100)) + "%");

        // The icon depends on the completed sets count
        switch (count) {
            case 1:
                iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_set_complete_1));
                break;
            case 2:
                iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_set_complete_2));
                break;
            case 3:
                iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_set_complete_3));
                break;
            // Any count other than 1, 2 or 3, including 0, gets the 3plus illustration.
            default:
                iconView.setImageResource(UiUtils.resolveAttributeResourceId(this, DrawableResIds.illustration_set_complete_3plus));
                break;
        }

        primaryBtn.setOnClickListener(new HomeClickListener(this));
    }

}
