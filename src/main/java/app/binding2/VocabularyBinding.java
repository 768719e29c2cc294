/*
 * Binds a vocabulary layout whose LinearLayout root holds three LinearLayout sections, a graph
 * view, a vocabulary text view, a seek bar, a toolbar and several text views, exposing each as a
 * final field. inflate creates the tree from LayoutIds.vocabulary, may add it to a parent, then
 * calls bind on the root. bind looks up eleven required children by ViewIds in a fixed order and
 * throws, naming the first one missing, before the private constructor runs.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.VocabularyGraphView;
import io.selvotra.android.insights.view.VocabularyTextView;

public final class VocabularyBinding implements ViewBinding {

    /**
     * The inflated root returned by getRoot; bind fills it by casting its argument to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final SelvotraTextView title;

    @NonNull
    public final LinearLayout firstSection;

    @NonNull
    public final SelvotraTextView label;

    @NonNull
    public final LinearLayout secondSection;

    @NonNull
    public final VocabularyGraphView graph;

    @NonNull
    public final VocabularyTextView vocabularyText;

    @NonNull
    public final AppCompatSeekBar seekBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final LinearLayout thirdSection;

    @NonNull
    public final SelvotraTextView summary;

    @NonNull
    public final SelvotraTextView footer;

    /**
     * Private, so each instance comes from bind after all eleven lookups succeed; the parameters
     * follow bind's lookup order.
     */
    private VocabularyBinding(
            @NonNull LinearLayout rootView,
            @NonNull SelvotraTextView title,
            @NonNull LinearLayout firstSection,
            @NonNull SelvotraTextView label,
            @NonNull LinearLayout secondSection,
            @NonNull VocabularyGraphView graph,
            @NonNull VocabularyTextView vocabularyText,
            @NonNull AppCompatSeekBar seekBar,
            @NonNull Toolbar toolbar,
            @NonNull LinearLayout thirdSection,
            @NonNull SelvotraTextView summary,
            @NonNull SelvotraTextView footer
    ) {
        this.rootView = rootView;
        this.title = title;
        this.firstSection = firstSection;
        this.label = label;
        this.secondSection = secondSection;
        this.graph = graph;
        this.vocabularyText = vocabularyText;
        this.seekBar = seekBar;
        this.toolbar = toolbar;
        this.thirdSection = thirdSection;
        this.summary = summary;
        this.footer = footer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VocabularyBinding bind(@NonNull View view) {
        // Looks up each required child in turn; on the first missing one, id holds its resource id.
        int id;
        // Exits through the innermost return or the break; if title, firstSection and label are
        // found but the secondSection lookup returns null, id equals
        // ViewIds.vocabularySecondSection when control leaves the block.
        missingId: {
            id = ViewIds.vocabularyTitle;
            SelvotraTextView title = ViewBindings.findChildViewById(view, id);
            if (title != null) {
                id = ViewIds.vocabularyFirstSection;
                LinearLayout firstSection = ViewBindings.findChildViewById(view, id);
                if (firstSection != null) {
                    id = ViewIds.vocabularyLabel;
                    SelvotraTextView label = ViewBindings.findChildViewById(view, id);
                    if (label != null) {
                        id = ViewIds.vocabularySecondSection;
                        LinearLayout secondSection = ViewBindings.findChildViewById(view, id);
                        if (secondSection != null) {
                            id = ViewIds.graph;
                            // findChildViewById is generic, so its result is cast to
                            // VocabularyGraphView at this assignment; a view of another type under
                            // ViewIds.graph throws ClassCastException here instead of reaching the
                            // null check.
                            VocabularyGraphView graph = ViewBindings.findChildViewById(view, id);
                            if (graph != null) {
                                id = ViewIds.vocabularyText;
                                VocabularyTextView vocabularyText = ViewBindings.findChildViewById(view, id);
                                if (vocabularyText != null) {
                                    id = ViewIds.seekBar;
                                    AppCompatSeekBar seekbar = ViewBindings.findChildViewById(view, id);
                                    if (seekbar != null) {
                                        id = ViewIds.toolbar;
                                        Toolbar toolbar = ViewBindings.findChildViewById(view, id);
                                        if (toolbar != null) {
                                            id = ViewIds.vocabularyThirdSection;
                                            LinearLayout thirdSection = ViewBindings.findChildViewById(view, id);
                                            if (thirdSection != null) {
                                                // The summary field comes from ViewIds.summary,
                                                // unlike its neighbours, which use
                                                // vocabulary-prefixed ids.
                                                id = ViewIds.summary;
                                                SelvotraTextView summary = ViewBindings.findChildViewById(view, id);
                                                if (summary != null) {
                                                    id = ViewIds.vocabularyFooter;
                                                    SelvotraTextView footer = ViewBindings.findChildViewById(view, id);
                                                    if (footer != null) {
                                                        // The cast requires a LinearLayout root; another
                                                        // root type throws ClassCastException here even
                                                        // after every lookup succeeds.
                                                        return new VocabularyBinding((LinearLayout) view, title, firstSection, label, secondSection, graph, vocabularyText, seekbar, toolbar, thirdSection, summary, footer);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Converts the failing numeric id into its resource name so the message identifies the
        // missing view.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VocabularyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VocabularyBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the layout root is returned rather than parent; parent, when
        // non-null, still supplies its layout parameters.
        View root = inflater.inflate(LayoutIds.vocabulary, parent, false);
        // parent must be non-null whenever attachToParent is true, and the root is added before
        // bind verifies its children, so a missing view throws after attaching.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

}
