/*
 * Shows a fixed list of feature strings in a RecyclerView, one text row each. The row count is the
 * length of the resource table, and each bound row takes the string at its position. Rows are
 * inflated with the context given at construction.
 */
package modules.android.lib.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import modules.android.lib.pay.R;

/**
 * The trial offer screen's list of what the trial unlocks: the features of the trial's welcome
 * pages, a row each.
 */
public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.RowHolder> {
    /**
     * The order here is the display order. Adding an id adds a row with no other change, since
     * getItemCount reads this length.
     */
    private static final int[] FEATURES = {
            R.string.trial_start_doorslam_title_selvotra_unlimited,
            R.string.trial_start_doorslam_title_voice,
            R.string.trial_start_doorslam_title_challenges,
            R.string.trial_start_doorslam_title_wordlist,
    };

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView text;

        RowHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }

    private final Context context;

    public FeatureAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.trial_feature_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        holder.text.setText(FEATURES[position]);
    }

    @Override
    public int getItemCount() {
        return FEATURES.length;
    }
}
