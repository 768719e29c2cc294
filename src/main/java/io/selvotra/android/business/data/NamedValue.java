/*
 * Stores a list of name/data pairs on a Course as one JSON string in course.namedValues, encoded
 * with the shared Gson from Api.GsonProvider. Both static methods decode that string, change the
 * list, encode it back, and then save the course on a background thread through
 * AccountManager.saveCourse. Entries are matched by name alone, so adding under an existing name
 * replaces that entry.
 */
package io.selvotra.android.business.data;

import network.Api;

import json.JsonKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.selvotra.android.business.utils.ThreadDispatcher;

import java.util.ArrayList;
import java.util.List;

import app.data.Course;
import app.data.User;

public class NamedValue {
    @JsonKey("name")
    private final String name;
    @JsonKey("data")
    private final Object data;

    public NamedValue(String name, Object data) {
        this.name = name;
        this.data = data;
    }

    public static void addValue(final Course course, String name, Object data) {
        List<NamedValue> values;
        Gson gson = Api.GsonProvider.getGson();

        if (course.namedValues != null) {
            values = gson.fromJson(course.namedValues, new TypeToken<List<NamedValue>>(){}.getType());
        } else {
            values = new ArrayList<>();
        }

        NamedValue nv = new NamedValue(name, data);

        // equals compares only names, so this drops the first stored entry with the same name and
        // then appends the new one. For example, [a, b] plus a new a gives [b, a'].
        values.remove(nv);
        values.add(nv);

        course.namedValues = gson.toJson(values);

        // The account is read on the calling thread, so the background save uses the user who was
        // current when the call was made.
        final User user = AccountManager.getInstance().getAccount();
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().saveCourse(course, user);
            }
        });
    }

    public static void removeValue(final Course course, String name) {
        Gson gson = Api.GsonProvider.getGson();
        List<NamedValue> values;

        if (course.namedValues != null) {
            values = gson.fromJson(course.namedValues, new TypeToken<List<NamedValue>>(){}.getType());
        } else {
            // With nothing stored there is nothing to remove, and no save is scheduled.
            return;
        }

        // The data argument plays no part because matching is by name, and only the first entry
        // with that name is removed.
        values.remove(new NamedValue(name, null));

        // An emptied list is stored as null rather than "[]", which matches the state addValue
        // starts from.
        if (values.size() == 0) {
            course.namedValues = null;
        } else {
            course.namedValues = gson.toJson(values);
        }

        final User user = AccountManager.getInstance().getAccount();
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                AccountManager.getInstance().saveCourse(course, user);
            }
        });
    }

    public String getName() {
        return name;
    }

    /**
     * Two entries are equal when the other object is a NamedValue with the same name, whatever its
     * data. Any other object falls back to identity.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NamedValue) {
            return ((NamedValue) obj).getName().equals(this.name);
        }

        return super.equals(obj);
    }
}
