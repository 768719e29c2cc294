/*
 * Binds a list of report codes to ReportItemView rows and passes a tap on a row to the listener
 * along with that row's item. Each row gets its code together with listKey through setItem; the
 * adapter itself only passes listKey along.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.R;
import io.selvotra.android.base.view.ReportItemView;

import java.util.List;

/**
 * The report reasons of ReportProblemActivity, one row per code, named from the string list
 * listKey.
 */
public class ReportItemAdapter extends RecyclerView.Adapter<ReportItemAdapter.ReportViewHolder> {

    public interface Listener {
        void onItemClick(ReportItem item);
    }

    public static class ReportItem {

        private final String code;

        public ReportItem(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {

        public ReportViewHolder(ReportItemView itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final List<ReportItem> items;
    private final Listener listener;
    private final int listKey;

    /**
     * The list is stored as passed, not copied; when it changes, the adapter must be notified
     * before the RecyclerView reads it again.
     */
    public ReportItemAdapter(Context context, List<ReportItem> items, Listener listener, int listKey) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.listKey = listKey;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of report_item_view must be a ReportItemView, or this cast throws
        // ClassCastException.
        return new ReportViewHolder((ReportItemView) LayoutInflater.from(context).inflate(R.layout.report_item_view, parent, false));
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        // The click lambda captures this position's item at bind time, so a recycled row reports
        // the item it was last bound to.
        ReportItem item = items.get(position);
        ((ReportItemView) holder.itemView).setItem(listKey, item.getCode(), v -> listener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
