/*
 * Wraps a layout whose root is itself a DoorslamView. The root and the single public doorslamView
 * field are the same object, so bind performs no child lookups and has no missing-view error.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import io.selvotra.android.base.view.DoorslamView;
import res.LayoutIds;

public final class DoorslamBinding implements ViewBinding {
    @NonNull
    private final DoorslamView rootView;

    @NonNull
    public final DoorslamView doorslamView;

    private DoorslamBinding(@NonNull DoorslamView rootView, @NonNull DoorslamView doorslamView) {
        this.rootView = rootView;
        this.doorslamView = doorslamView;
    }

    @Override
    @NonNull
    public DoorslamView getRoot() {
        return rootView;
    }

    @NonNull
    public static DoorslamBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no parent layout params and is not attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static DoorslamBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Not attaching here makes the inflater return the DoorslamView root itself; a true
        // attachToParent requires a non-null parent.
        View root = layoutInflater.inflate(LayoutIds.doorslam, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DoorslamBinding bind(@NonNull View rootView) {
        // Gives a NullPointerException naming rootView before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of any other type fails this cast with ClassCastException.
        DoorslamView viewId = (DoorslamView) rootView;

        return new DoorslamBinding((DoorslamView) rootView, viewId);
    }
}
