/*
 * Binds each LevelItem to a levels_item cell. The cell's opacity comes from unlocked, and its
 * background and progress bar from state. A caller builds the items, sets unlocked, progress and
 * max on each, and then passes the list, which is kept by reference.
 */
package io.selvotra.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.selvotra.android.R;

/** The levels grid of the levels screen: one cell a level, its number, state and progress. */
public class LevelsAdapter extends RecyclerView.Adapter<LevelsAdapter.Holder> {
    private final Context context;
    private final List<LevelItem> items;

    public LevelsAdapter(Context context, List<LevelItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.levels_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        LevelItem item = items.get(position);
        holder.number.setText(String.valueOf(item.level));
        // 1 = current level, 2 = upcoming level, 0 = passed level; a locked level is dimmed.
        holder.itemView.setAlpha(item.unlocked ? 1f : 0.4f);
        // Only the current level (state 1) gets the button background. Passed and upcoming levels
        // share the plain one.
        holder.number.setBackgroundResource(item.state == 1 ? R.drawable.ph_button : R.drawable.ph_background);
        // INVISIBLE rather than GONE keeps the bar's space, so cells without a bar stay the same
        // size as the current one.
        holder.progress.setVisibility(item.state == 1 ? View.VISIBLE : View.INVISIBLE);
        // The max is set before the progress because ProgressBar clamps progress to the max it has
        // at that moment. For example, progress 8 set under an old max of 5 would be stored as 5.
        holder.progress.setMax(item.max);
        holder.progress.setProgress(item.progress);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView number;
        final ProgressBar progress;

        Holder(View view) {
            super(view);
            number = view.findViewById(R.id.levelNumber);
            progress = view.findViewById(R.id.levelProgress);
        }
    }

    /**
     * level and state are fixed at construction. Until the setters run, unlocked is false and
     * progress and max are 0, so the cell is dimmed and its bar empty.
     */
    public static class LevelItem {
        final int level;
        final int state;
        boolean unlocked;
        int progress;
        int max;

        public LevelItem(int level, int state) {
            this.level = level;
            this.state = state;
        }

        public void setUnlocked(boolean unlocked) {
            this.unlocked = unlocked;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setMax(int max) {
            this.max = max;
        }
    }
}
