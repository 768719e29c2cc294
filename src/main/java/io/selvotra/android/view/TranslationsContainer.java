/*
 * Shows the translations of a TranslationSet as a vertical list of rows. The rows are an optional
 * forms row, then one numbered row for each non-empty word group of the set's entry (except its
 * current group) and of every other entry in its details. setTranslations must be called first: it
 * installs the layout manager, the fading item animator and a new adapter, then fills it with
 * entry titles hidden. The adapter keeps the full row list and a visible leading run that starts
 * with just the first row. Turning additional translations on appends the rest one row every 100
 * ms, and turning them off trims back to the first row.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.selvotra.android.R;
import io.selvotra.android.data.TranslationSet;
import io.selvotra.android.data.model.TranslationEntry;
import io.selvotra.android.data.model.TranslationGroup;
import io.selvotra.android.data.model.TranslationWord;
import io.selvotra.android.data.model.WordComment;
import io.selvotra.android.log.Logger;
import io.selvotra.android.utils.TaskRunner;
import io.selvotra.android.utils.ThemeUtils;
import io.selvotra.android.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class TranslationsContainer extends RecyclerView {
    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Set by setTranslations and read again on every rebuild, so showAdditionalTranslations2
     * depends on it having been set.
     */
    private TranslationSet translations;
    /**
     * Null until setTranslations runs; setAdditionalTranslationsVisible2 does nothing while it is
     * null.
     */
    private TranslationsAdapter adapter;

    public TranslationsContainer(Context context) {
        super(context);
    }

    public TranslationsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationsContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds prefix, title and suffix with single-space separators, prefix and suffix tinted with
     * primary_tgt_2, and always ends with a space. For example, prefix "to", no title and suffix
     * "sth" give "to", a space, a one-space placeholder at 3..4, a space and "sth": nine
     * characters in all.
     */
    private Spannable buildTranslationSpannable(TranslationEntry e, String title) {
        SpannableStringBuilder b = new SpannableStringBuilder();
        int spanColor = ThemeUtils.resolveColor(getContext(), R.attr.primary_tgt_2);

        if (!TextUtils.isEmpty(e.getPrefix())) {
            b.append(e.getPrefix());
            b.setSpan(new ForegroundColorSpan(spanColor), 0, b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A separator is added only when the prefix lacks one, so a prefix of "to " is not
            // followed by a double space.
            if (!e.getPrefix().endsWith(" ")) {
                b.append(" ");
            }
        }

        if (!TextUtils.isEmpty(title)) {
            b.append(title);
        } else {
            // placeholder span in place of the hidden title
            int s = b.length();
            b.append(" ");
            int e1 = b.length();
            // The placeholder covers exactly the one space just appended and is given 50dp and 1dp
            // sizes and the primary_tgt colour, so the row keeps a visible gap where the hidden
            // title goes.
            b.setSpan(new BlankSpan(ThemeUtils.dpToPx(getContext(), 50.0F), ThemeUtils.dpToPx(getContext(), 1.0F),
                    ThemeUtils.resolveColor(getContext(), R.attr.primary_tgt)), s, e1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(e.getSuffix())) {
            if (!e.getSuffix().startsWith(" ")) {
                b.append(" ");
            }

            int s = b.length();
            b.append(e.getSuffix());
            b.setSpan(new ForegroundColorSpan(spanColor), s, b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        b.append(" ");

        return b;
    }

    /**
     * Returns null for a group with no words, so the caller can skip it without using up a row
     * number. Otherwise the words pass through ViewHelper.sortWords and become a lemma row with
     * the given text, number and hint.
     */
    private TranslationItem buildItem(int number, Spannable text,
                                      List<TranslationWord> words, String hint) {
        if (words == null || words.size() <= 0) {
            return null;
        }

        ViewHelper.sortWords(words);

        TranslationItem item = new TranslationItem(TranslationsAdapter.TYPE_LEMMA, words, hint);

        item.setText(text);
        item.setNumber(number);

        return item;
    }

    /**
     * Rebuilds the whole row list; additionalVisible here only chooses real titles or blank
     * placeholders, not how many rows the adapter shows. Numbers start at 1 and rise only for rows
     * actually added. With top-entry groups A (current), B and C (no words), and another entry
     * with groups D and E, the rows are forms, B as 1, D as 2 and E as 3.
     */
    private void setAdapterItems(boolean additionalVisible) {
        int number = 1;
        ArrayList<TranslationItem> items;

        items = new ArrayList<>();
        // add forms row
        List<TranslationWord> forms = translations.getForms();
        if (forms.size() > 0) {
            ViewHelper.sortWords(forms);

            // The forms row carries no number, text or hint, and is bound by the plain holder, so
            // no number is shown for it.
            items.add(new TranslationItem(TranslationsAdapter.TYPE_FORMS, forms, ""));
        }

        // One Spannable is built for the top entry and shared by all of its group rows.
        Spannable text = buildTranslationSpannable(translations.getEntry(), additionalVisible ? translations.getEntry().getTitle() : null);
        // other groups in the parent entry
        for (TranslationGroup g : translations.getEntry().getGroups()) {
            // if it's the current group, skip
            if (g.getId().equals(translations.getGroup().getId())) {
                continue;
            }

            TranslationItem item = buildItem(
                    number,
                    text,
                    g.getWords(),
                    ThemeUtils.formatHint(translations.getEntry().getHintData()));
            if (item == null) {
                continue;
            }

            items.add(item);
            number++;
        }

        // other entries
        List<TranslationEntry> tt = translations.getDetails().getEntries();
        // A null entry list only means there are no rows beyond the top entry's groups.
        if (tt != null) {
            for (TranslationEntry e : tt) {
                // skip top level
                if (e.getId().equals(translations.getEntry().getId())) {
                    continue;
                }

                // Each other entry gets its own text and hint, reused for every one of its groups.
                text = buildTranslationSpannable(e, additionalVisible ? e.getTitle() : null);
                String hint = ThemeUtils.formatHint(e.getHintData());
                for (TranslationGroup g : e.getGroups()) {
                    TranslationItem item = buildItem(
                            number,
                            text,
                            g.getWords(),
                            hint);
                    if (item == null) {
                        continue;
                    }

                    items.add(item);
                    number++;
                }
            }
        }

        adapter.setItems(items);
    }

    /**
     * Each call installs a new adapter whose additionalVisible starts false. So afterwards only
     * the first row is shown and titles are hidden, whatever earlier calls did.
     */
    public void setTranslations(TranslationSet translations) {
        logger.info("init()");

        this.translations = translations;

        setLayoutManager(new LinearLayoutManager(getContext()));
        setItemAnimator(new TranslationItemAnimator());

        adapter = new TranslationsAdapter();
        setAdapter(adapter);

        setAdapterItems(false);
    }

    /**
     * Changes only how many rows are visible; titles stay as they were last built.
     */
    public void setAdditionalTranslationsVisible2(boolean additionalVisible) {

        logger.info("onAdditionalTranslationsVisible(): " + additionalVisible);

        if (adapter != null) {
            adapter.setAdditionalVisible(additionalVisible);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isEnabled()) {
            return false;
        }

        return super.onTouchEvent(e);
    }

    /**
     * Rebuilds every row with real entry titles instead of placeholders. How many appear follows
     * the adapter's current mode: all at once when additional translations are on, otherwise only
     * the first.
     */
    public void showAdditionalTranslations2() {
        setAdapterItems(true);
    }

    /**
     * Each row passed to b starts transparent and 20dp lower, then moves to full opacity and its
     * resting place over 200 ms. On end it sets both values again and hands the holder to k.
     */
    private class TranslationItemAnimator extends DefaultItemAnimator {
        @Override
        public boolean b(RecyclerView.ViewHolder holder) {
            holder.itemView.setAlpha(0);
            int translation = ThemeUtils.dpToPx(getContext(), 20.0F);
            holder.itemView.setTranslationY(translation);

            holder.itemView.animate().alpha(1).translationY(0).setDuration(200)
                    .setListener(new ThemeUtils.AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd() {
                            holder.itemView.setAlpha(1);
                            holder.itemView.setTranslationY(0);
                            k(holder);
                        }
                    }).start();
            return true;
        }
    }

    /**
     * One list row: type picks the layout, items are the words joined into the row text, and hint
     * is the optional line under it. text and number are set only for lemma rows.
     */
    private class TranslationItem {
        private int type;
        private List<TranslationWord> items;
        private String hint;

        private Spannable text;

        private int number;

        public void setNumber(int number) {
            this.number = number;
        }

        public void setText(Spannable text) {
            this.text = text;
        }

        private TranslationItem(int type, List<TranslationWord> items, String hint) {
            this.type = type;
            this.items = items;
            this.hint = hint;
        }
    }

    /**
     * items holds every row, and visibleItems holds the leading run of it that is displayed. That
     * run is all rows, only the first, or a growing run during a reveal, and every position the
     * RecyclerView asks about indexes visibleItems.
     */
    private class TranslationsAdapter extends RecyclerView.Adapter<TranslationsAdapter.TranslationViewHolder> {
        public static final int TYPE_FORMS = 1;
        public static final int TYPE_LEMMA = 2;

        /**
         * Adds the row number and the entry's prefix-title-suffix text to the shared word, comment
         * and hint binding.
         */
        public class LemmaViewHolder extends TranslationViewHolder {
            private TextView titleView;
            private TextView numberView;

            public LemmaViewHolder(View itemView) {
                super(itemView);

                titleView = (TextView) ViewHelper.findView(itemView, R.id.title);
                numberView = (TextView) ViewHelper.findView(itemView, R.id.numberText);
            }

            @Override
            public void bind(TranslationItem item) {
                super.bind(item);
                numberView.setText(String.valueOf(item.number));
                titleView.setText(item.text);
            }
        }

        public class TranslationViewHolder extends RecyclerView.ViewHolder {
            private TextView textView;
            private TextView commentView;
            private TextView hintView;

            public TranslationViewHolder(View itemView) {
                super(itemView);

                textView = (TextView) ViewHelper.findView(itemView, R.id.text);
                commentView = (TextView) ViewHelper.findView(itemView, R.id.comment);
                hintView = (TextView) ViewHelper.findView(itemView, R.id.hint);
            }

            /**
             * Joins the words with ", " and every comment of every word with "; ". Words a
             * (comments x, y) and b (comment z) give "a, b" and "x; y; z". The comment and hint
             * views are hidden when empty, so a reused holder never shows a previous row's values.
             */
            public void bind(TranslationItem item) {
                SpannableStringBuilder textBuilder = new SpannableStringBuilder();
                SpannableStringBuilder commentBuilder = new SpannableStringBuilder();

                for (TranslationWord word : item.items) {
                    Spannable textSpan = ViewHelper.formatWord(getContext(), word);
                    if (textBuilder.length() > 0) {
                        textBuilder.append(", ");
                    }
                    textBuilder.append(textSpan);

                    List<WordComment> comments = word.getComments();
                    if (comments == null || comments.size() <= 0) {
                        continue;
                    }

                    ViewHelper.sortComments(comments);

                    for (WordComment c : comments) {
                        if (commentBuilder.length() > 0) {
                            commentBuilder.append("; ");
                        }

                        commentBuilder.append(c.getText());
                    }
                }

                textView.setText(textBuilder);

                if (commentBuilder.length() > 0) {
                    commentView.setVisibility(View.VISIBLE);
                    commentView.setText(commentBuilder);
                } else {
                    commentView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.hint)) {
                    hintView.setText(item.hint);
                    hintView.setVisibility(View.VISIBLE);
                } else {
                    hintView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Both are null until setItems; getItemCount guards that case by reporting zero.
         */
        private List<TranslationItem> items, visibleItems;
        /**
         * Starts false in every adapter, so a fresh adapter shows only the first row.
         */
        private boolean additionalVisible = false;
        /**
         * Bumped by each clear. A pending reveal step compares it with the value it captured, so
         * turning translations off and quickly on again stops the older 100 ms chain instead of
         * running it beside the new one.
         */
        private int revealGeneration = 0;

        /**
         * Drops every visible row but the first, removing from the end. The change is signalled
         * even when there were zero or one rows and nothing was removed.
         */
        private void clearAdditionalTranslations() {
            logger.debug("showAdditionalTranslations(): remove");
            revealGeneration++;
            if (visibleItems.size() > 1) {
                // Runs size-1 times; for example, 4 visible rows lose 3 and 1 remains.
                for (int i = visibleItems.size() - 1; i > 0; i--) {
                    visibleItems.remove(visibleItems.size() - 1);
                }
            }
            notifyDataSetChanged();
        }

        // reveals the remaining items one by one while additional translations are visible
        private void revealNextTranslation() {
            // The flag check ends the chain once translations are turned off, and the size check
            // ends it once every row is visible.
            if (!additionalVisible) {
                return;
            }
            if (items.size() <= visibleItems.size()) {
                return;
            }

            // Rows are revealed in list order, so the next one sits right after the visible run;
            // with 5 rows and 2 visible, index 2 is inserted and another step is scheduled.
            final int pos = visibleItems.size();
            final TranslationItem item = items.get(pos);

            visibleItems.add(item);
            logger.debug("showAdditionalTranslations(): " + item.number + ", " + item.text.toString());

            // Signalling one insertion instead of a full reset lets the item animator animate just
            // this row.
            notifyItemInserted(pos);

            final int generation = revealGeneration;
            // Runs again 100 ms later through TaskRunner; the captured generation, not the flag,
            // is what stops a step left over from an earlier chain.
            TaskRunner.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation == revealGeneration) {
                        revealNextTranslation();
                    }
                }
            }, 100);
        }

        @Override
        public TranslationViewHolder onCreateViewHolder(ViewGroup parent, int t) {
            TranslationViewHolder h = null;
            View v;

            switch (t) {
                case TYPE_FORMS:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.translation_field, parent, false);
                    h = new TranslationViewHolder(v);
                    break;
                case TYPE_LEMMA:
                    v = LayoutInflater.from(getContext()).inflate(R.layout.translation_field_lemma, parent, false);
                    h = new LemmaViewHolder(v);
                    break;
            }

            return h;
        }

        @Override
        public void onBindViewHolder(TranslationViewHolder h, int i) {
            TranslationItem item = visibleItems.get(i);
            h.bind(item);
        }

        /**
         * Replaces the rows and resets the visible run without animation: all rows when additional
         * translations are on, otherwise just the first, or none for an empty list. A reveal step
         * still pending then ends at once, either on the flag or because every row is already
         * visible.
         */
        public void setItems(List<TranslationItem> items) {
            this.items = items;

            visibleItems = new ArrayList<>();

            if (additionalVisible) {
                visibleItems.addAll(this.items);
            } else {
                if (this.items.size() > 0) {
                    visibleItems.add(this.items.get(0));
                }
            }

            notifyDataSetChanged();
        }

        public void setAdditionalVisible(boolean additionalVisible) {
            logger.debug("setAdditionalTranslationsVisible(): " + additionalVisible);
            // Repeating the current value returns early, so a second "on" does not start a second
            // reveal chain.
            if (this.additionalVisible == additionalVisible) {
                return;
            }

            this.additionalVisible = additionalVisible;

            if (!this.additionalVisible) {
                clearAdditionalTranslations();
            } else {
                revealNextTranslation();
            }
        }

        @Override
        public int getItemCount() {
            return visibleItems == null ? 0 : visibleItems.size();
        }

        @Override
        public int getItemViewType(int i) {
            // Positions index visibleItems, matching getItemCount, not the full list.
            TranslationItem item = visibleItems.get(i);

            return item.type;
        }
    }
}
