package shared.client.android.exercise.tooltip;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import app.util.UiUtils;

import io.selvotra.android.base.DrawableResIds;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * A small popup that shows a tapped word at a point of the screen. A tap outside closes it.
 */
public class WordTooltip {
    private final PopupWindow popup;

    public WordTooltip(Activity activity, String word) {
        SelvotraTextView text = new SelvotraTextView(activity);
        int padding = UiUtils.dpToPx(activity, 8);
        text.setPadding(padding, padding, padding, padding);
        text.setText(word);
        text.setTextColor(UiUtils.resolveThemeColor(activity, DrawableResIds.source_primary));
        text.setBackgroundColor(UiUtils.resolveThemeColor(activity, DrawableResIds.background_default));

        popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popup.setOutsideTouchable(true);
    }

    /**
     * Shows the word with its top left corner at the screen point x, y over the window of view.
     */
    public void show(View view, int x, int y) {
        popup.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
    }
}
