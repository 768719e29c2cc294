/*
 * Fills three text views from an idiom's translation parts, rebuilding its child layout on every
 * bind. bindTranslation joins the formatted parts with ", " into the main text, and joins the text
 * of every part's entries with "; " into a comment line that is shown only when non-empty. The
 * hint is always hidden. Callers read the main text view and comment visibility through the
 * getters.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.selvotra.android.learn.LayoutIds;
import io.selvotra.android.learn.ViewIds;

import io.selvotra.android.base.data.Idiom;
import io.selvotra.android.base.data.Translation;
import io.selvotra.android.base.utils.ViewHelper;

import java.util.List;

public class MainTranslationFieldView extends FrameLayout {

    private TextView translationTextView;
    private TextView commentView;
    private TextView hintView;

    public MainTranslationFieldView(Context context) {

        super(context);
    }

    public MainTranslationFieldView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public MainTranslationFieldView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public void bindTranslation(Idiom idiom) {

        // Clearing and re-inflating on each bind means the field lookups below always point at the
        // current children.
        removeAllViews();
        inflate(getContext(), LayoutIds.translation_field, this);
        translationTextView = (TextView) ViewHelper.findView(this, ViewIds.text);
        commentView = (TextView) ViewHelper.findView(this, ViewIds.comment);
        hintView = (TextView) ViewHelper.findView(this, ViewIds.hint);

        SpannableStringBuilder mainTrans = new SpannableStringBuilder();
        SpannableStringBuilder comment = new SpannableStringBuilder();

        // Example: parts A (entries x, y) and B (no entries) give main text "A, B" and comment "x;
        // y".
        for (Translation.Part part : idiom.getTranslationParts()) {
            Spannable partText = ViewHelper.formatTranslation(getContext(), part);
            if (mainTrans.length() > 0) {
                mainTrans.append(", ");
            }
            mainTrans.append(partText);

            List<Translation.Entry> list = part.getEntries();
            if (list != null && list.size() > 0) {
                // Each entry list is passed to prepareEntries before its texts are read.
                ViewHelper.prepareEntries(list);
                for (Translation.Entry entry : list) {
                    if (comment.length() > 0) {
                        comment.append("; ");
                    }
                    comment.append(entry.getText());
                }
            }
        }

        translationTextView.setText(mainTrans);
        if (comment.length() > 0) {
            commentView.setVisibility(View.VISIBLE);
            commentView.setText(comment);
        } else {
            commentView.setVisibility(View.GONE);
        }

        hintView.setVisibility(View.GONE);
    }

    public TextView getTranslationText() {

        return translationTextView;
    }

    public boolean isCommentVisible() {

        // False before the first bind, since commentView stays null until then.
        return commentView != null && commentView.getVisibility() == View.VISIBLE;
    }
}
