/*
 * Builds one RecyclerView list from four item lists joined in a fixed order, with every row
 * inflated from the same layout and holding a title and a subtitle. setCourses and setUpsells swap
 * in new list references and rebind everything. onBindViewHolder rebuilds the joined list through
 * rows() for each row it binds, and getItemCount sums the same four sizes, so positions and the
 * count agree. Row taps go to the Listener given to the constructor.
 */
package io.selvotra.android.base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.data.CoursesTable;
import io.selvotra.android.R;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.base.view.SelvotraTextView;

/**
 * The first-course list: the upsells placed before the courses, the courses in the app's
 * interface language, the other courses, then the upsells placed after them. A tap on a course
 * picks it; an upsell's button opens its link.
 */
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.RowHolder> {

    /**
     * Called from the click listeners that onBindViewHolder sets on each row.
     */
    public interface Listener {
        void onCoursePicked(CoursesTable course);

        void onUpsellButtonClicked(String url);
    }

    /** A course or an upsell. */
    public static class Item {
        /**
         * The constructors leave exactly one of course and upsell non-null; onBindViewHolder
         * checks course to choose how to bind the row.
         */
        final CoursesTable course;
        final Upsell upsell;

        public Item(CoursesTable course) {
            this.course = course;
            this.upsell = null;
        }

        public Item(Upsell upsell) {
            this.course = null;
            this.upsell = upsell;
        }
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final SelvotraTextView title;
        final SelvotraTextView subtitle;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
        }
    }

    private final Context context;
    private final Listener listener;
    /**
     * Each list starts empty, so getItemCount returns 0 before either setter is called.
     */
    private List<Item> preUpsells = new ArrayList<>();
    private List<Item> postUpsells = new ArrayList<>();
    private List<Item> matching = new ArrayList<>();
    private List<Item> others = new ArrayList<>();

    public CourseAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Keeps the caller's lists themselves rather than copies. A null list makes getItemCount
     * throw.
     */
    public void setCourses(List<Item> matching, List<Item> others) {
        this.matching = matching;
        this.others = others;
        notifyDataSetChanged();
    }

    public void setUpsells(List<Item> preUpsells, List<Item> postUpsells) {
        this.preUpsells = preUpsells;
        this.postUpsells = postUpsells;
        notifyDataSetChanged();
    }

    /**
     * Builds a new list on every call. For example, with 1 upsell before, 2 matching courses, 3
     * other courses and 1 upsell after, position 0 is the first upsell, positions 1–2 are the
     * matching courses, 3–5 are the other courses and 6 is the last upsell.
     */
    private List<Item> rows() {
        List<Item> rows = new ArrayList<>(preUpsells);
        rows.addAll(matching);
        rows.addAll(others);
        rows.addAll(postUpsells);
        return rows;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.first_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // final, so that the click listener below can capture the item.
        final Item item = rows().get(position);
        if (item.course != null) {
            holder.title.setText(item.course.name);
            holder.subtitle.setText(item.course.subtitle);
            // A new listener is set on every bind, replacing the one left on a recycled holder, so
            // a tap reports the row that is currently shown.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCoursePicked(item.course);
                }
            });
        } else {
            Upsell.UpsellContent content = item.upsell.getContent();
            // Only the first banner is used. With no banners, the subtitle falls back to getText1
            // and the tap passes a null url.
            final Upsell.UpsellBanner banner = content.getBanners().isEmpty() ? null : content.getBanners().get(0);
            // Upsell text goes through setXml, while course rows use plain setText.
            holder.title.setXml(content.getHeading());
            holder.subtitle.setXml(banner != null ? banner.getButtonText() : content.getText1());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUpsellButtonClicked(banner != null ? banner.getUrl() : null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Equals rows().size() without building the list.
        return preUpsells.size() + matching.size() + others.size() + postUpsells.size();
    }
}
