/*
 * Lists the languages a course can be requested for, one row each with a flag and a name. The name
 * falls back to the language code when it is null. The flag comes from FlagUtils, looked up by
 * icon id and language. A tap reports the row's icon id and language to the CourseListener.
 */
package io.selvotra.android.requestcourse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.requestcourse.R;

/**
 * The languages a course can be asked for, one row each with its flag and name; a tap picks it.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.Holder> {

    /**
     * Gets the picked row's icon id and language; the display name is not passed.
     */
    public interface CourseListener {
        void onCoursePicked(String iconId, String language);
    }

    /** A language, ordered by its shown name. */
    public static class CourseItem implements Comparable<CourseItem> {
        final String name;
        final String language;
        final String iconId;

        public CourseItem(String name, String language, String iconId) {
            this.name = name;
            this.language = language;
            this.iconId = iconId;
        }

        @Override
        public int compareTo(CourseItem other) {
            // Sorts by name, ignoring case, so "english" comes before "French". String.valueOf
            // turns a null name into the text "null", which sorts after "Norwegian".
            return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.flag);
            name = itemView.findViewById(R.id.text1);
        }
    }

    private final Context context;
    private final List<CourseItem> items;
    private final CourseListener listener;

    public CourseAdapter(Context context, List<CourseItem> items, CourseListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.request_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CourseItem item = items.get(position);
        // Shows the language code when the item has no display name.
        holder.name.setText(item.name != null ? item.name : item.language);
        Integer flag = FlagUtils.getFlagResource(item.iconId, item.language);
        if (flag != null) {
            holder.flag.setImageResource(flag);
        } else {
            // Clears the image when there is no flag, so a recycled row does not keep the flag of
            // the language it showed before.
            holder.flag.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured item belongs to this bind, so a recycled row reports its current
                // language.
                listener.onCoursePicked(item.iconId, item.language);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
