/*
 * Fills a RecyclerView with one row per GrammarItem, each wrapping a course index entry. Until
 * setItems is called the list is null and the adapter reports no rows. onCreateViewHolder inflates
 * the grammarEntry layout into a GrammarViewHolder. onBindViewHolder passes the item at the given
 * position to bind, which shows the entry title as markup and sends clicks on the row to the
 * listener given to the constructor.
 */
package io.selvotra.android.grammar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.resources.Ids;
import grammarres.Layouts;

import io.selvotra.android.base.view.SelvotraTextView;

import java.util.List;

import app.logging2.ErrorReporter;

import app.util.UiUtils;

public class GrammarAdapter extends RecyclerView.Adapter<GrammarAdapter.BaseViewHolder> {
    private ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());

    private Context context;
    private OnGrammarClickListener listener;
    /**
     * Null until setItems is called; getItemCount treats null as empty, so onBindViewHolder is not
     * reached before then.
     */
    private List<GrammarItem> items;

    public GrammarAdapter(Context context, OnGrammarClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        return new GrammarAdapter.GrammarViewHolder(inflater.inflate(Layouts.grammarEntry, parent, false));
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * There is only one view type, which is why onCreateViewHolder ignores viewType and always
     * builds a GrammarViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public void setItems(List<GrammarItem> items) {
        this.items = items;

        // This rebinds every visible row, because the adapter keeps no record of which items
        // changed.
        notifyDataSetChanged();
    }

    public interface OnGrammarClickListener {
        void onItemClick(io.selvotra.android.business.model.CourseIndex.CourseIndexItem entry);
    }

    /**
     * Declared as a non-static inner class so its subclasses can reach the adapter's listener
     * field.
     */
    abstract public class BaseViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;

        public BaseViewHolder(View view) {
            super(view);

            rootView = view;
        }

        public abstract void bind(GrammarAdapter.GrammarItem item);
    }

    public class GrammarViewHolder extends GrammarAdapter.BaseViewHolder {
        private io.selvotra.android.base.view.SelvotraTextView textView;

        public GrammarViewHolder(View view) {
            super(view);

            textView = (SelvotraTextView) UiUtils.findChildView(view, Ids.title);
        }

        @Override
        public void bind(GrammarAdapter.GrammarItem item) {
            textView.setXml(item.entry.getTitle());

            // Holders are recycled, so each bind replaces the click listener; the lambda captures
            // the item bound now, and a click therefore reports the row's current entry.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item.entry);
                }
            });
        }
    }

    /**
     * Wraps a single CourseIndexItem, which the holder reads for both the title and the click
     * callback.
     */
    public static class GrammarItem {
        public io.selvotra.android.business.model.CourseIndex.CourseIndexItem entry;

        public GrammarItem(io.selvotra.android.business.model.CourseIndex.CourseIndexItem item) {
            this.entry = item;
        }
    }
}
