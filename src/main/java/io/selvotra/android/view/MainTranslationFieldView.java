/*
 * Renders a card's meanings as one comma-joined line of styled text, with every meaning part
 * gathered into a semicolon-joined comment line below it. The view is empty until bind runs; bind
 * inflates the layout, fills both lines and decides which optional lines are shown.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.Card;
import io.selvotra.android.data.model.Meaning;
import io.selvotra.android.data.model.MeaningPart;
import io.selvotra.android.utils.ViewUtils;

import java.util.List;

public class MainTranslationFieldView extends FrameLayout {
    private TextView textView;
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

    /**
     * Each call clears the children and inflates the layout again, so the stored views always
     * belong to the current layout and rebinding does not stack copies. Example: meaning "a" with
     * parts "x" and "y", then meaning "b" with no parts, gives text "a, b" and comment "x; y".
     */
    public void bind(Card card) {
        removeAllViews();
        View.inflate(getContext(), R.layout.translation_field, this);
        this.textView = (TextView) ViewUtils.findView(this, R.id.text);
        this.commentView = (TextView) ViewUtils.findView(this, R.id.comment);
        this.hintView = (TextView) ViewUtils.findView(this, R.id.hint);

        SpannableStringBuilder textBuilder = new SpannableStringBuilder();
        SpannableStringBuilder commentBuilder = new SpannableStringBuilder();

        for(Meaning meaning : card.getMeanings()) {
            Spannable m = ViewUtils.meaningToSpannable(getContext(), meaning);
            if(textBuilder.length() > 0) {
                textBuilder.append(", ");
            }
            textBuilder.append(m);

            List<MeaningPart> parts = meaning.getParts();
            // Parts from every meaning go into one shared comment builder, so the "; " separators
            // run across meaning boundaries. A null or empty part list adds nothing.
            if(parts != null && parts.size() > 0) {
                ViewUtils.sortMeaningParts(parts);

                for(MeaningPart p : parts) {
                    if(commentBuilder.length() > 0) {
                        commentBuilder.append("; ");
                    }
                    commentBuilder.append(p.getText());
                }
            }
        }

        this.textView.setText(textBuilder);
        // An empty comment line is collapsed rather than shown blank. The hint line is always
        // hidden here.
        if(commentBuilder.length() > 0) {
            this.commentView.setVisibility(VISIBLE);
            this.commentView.setText(commentBuilder);
        }
        else {
            this.commentView.setVisibility(GONE);
        }

        hintView.setVisibility(GONE);
    }

    /**
     * The null check covers calls made before the first bind, which return false.
     */
    public boolean isCommentVisible() {
        return commentView != null && commentView.getVisibility() == VISIBLE;
    }
}
