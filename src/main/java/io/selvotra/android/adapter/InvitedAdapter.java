/*
 * Binds each RefereeDetails to an invited_item row that shows the friend's name and email.
 */
package io.selvotra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.selvotra.android.R;
import io.selvotra.android.api.model.RefereeDetails;
import io.selvotra.android.api.model.RefereeUser;

/** The invite screen's list of invited friends: one row a friend, its name and email. */
public class InvitedAdapter extends RecyclerView.Adapter<InvitedAdapter.Holder> {
    private final Context context;
    /**
     * The list is kept by reference. After changing it, a caller must call one of the notify
     * methods.
     */
    private final List<RefereeDetails> items;

    public InvitedAdapter(Context context, List<RefereeDetails> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.invited_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // When a referral has no user, both fields are set to null, which leaves the row blank.
        RefereeUser user = items.get(position).getUser();
        holder.name.setText(user != null ? user.getName() : null);
        holder.email.setText(user != null ? user.getEmail() : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView email;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.invitedName);
            email = view.findViewById(R.id.invitedEmail);
        }
    }
}
