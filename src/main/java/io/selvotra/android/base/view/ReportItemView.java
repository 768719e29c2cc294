package io.selvotra.android.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * One report reason: the text is the item of the string list listKey that the code names.
 */
public class ReportItemView extends SelvotraTextView {

    public ReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(int listKey, String code, View.OnClickListener listener) {
        setLocalizedText(listKey, code, null);
        setOnClickListener(listener);
        setClickable(listener != null);
    }
}
