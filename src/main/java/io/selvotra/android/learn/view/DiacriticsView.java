/*
 * An overlay that lays out a set of strings as tappable items in rows, fades in when shown and
 * fades out when dismissed. It reports the picked string to a listener supplied by the caller.
 * show() rebuilds the rows, makes a tap on the backdrop or on the view itself hide the overlay,
 * and starts a 250 ms fade-in. Picking an item calls the listener and then hide(). The child views
 * are looked up in onAttachedToWindow, so show() needs the view to be attached first.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import db.DimenIds;
import db.LayoutIds;
import db.ViewIds;

import io.selvotra.android.base.view.SelvotraTextView;

import s9.Logger;

import z9.AnimationHelper;
import z9.FeatureFlags;

public class DiacriticsView extends FrameLayout {
    private Logger logger = new Logger(this.getClass().getSimpleName());

    /**
     * Both stay null until onAttachedToWindow runs.
     */
    private View backdrop;
    private LinearLayout rowsContainer;

    public DiacriticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.backdrop = (View) FeatureFlags.findChildView(this, ViewIds.diacriticsBackdrop);
        this.rowsContainer = (LinearLayout) FeatureFlags.findChildView(this, ViewIds.diacriticsRows);
        // Clears the flag FrameLayout sets by default, so this view's own drawing pass runs.
        this.setWillNotDraw(false);
        this.setup();
    }

    private void setup() {
    }

    private void addDiacritics(String[] diacritics, final OnDiacriticListener listener) {
        // Exactly 8 items already split into 2 rows of 4, because the row count is length / 8 plus
        // one.
        int itemsPerRow = 8;
        // Row split examples: 10 items give 2 rows of 5, 9 give rows of 5 and 4, and 7 give one
        // row (itemsPerColumn 7). With no items the loop never runs, so the modulo below never
        // divides by 0.
        int rows = (int) ((float) diacritics.length / itemsPerRow) + 1;
        int itemsPerColumn = diacritics.length / rows;
        itemsPerColumn += diacritics.length % rows == 0 ? 0 : 1;

        // Drops the rows from an earlier show() so repeated calls do not pile up items.
        this.rowsContainer.removeAllViews();
        LinearLayout currentRow = null;

        int itemWidth = this.getContext().getResources().getDimensionPixelSize(DimenIds.diacriticWidth);
        int itemHeight = this.getContext().getResources().getDimensionPixelSize(DimenIds.diacriticHeight);

        for (int i = 0; i < diacritics.length; i++) {
            // A new row starts every itemsPerColumn items. Index 0 always starts one, so
            // currentRow is set before the first item is added.
            if (i % itemsPerColumn == 0) {
                currentRow = (LinearLayout) View.inflate(this.getContext(), LayoutIds.diacriticsRow, null);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // every other row is shifted by half an item
                if ((i / itemsPerColumn) % 2 != 0) {
                    lp.leftMargin = itemWidth / 2;
                }
                currentRow.setLayoutParams(lp);
                this.rowsContainer.addView(currentRow);
            }

            SelvotraTextView tv = (SelvotraTextView) View.inflate(this.getContext(), LayoutIds.diacriticItem, null);
            final String d = diacritics[i];

            tv.setText(d);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener captures its own string. The pick is reported before the
                    // fade-out starts.
                    listener.onPicked(d);
                    DiacriticsView.this.hide();
                }
            });

            tv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));

            currentRow.addView(tv);
        }
    }

    /**
     * Only GONE counts as hidden; an INVISIBLE view is reported as visible.
     */
    public boolean isVisible() {
        return this.getVisibility() != View.GONE;
    }

    /**
     * Fades to alpha 0 over 250 ms, then sets alpha back to 1 and the view to GONE, so the next
     * show() starts from a known state. It does nothing when the view is already GONE.
     */
    public void hide() {
        if (this.isVisible()) {
            AnimationHelper.animate(this, true, 250, new AnimationHelper.AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    DiacriticsView.this.setAlpha(1);
                    DiacriticsView.this.setVisibility(View.GONE);
                }
            }).alpha(0).start();
        }
    }

    public void show(String[] diacritics, final OnDiacriticListener listener) {
        this.logger.log("show()");

        this.addDiacritics(diacritics, listener);

        this.backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiacriticsView.this.hide();
            }
        });

        // While the overlay is visible, a touch that reaches this listener hides it and is
        // consumed. Otherwise the touch is passed on.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (DiacriticsView.this.isVisible()) {
                    DiacriticsView.this.hide();
                    return true;
                }

                return false;
            }
        });

        // The view is made visible at alpha 0 first so the fade starts from transparent. The end
        // listener then pins alpha at 1.
        this.setVisibility(View.VISIBLE);
        this.setAlpha(0);

        AnimationHelper.animate(this, false, 250, new AnimationHelper.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                DiacriticsView.this.setAlpha(1);
            }
        }).alpha(1).start();
    }

    public interface OnDiacriticListener {
        void onPicked(String diacritic);
    }
}
