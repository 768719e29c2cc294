/*
 * Builds and shows the list for picking another course, which holds two kinds of rows: course rows
 * (CourseItem) and upsell rows (Upsell). buildItems reads the account's courses from AppDatabase
 * and, if asked, the public courses from PublicDataHelper, and returns one ordered list; it must
 * run off the main thread. The caller then hands that list to setItems on the main thread.
 * onBindViewHolder picks the row's look by the item's type, and clicks go out through
 * CourseListener.
 */
package io.selvotra.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.data.AppDatabase;
import app.data.Course;
import app.data.CoursesTable;
import app.data.PublicDataHelper;
import io.selvotra.android.R;
import io.selvotra.android.data.Upsell;

/**
 * The other-courses list: the upsells placed before the courses, the account's courses, the public
 * courses taught in the app's language that the account doesn't have yet, and the upsells after.
 */
public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.Holder> {
    /**
     * Its methods run from click listeners set in onBindViewHolder, so they are called on the main
     * thread.
     */
    public interface CourseListener {
        void onCourseClicked(CourseItem item);

        void onUpsellButtonClicked(String url);
    }

    private final Context context;
    private final CourseListener listener;
    /**
     * Holds only CourseItem and Upsell objects: onBindViewHolder casts every item that is not a
     * CourseItem to Upsell.
     */
    private List<Object> items = new ArrayList<>();

    public CoursesAdapter(Context context, CourseListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Reads the databases, so it runs off the main thread. The current course is marked; with
     * withServerCourses the public courses for langCode that the account lacks follow the account's.
     */
    public static List<Object> buildItems(Course current, List<Upsell> preUpsells, List<Upsell> postUpsells,
                                          String langCode, boolean withServerCourses) {
        // Copies preUpsells so the caller's list is left unchanged, and the pre-upsells come
        // first.
        List<Object> list = new ArrayList<Object>(preUpsells);
        // Holds the uuids of the account's courses, so that a public course the account already
        // has is skipped. For example, if the account has A and the public list has A and B, only
        // B is added.
        Set<String> known = new HashSet<>();
        for (Course c : AppDatabase.getInstance().queryList(Course.class, null, null, null, null)) {
            known.add(c.uuid);
            // The current course is matched by uuid, not by identity. A null current marks no row.
            list.add(new CourseItem(c, null, current != null && c.uuid.equals(current.uuid)));
        }
        if (withServerCourses) {
            for (CoursesTable sc : PublicDataHelper.getInstance().queryList(CoursesTable.class,
                    "language_from = ?", new String[]{langCode}, null, null)) {
                // A null or 0 hidden value shows the course, and any other value hides it.
                if (!known.contains(sc.courseUuid) && (sc.hidden == null || sc.hidden == 0)) {
                    list.add(new CourseItem(null, sc, false));
                }
            }
        }
        list.addAll(postUpsells);
        return list;
    }

    /**
     * Keeps the given list itself, not a copy, and rebinds every row.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.courses_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = items.get(position);
        if (item instanceof CourseItem) {
            final CourseItem ci = (CourseItem) item;
            holder.name.setText(ci.getName());
            holder.button.setVisibility(ci.current ? View.VISIBLE : View.GONE);
            // A holder that was last bound to an upsell still has that upsell's button listener,
            // so it is cleared here.
            holder.button.setText(R.string.courses_current);
            holder.button.setOnClickListener(null);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCourseClicked(ci);
                }
            });
        } else {
            final Upsell u = (Upsell) item;
            Upsell.UpsellContent content = u.getContent();
            holder.name.setText(content != null ? content.getHeading() : null);
            // Only the first banner is used. With no content or no banners, the button is hidden
            // and a tap on it passes a null url.
            final Upsell.UpsellBanner banner = content != null && content.getBanners() != null
                    && !content.getBanners().isEmpty() ? content.getBanners().get(0) : null;
            holder.button.setVisibility(banner != null ? View.VISIBLE : View.GONE);
            holder.button.setText(banner != null ? banner.getButtonText() : null);
            // Clears any course-row click left on a recycled holder, so that on an upsell row only
            // the button reacts.
            holder.itemView.setOnClickListener(null);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUpsellButtonClicked(banner != null ? banner.getUrl() : null);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView button;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.courseName);
            button = view.findViewById(R.id.courseButton);
        }
    }

    /** A course of the account (getCourse) or a public course it can add (getServerCourse). */
    public static class CourseItem {
        private final Course course;
        private final CoursesTable serverCourse;
        private final boolean current;

        CourseItem(Course course, CoursesTable serverCourse, boolean current) {
            this.course = course;
            this.serverCourse = serverCourse;
            this.current = current;
        }

        public Course getCourse() {
            return course;
        }

        public CoursesTable getServerCourse() {
            return serverCourse;
        }

        /**
         * Falls back to title when name is null or empty. Without an account course, the public
         * course's name is used.
         */
        String getName() {
            if (course != null) {
                return !TextUtils.isEmpty(course.name) ? course.name : course.title;
            }
            return serverCourse.name;
        }
    }
}
