package io.selvotra.android.view;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.guessinput.MarkupParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's markup parser that can also make each word of the parsed text clickable, for a
 * listener that shows the word's tooltip. The text view needs a link movement method for the
 * clicks to arrive.
 */
public class ClickableTextBuilder extends MarkupParser {
    private static final Pattern WORD = Pattern.compile("[\\p{L}\\p{M}\\p{N}'’-]+");

    public interface OnTextClickListener {
        void onTextClick(String word);
    }

    private OnTextClickListener listener;

    public ClickableTextBuilder(Context context) {
        super(context);
    }

    /**
     * The style values are those a SelvotraTextView hands its builder; the word spans keep the
     * text's own colour and font, so only the context is used.
     */
    public ClickableTextBuilder(Context context, int currentTextColor, int fontType, int defaultStyle, int alternateFontType,
                                int underlineWidth, int textColor, int highlightColor, int padding, boolean useStyle) {
        super(context);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    /**
     * Parses the markup; with a listener set, every word of the result becomes a span that hands
     * the word to it when clicked.
     */
    public Spannable build(CharSequence text) {
        Spannable spannable = parse(text);
        if (listener != null) {
            Matcher m = WORD.matcher(spannable);
            while (m.find()) {
                final String word = m.group();
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onTextClick(word);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // the word looks like the text around it
                    }
                }, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
