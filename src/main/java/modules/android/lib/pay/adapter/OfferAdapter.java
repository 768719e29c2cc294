/*
 * Lists offers in a RecyclerView and keeps a single selection. Each row shows a lifetime label or
 * a month count through a plurals resource, plus the price. A tap stores the tapped item, rebinds
 * every row so that only it is activated, then tells the callback, which can read getSelectedItem.
 */
package modules.android.lib.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import modules.android.lib.pay.R;

/**
 * The trial offer screen's offers: a row an offer with its price and length; a tap selects it,
 * and the screen hears of each change.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.RowHolder> {

    public interface Item {
        int getDurationMonths();

        String getPrice();

        boolean isLifetime();

        int getTrialDays();
    }

    public interface Callback {
        void onSelectionChanged();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView price;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
        }
    }

    private final Context context;
    private final List<Item> items;
    private final Callback callback;
    /**
     * Compared by identity in onBindViewHolder, so a preselected item shows as activated only if
     * it is the same object as one in items.
     */
    private Item selected;

    public OfferAdapter(Context context, List<Item> items, Item selected, Callback callback) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.callback = callback;
    }

    /** Null until an offer is preselected or tapped. */
    public Item getSelectedItem() {
        return selected;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.trial_offer_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final Item item = items.get(position);
        // The month count serves both as the plural quantity and as the inserted number; for
        // example, 6 selects the form for 6 and shows 6. Lifetime items skip the plural.
        holder.title.setText(item.isLifetime() ? context.getString(R.string.trial_offer_lifetime)
                : context.getResources().getQuantityString(R.plurals.trial_offer_months, item.getDurationMonths(), item.getDurationMonths()));
        holder.price.setText(item.getPrice());
        holder.itemView.setActivated(item == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = item;
                // Rebinds all rows, because the row of the previous selection must lose its
                // activated state too.
                notifyDataSetChanged();
                callback.onSelectionChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
