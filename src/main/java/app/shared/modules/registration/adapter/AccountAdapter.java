/*
 * Feeds a RecyclerView from a caller-supplied list of Item rows and keeps one selected account
 * index, which it marks through the activated state on bind. Tapping an account row moves the
 * index and rebinds every row. Tapping any other row calls the Listener. getSelectedAccount reads
 * back the current choice.
 */
package app.shared.modules.registration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.shared.modules.registration.R;
import io.selvotra.android.base.data.model.Account;

/**
 * The welcome-back screen's list: a row a stored account, of which a tap selects one, and the row
 * that adds another account.
 */
public class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.RowHolder> {

    public interface Listener {
        void onAddAccount();
    }

    public interface Item {
    }

    /**
     * Wraps one Account, whose email becomes the row text.
     */
    public static class AccountItem implements Item {
        final Account account;

        public AccountItem(Account account) {
            this.account = account;
        }
    }

    public static class AddAccountItem implements Item {
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    /**
     * The list reference is kept as passed, so the caller's later changes to it reach the screen
     * only after a notify call.
     */
    private final List<Item> items;
    private final Context context;
    private final Listener listener;
    /** The first account is selected until another is tapped. */
    private int selected = 0;

    public AccountAdapter(List<Item> items, Context context, Listener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /** Null when the list holds no account. */
    public Account getSelectedAccount() {
        // Checks the bounds before calling get, so an empty list yields null instead of an
        // IndexOutOfBoundsException. A selected index that lands on a non-account row also yields
        // null.
        return selected < items.size() && items.get(selected) instanceof AccountItem ? ((AccountItem) items.get(selected)).account : null;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the account_item layout whatever its kind. Passing false leaves attaching
        // to the RecyclerView.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.account_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final RowHolder holder, int position) {
        Item item = items.get(position);
        if (item instanceof AccountItem) {
            holder.text.setText(((AccountItem) item).account.email);
            // The activated state and the click listener are set in both branches because a
            // recycled holder may last have shown the other row kind.
            holder.itemView.setActivated(position == selected);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound position,
                    // which may be stale. notifyDataSetChanged then rebinds all rows, so the
                    // previously selected row loses its activated state.
                    selected = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.text.setText(R.string.add_account_row);
            holder.itemView.setActivated(false);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAddAccount();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
