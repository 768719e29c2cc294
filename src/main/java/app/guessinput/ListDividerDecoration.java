/*
 * Spaces RecyclerView items apart and draws a horizontal divider in the theme's divider color in
 * the gap below items. Every item gets a bottom offset of one divider height. onDraw, however,
 * draws lines only below the attached children other than the last, inset by the same amount from
 * both sides.
 */
package app.guessinput;

import androidx.core.view.ViewCompat;

import app.resources.Ids;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.UiUtils;

/**
 * RecyclerView item decoration - draws a divider line below each item except the last.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;
    private int dividerHeight;
    private int leftInset;

    public ListDividerDecoration(Context context, int leftInset) {
        this.leftInset = leftInset;

        dividerHeight = 1;

        // One dp in pixels, used both as the stroke width and as the bottom offset of each item.
        dividerHeight = UiUtils.dpToPx(context, dividerHeight);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStrokeWidth(dividerHeight);
        dividerPaint.setColor(UiUtils.resolveThemeColor(context, Ids.dividerColor));
        dividerPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int dividerLeft = parent.getPaddingLeft() + leftInset;
        // The same inset is taken from the right edge, so the line is centered between the
        // paddings.
        int dividerRight = parent.getWidth() - parent.getPaddingRight() - leftInset;

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so the last attached child gets no line; that child
        // is the last visible item, not necessarily the last item in the list.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the rounded translation keeps the line with the item while it moves; for
            // example, bottom 200, margin 4 and translation 10.4 give y 214.
            float dividerTop = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            c.drawLine(dividerLeft, dividerTop, dividerRight, dividerTop, dividerPaint);
        }
    }
}
