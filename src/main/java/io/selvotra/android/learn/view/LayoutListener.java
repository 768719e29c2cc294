/*
 * Waits for the first global layout in which the context text has a Layout, then unregisters
 * itself. If insertNewlines changed the text, it sets the text again and posts a RelayoutTask, so
 * the inputs are positioned using the new line breaks; otherwise it positions them right away.
 */
package io.selvotra.android.learn.view;

import android.text.SpannableStringBuilder;
import android.view.ViewTreeObserver;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GuessGameContextViewV2 owner;
    final SpannableStringBuilder builder;

    LayoutListener(GuessGameContextViewV2 owner, SpannableStringBuilder builder) {
        this.owner = owner;
        this.builder = builder;
    }

    @Override
    public void onGlobalLayout() {
        // wait until the text has been laid out
        if (owner.contextView.getLayout() == null) {
            return;
        }

        owner.contextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        boolean newlines = owner.insertNewlines(builder);

        if (newlines) {
            owner.contextView.setText(builder);
            owner.contextView.post(new RelayoutTask(this));
        } else {
            owner.positionInputs(builder);
        }
    }
}
