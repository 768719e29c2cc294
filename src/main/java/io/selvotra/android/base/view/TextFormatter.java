package io.selvotra.android.base.view;

import android.content.Context;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.guessinput.MarkupParser;

import java.text.BreakIterator;

/**
 * Formats markup text with the app's MarkupParser. With a word listener set, each word of a
 * formatted text can be tapped and is handed to the listener.
 */
public class TextFormatter {

    public interface WordListener {
        void onWordClicked(String word);
    }

    private final MarkupParser parser;
    private WordListener wordListener;

    public TextFormatter(Context context) {
        parser = new MarkupParser(context);
    }

    public void setWordListener(WordListener wordListener) {
        this.wordListener = wordListener;
    }

    public Spannable format(String text) {
        Spannable spannable = parser.parse(text);

        if (wordListener != null) {
            String plain = spannable.toString();
            BreakIterator words = BreakIterator.getWordInstance();
            words.setText(plain);

            int start = words.first();
            for (int end = words.next(); end != BreakIterator.DONE; start = end, end = words.next()) {
                String word = plain.substring(start, end);
                if (Character.isLetterOrDigit(word.codePointAt(0))) {
                    spannable.setSpan(new WordSpan(word), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }

    /**
     * The list item of the string resource id for the key (the string named id's name + "_" +
     * key), formatted as plain text.
     */
    public String formatString(int id, String key) {
        return format(parser.getListItem(id, key)).toString();
    }

    private class WordSpan extends ClickableSpan {
        private final String word;

        WordSpan(String word) {
            this.word = word;
        }

        @Override
        public void onClick(View widget) {
            wordListener.onWordClicked(word);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A tappable word looks like the text around it.
        }
    }
}
