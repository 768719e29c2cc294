/*
 * Binds a history-graph layout whose root is a LinearLayout, exposing a graph view, a list, a
 * toolbar and four text views as final fields. inflate creates the tree from
 * LayoutIds.historyGraph and passes its root to bind. bind looks up seven required children by
 * ViewIds, throws if any is missing, and only then calls the private constructor.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import io.selvotra.android.base.view.HistoryGraphView;
import io.selvotra.android.base.view.SelvotraTextView;

public final class HistoryGraphBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final HistoryGraphView graph;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SelvotraTextView caption;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final SelvotraTextView subtitle;

    @NonNull
    public final SelvotraTextView label;

    @NonNull
    public final SelvotraTextView footer;

    /**
     * Private, so every instance comes from bind after all seven lookups have succeeded.
     */
    private HistoryGraphBinding(
            @NonNull LinearLayout rootView,
            @NonNull HistoryGraphView graph,
            @NonNull RecyclerView recyclerView,
            @NonNull SelvotraTextView caption,
            @NonNull Toolbar toolbar,
            @NonNull SelvotraTextView subtitle,
            @NonNull SelvotraTextView label,
            @NonNull SelvotraTextView footer
    ) {
        this.rootView = rootView;
        this.graph = graph;
        this.recyclerView = recyclerView;
        this.caption = caption;
        this.toolbar = toolbar;
        this.subtitle = subtitle;
        this.label = label;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HistoryGraphBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // The block ends either in the innermost return or at the break; if graph and recyclerView
        // are found but the caption lookup returns null, id equals ViewIds.historyCaption when
        // control leaves it.
        missingId: {
            id = ViewIds.graph;
            HistoryGraphView graph = ViewBindings.findChildViewById(view, id);
            if (graph != null) {
                id = ViewIds.recyclerView;
                RecyclerView recyclerview = ViewBindings.findChildViewById(view, id);
                if (recyclerview != null) {
                    id = ViewIds.historyCaption;
                    SelvotraTextView caption = ViewBindings.findChildViewById(view, id);
                    if (caption != null) {
                        id = ViewIds.toolbar;
                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                        if (toolbar != null) {
                            id = ViewIds.historySubtitle;
                            SelvotraTextView subtitle = ViewBindings.findChildViewById(view, id);
                            if (subtitle != null) {
                                id = ViewIds.historyLabel;
                                SelvotraTextView label = ViewBindings.findChildViewById(view, id);
                                if (label != null) {
                                    id = ViewIds.historyFooter;
                                    SelvotraTextView footer = ViewBindings.findChildViewById(view, id);
                                    if (footer != null) {
                                        // The cast requires a LinearLayout root; any other root
                                        // type throws ClassCastException here.
                                        return new HistoryGraphBinding((LinearLayout) view, graph, recyclerview, caption, toolbar, subtitle, label, footer);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Converts the failing id into its resource name for the exception message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static HistoryGraphBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HistoryGraphBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot stays false so inflate returns the layout root; parent, when given, only
        // supplies layout parameters.
        View root = inflater.inflate(LayoutIds.historyGraph, parent, false);
        // parent must be non-null when attachToParent is true, and the root is added before bind
        // checks its children.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
