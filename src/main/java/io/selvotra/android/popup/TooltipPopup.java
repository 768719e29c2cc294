package io.selvotra.android.popup;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.resources.Ids;
import app.util.UiUtils;

/**
 * A small box with a word in it, shown at a point of the screen (such as where the word was
 * touched) until the user touches anywhere.
 */
public class TooltipPopup {
    private final PopupWindow window;

    public TooltipPopup(Activity activity, String word) {
        TextView text = new TextView(activity);
        int padding = UiUtils.dpToPx(activity, 8);
        text.setPadding(padding, padding, padding, padding);
        text.setText(word);
        text.setTextColor(UiUtils.resolveThemeColor(activity, android.R.attr.colorBackground));

        GradientDrawable box = new GradientDrawable();
        box.setColor(UiUtils.resolveThemeColor(activity, Ids.textColorPrimary));
        box.setCornerRadius(UiUtils.dpToPx(activity, 8));
        text.setBackground(box);

        window = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setOutsideTouchable(true);
    }

    /** x and y are screen coordinates of the box's top left corner. */
    public void show(View parent, int x, int y) {
        window.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
    }
}
