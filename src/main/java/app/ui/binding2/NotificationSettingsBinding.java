/*
 * Binds an inflated notification settings screen, with a LinearLayout root, to eight required
 * children: three rows, a switch, three text views and a toolbar. Both inflate overloads end in
 * bind. bind looks up each id in a fixed order and throws, naming the first absent id, so a
 * binding never holds a null view. The row in field rowTwo is found under the id settingsRowSix,
 * not under a notification-prefixed id like the other views.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import io.selvotra.android.base.view.SelvotraTextView;

public final class NotificationSettingsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowThree;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final SwitchCompat switchOne;

    @NonNull
    public final SelvotraTextView footer;

    @NonNull
    public final SelvotraTextView subtitle;

    @NonNull
    public final SelvotraTextView title;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameters follow bind's lookup order, with rows, text views and the switch interleaved.
     * rowOne, rowTwo and rowThree share a type, and so do title, subtitle and footer, so a swap
     * within either group compiles.
     */
    private NotificationSettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rowOne,
            @NonNull SelvotraTextView title, @NonNull LinearLayout rowTwo, @NonNull SwitchCompat switchOne,
            @NonNull SelvotraTextView subtitle, @NonNull LinearLayout rowThree, @NonNull SelvotraTextView footer,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.rowOne = rowOne;
        this.rowThree = rowThree;
        this.rowTwo = rowTwo;
        this.switchOne = switchOne;
        this.footer = footer;
        this.subtitle = subtitle;
        this.title = title;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with no attaching gives a free-standing root with no layout params taken
        // from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationSettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is never passed to the inflater, so the result is always the layout root
        // that bind expects. Adding to the parent comes afterwards, only on request, and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.notification_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationSettingsBinding bind(@NonNull View rootView) {
        // Before each lookup, id is set to the id being checked, so after a break it names the
        // first view that was absent. For example, if notificationSubtitle is missing, rowOne,
        // title, rowTwo and switchOne succeed. The exception then names notificationSubtitle, and
        // rowThree, footer and toolbar are never looked up.
        int id;
        missingId: {
            id = R.id.notificationRowOne;
            LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.notificationTitle;
            SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.settingsRowSix;
            // The view stored as rowTwo is looked up under settingsRowSix.
            LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.notificationSwitchOne;
            SwitchCompat switchOne = ViewBindings.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = R.id.notificationSubtitle;
            SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.notificationRowThree;
            LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.notificationFooter;
            SelvotraTextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The toolbar is checked last, so a layout missing both a notification view and the
            // toolbar reports the notification view.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after all eight lookups pass. A root of another type
            // throws ClassCastException.
            return new NotificationSettingsBinding((LinearLayout) rootView, rowOne, title, rowTwo, switchOne,
                    subtitle, rowThree, footer, toolbar);
        }
        // Reached only by a break. The numeric id is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
