/*
 * Binds a list of history entries to rows, each built from one layout. A row shows a duration
 * summary, a colored learned-count and accuracy line, a relative date, two connector lines and a
 * status background. Date columns share one width across all rows: the adapter keeps the widest
 * measured date and refreshes every row when that width grows. HistoryEntry carries the per-row
 * values, and its line types tell HistoryItemLine whether to draw a solid line, dashes or nothing.
 */
package io.selvotra.android.insights.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import core.StringIds;
import app.logging2.ErrorReporter;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.resources.Colors;
import app.resources.DrawableIds;
import app.progress.Duration;
import app.util.UiUtils;
import app.util.UiUtilsK;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ItemViewHolder> {

    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    private Context context;
    private List<HistoryEntry> items;
    /**
     * The date column width shared by all rows. It starts at 74 dp and only ever grows, to the
     * widest date text measured so far.
     */
    private int maxTextWidth;

    public HistoryAdapter(Context context) {
        this.context = context;
        this.maxTextWidth = UiUtils.dpToPx(context, 74.0f);
    }


    @Override
    public HistoryAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // getItemViewType always returns 0, so every position gets a HistoryViewHolder.
        switch (viewType) {
            default:
                return new HistoryViewHolder(LayoutInflater.from(context)
                        .inflate(LayoutIds.historyItem, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ItemViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // items stays null until setItems is called, so the list shows no rows before then.
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    public void setItems(List<HistoryEntry> items) {
        this.items = items;
        // Refreshes every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    /**
     * Base holder that keeps the inflated row as rootView and requires subclasses to fill it from
     * one entry.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        protected View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public abstract void bind(HistoryEntry entry);
    }

    public class HistoryViewHolder extends ItemViewHolder {

        private TextView cardsText;
        private HistoryItemLine cardsLine;
        private HistoryItemLine accuracyLine;
        private View statusView;
        private SelvotraTextView durationText;
        private SelvotraTextView statsText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            cardsText = (TextView) UiUtils.findChildView(itemView, ViewIds.historyDate);
            cardsLine = (HistoryItemLine) UiUtils.findChildView(itemView, ViewIds.cardsLine);
            accuracyLine = (HistoryItemLine) UiUtils.findChildView(itemView, ViewIds.accuracyLine);
            statusView = (View) UiUtils.findChildView(itemView, ViewIds.status);
            durationText = (SelvotraTextView) UiUtils.findChildView(itemView, ViewIds.durationText);
            statsText = (SelvotraTextView) UiUtils.findChildView(itemView, ViewIds.statsText);
        }

        @Override
        public void bind(HistoryEntry entry) {
            //text
            Map<String, String> map = new HashMap<>();
            // These map keys fill placeholders in the summary resource; hours and minutes come
            // from a Duration built from the entry's milliseconds.
            map.put("cards", String.valueOf(entry.cards));
            Duration d = new Duration(entry.timeMillis);
            map.put("hrs", String.valueOf(d.getHours()));
            map.put("mins", String.valueOf(d.getMinutes()));
            durationText.setXmlResource(StringIds.historyItemSummary, map);

            //learned stats
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Builds the stats text with each number in its own color. For example, learnedCount
            // 12 and percent 85 give "12 | 85%", with "12" in the learned color and "85%" in the
            // accuracy color.
            SpannableStringBuilder sbLearned = new SpannableStringBuilder(String.valueOf(entry.learnedCount));
            sbLearned.setSpan(new ForegroundColorSpan(context.getResources().getColor(Colors.learnedWords)),
                    0,
                    sbLearned.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE       );

            SpannableStringBuilder sbPercent = new SpannableStringBuilder(String.valueOf(entry.percent)).append("%");
            sbPercent.setSpan(new ForegroundColorSpan(context.getResources().getColor(Colors.accuracy)),
                    0,
                    sbPercent.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE       );

            ssb.append(sbLearned).append(" | ").append(sbPercent);
            statsText.setText(ssb);

            //date
            String ds = UiUtilsK.formatRelativeDate(context, entry.date);
            cardsText.setText(ds);
            // If this date is wider than the shared width, the width grows and a full refresh is
            // posted to the main thread. That way rows bound earlier get the new width, and the
            // refresh runs after this bind rather than inside it.
            int w = measureTextWidth(cardsText, ds);
            if (w > maxTextWidth) {
                maxTextWidth = w;
                ThreadDispatcher.getInstance().postMain(HistoryAdapter.this::notifyDataSetChanged);
            }
            // Applied on every bind, so a recycled row never keeps an older, narrower width.
            cardsText.getLayoutParams().width = maxTextWidth;

            //cards line
            if (entry.cardsLineType == 1) {
                cardsLine.setVisibility(View.INVISIBLE);
            } else {
                cardsLine.setVisibility(View.VISIBLE);
                cardsLine.setType(entry.cardsLineType);
            }

            //accuracy line
            if (entry.accuracyLineType == 1) {
                accuracyLine.setVisibility(View.INVISIBLE);
            } else {
                accuracyLine.setVisibility(View.VISIBLE);
                accuracyLine.setType(entry.accuracyLineType);
            }

            //status
            if (entry.mastered) {
                statusView.setBackgroundResource(DrawableIds.statusMastered);
            } else if (entry.highlighted) {
                statusView.setBackgroundResource(DrawableIds.statusHighlighted);
            } else {
                statusView.setBackgroundResource(DrawableIds.statusDefault);
            }

        }
    }

    private int measureTextWidth(TextView tv, String str) {
        return Math.round(tv.getPaint().measureText(str));
    }

    /**
     * Per-row values for the adapter. Both line types default to 0, which draws a solid line,
     * until their setters are called. The with methods change this same entry and return it for
     * chaining.
     */
    public static class HistoryEntry {

        private int cards;
        private long timeMillis;
        private int learnedCount;
        private int percent;
        private int cardsLineType;
        private int accuracyLineType;
        private LocalDate date;
        private boolean mastered = false;
        private boolean highlighted = false;

        public HistoryEntry(int cards, long timeMillis, int learnedCount, int percent, LocalDate date) {
            this.cards = cards;
            this.timeMillis = timeMillis;
            this.learnedCount = learnedCount;
            this.percent = percent;
            this.date = date;
        }

        public int getPercent() {
            return percent;
        }

        public LocalDate getDate() {
            return date;
        }

        public int getLearnedCount() {
            return learnedCount;
        }

        public void setAccuracyLineType(int type) {
            this.accuracyLineType = type;
        }

        public HistoryEntry withMastered(boolean value) {
            this.mastered = value;
            return this;
        }

        public HistoryEntry withHighlighted(boolean value) {
            this.highlighted = value;
            return this;
        }

        //0 - line
        //1 - space
        //2 - dashes
        public void setCardsLineType(int type) {
            this.cardsLineType = type;
        }
    }
}
