/*
 * Wraps an inflated account layout in an object that exposes its LinearLayout root and seven
 * required child views. Every inflation path ends in bind. It looks up each child by id in a fixed
 * order and either builds the binding or throws, naming the first id it could not find. All fields
 * are final, so one binding always describes the same view tree.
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

public final class AccountBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout rowFour;

    @NonNull
    public final LinearLayout rowOne;

    @NonNull
    public final LinearLayout rowThree;

    @NonNull
    public final LinearLayout rowTwo;

    @NonNull
    public final SwitchCompat switchOne;

    @NonNull
    public final SelvotraTextView title;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameters follow bind's lookup order, with title first, while the fields are assigned in
     * another order. rowOne to rowFour are all LinearLayout, so a swap among them compiles
     * silently.
     */
    private AccountBinding(@NonNull LinearLayout rootView, @NonNull SelvotraTextView title,
            @NonNull LinearLayout rowOne, @NonNull LinearLayout rowTwo, @NonNull LinearLayout rowThree,
            @NonNull LinearLayout rowFour, @NonNull SwitchCompat switchOne, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.rowFour = rowFour;
        this.rowOne = rowOne;
        this.rowThree = rowThree;
        this.rowTwo = rowTwo;
        this.switchOne = switchOne;
        this.title = title;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attachToParent false gives a root that is not attached to anything
        // and has no layout params taken from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflation never attaches, so the returned view is always the layout's own root and bind
        // receives it even when a parent is given. Attaching is then done by hand. With
        // attachToParent true, parent must not be null, or addView throws.
        View root = inflater.inflate(R.layout.account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block and set before each lookup, so after any break
        // it holds the id that failed. For example, if accountRowTwo is absent, title and rowOne
        // succeed and the break leaves id at accountRowTwo. The later views are never checked.
        int id;
        missingId: {
            id = R.id.accountTitle;
            // The result type is inferred from the variable. A view found under this id but of
            // another class fails here with ClassCastException rather than taking the missing-id
            // path.
            SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.accountRowOne;
            LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.accountRowTwo;
            LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.accountRowThree;
            LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.accountRowFour;
            LinearLayout rowFour = ViewBindings.findChildViewById(rootView, id);
            if (rowFour == null) {
                break missingId;
            }

            id = R.id.accountSwitchOne;
            SwitchCompat switchOne = ViewBindings.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast runs only after all seven lookups succeed. A root that is not a
            // LinearLayout throws ClassCastException instead of the missing-id error.
            return new AccountBinding((LinearLayout) rootView, title, rowOne, rowTwo, rowThree, rowFour, switchOne,
                    toolbar);
        }
        // This is reached only through a break. getResourceName turns the numeric id into its full
        // resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
