/*
 * RecyclerView adapter that shows a list of rows, each built from three strings and one row
 * layout. The constructor stores the list it is given, and that list is read again on every count
 * and every bind. onCreateViewHolder builds an ItemViewHolder that looks up its three text views
 * once. onBindViewHolder passes the item at the given position to that holder's bind, which copies
 * the strings into the views.
 */
package app.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.logging2.ErrorReporter;

import app.util.UiUtils;

import io.selvotra.android.base.view.SelvotraTextView;

import java.util.List;

import t6.LayoutIds;
import t6.ViewIds;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.BaseViewHolder> {

    /**
     * Holds the strings for one row; the constructor's text, visualText and translatedText
     * arguments become title, subtitle and caption in that order.
     */
    public static class ItemData {
        private String title;
        private String subtitle;
        private String caption;

        public ItemData(final String text, final String visualText, final String translatedText) {
            title = text;
            subtitle = visualText;
            caption = translatedText;
        }

        /**
         * The accessors are static and package-private and take the item as a parameter; the view
         * holder uses them when binding.
         */
        static String getTitle(final ItemData i) {
            return i.title;
        }

        static String getSubtitle(final ItemData i) {
            return i.subtitle;
        }

        static String getCaption(final ItemData i) {
            return i.caption;
        }
    }

    private List<ItemData> items;
    private Context context;

    private ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());

    public ItemAdapter(final Context context, final List<ItemData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemAdapter.BaseViewHolder holder, int position) {
        // The position must lie within the list; a null list never gets here, because getItemCount
        // reports zero for it.
        holder.bind(items.get(position));
    }


    @Override
    public @NonNull BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row's layout params be resolved against
        // the RecyclerView, while RecyclerView itself adds the row.
        return new ItemViewHolder(LayoutInflater.from(
                context).inflate(LayoutIds.itemRow, parent, false));

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every row has the same view type, so onCreateViewHolder ignores viewType and always
        // builds an ItemViewHolder.
        return 0;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter; subclasses fill
     * their views from one item in bind.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        BaseViewHolder(@NonNull final View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public abstract void bind(final ItemData item);
    }

    public class ItemViewHolder extends BaseViewHolder {
        private SelvotraTextView titleView;

        private SelvotraTextView captionView;

        private SelvotraTextView subtitleView;

        ItemViewHolder(@NonNull final View itemView) {
            super(itemView);
            // Looked up once per holder and reused each time the recycled holder is bound to
            // another item.
            captionView = UiUtils.findChildView(itemView, ViewIds.textView);
            titleView = UiUtils.findChildView(itemView, ViewIds.visualTextView);
            subtitleView = UiUtils.findChildView(itemView, ViewIds.translationView);
        }

        @Override
        public void bind(final ItemData item) {
            // The title goes to the view found under textView, the subtitle to the one under
            // visualTextView and the caption to the one under translationView.
            captionView.setText(ItemData.getTitle(item));
            titleView.setText(ItemData.getSubtitle(item));
            subtitleView.setText(ItemData.getCaption(item));
        }
    }
}
