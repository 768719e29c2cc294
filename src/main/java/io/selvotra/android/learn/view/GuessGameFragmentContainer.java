/*
 * Swaps LearnFragments between two child containers, so the new fragment can slide in while the
 * old one slides out. showingFirst chooses the container that receives the next fragment and flips
 * on every swap. previousFragment holds the fragment now shown, so the next swap can take it away.
 * init() must be called before showFragment(). Before layout or without a previous fragment,
 * showFragment() swaps at once; otherwise it animates both containers and takes the old fragment
 * away when the animation ends. Only showingFirst is saved with the view state.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.modules.core.learn.Ids;
import app.modules.core.learn.fragment.LearnFragment;

import io.selvotra.android.base.Dimens;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.ViewUtils;

public class GuessGameFragmentContainer extends FrameLayout {
    private Logger logger = new Logger(getClass().getSimpleName());
    private FrameLayout firstContainer;
    private FrameLayout secondContainer;
    /**
     * Supplies the fragment manager, the resources and the isActive() check; set in init().
     */
    private BaseActivity activity;
    /**
     * Null until the first swap or a call to setPreviousFragment(); while null, showFragment()
     * cannot animate.
     */
    private LearnFragment previousFragment;
    /**
     * True when the first container is the one the next fragment goes into.
     */
    private boolean showingFirst = true;

    public GuessGameFragmentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(BaseActivity activity) {
        this.activity = activity;

        firstContainer = (FrameLayout) ViewUtils.find(this, Ids.fragment_container_first);
        secondContainer = (FrameLayout) ViewUtils.find(this, Ids.fragment_container_second);
    }

    /**
     * With direction 1 the new fragment enters from the left and the old one leaves to the right;
     * any other value mirrors this. The tag is passed to the transaction together with the
     * fragment.
     */
    public void showFragment(final LearnFragment fragment, String tag, int direction) {
        int newFragmentId = showingFirst ? Ids.fragment_container_first : Ids.fragment_container_second;
        final FrameLayout newContainer = showingFirst ? firstContainer : secondContainer;
        final FrameLayout prevContainer = showingFirst ? secondContainer : firstContainer;

        // Shown before any work, because an earlier swap may have left this container GONE.
        newContainer.setVisibility(VISIBLE);

        // Width is measured on the outgoing container.
        int width = prevContainer.getWidth();
        int routeWidth = activity.getResources().getDimensionPixelSize(Dimens.route_width);
        int containerPadding = activity.getResources().getDimensionPixelSize(Dimens.container_padding);

        if (!(width > 0 && previousFragment != null)) {
            // container not laid out yet or no previous fragment, swap without animation
            prevContainer.setVisibility(GONE);
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.q(newFragmentId, fragment, tag);
            fragmentTransaction.h();

            if (previousFragment != null) {
                FragmentTransaction oldFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                oldFragmentTransaction.o(previousFragment);
                oldFragmentTransaction.h();
            }
            previousFragment = fragment;
            // Flipped right away here, as in the animated path.
            showingFirst = !showingFirst;
        } else {
            // Captured before previousFragment is overwritten, so the end callback acts on this
            // swap's fragment even if another swap starts in the meantime.
            final LearnFragment oldFragment = previousFragment;
            previousFragment = fragment;
            showingFirst = !showingFirst;

            // both containers have view, animate!
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.q(newFragmentId, fragment, tag);
            fragmentTransaction.h();

            // animate in the new fragment view
            int translateIn = width - routeWidth * 2 - containerPadding;
            if (direction == 1) {
                translateIn = -translateIn;
            }
            // Starts transparent and offset, then animates to its resting place at full opacity.
            newContainer.setAlpha(0);
            newContainer.setTranslationX(translateIn);
            DisplayUtils.animate(newContainer, false, new DisplayUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // reset the state of the container view
                    newContainer.setAlpha(1);
                    newContainer.setTranslationX(0);
                }
            }).translationX(0).alpha(1);

            // animate out the old fragment view
            final int finalTranslateIn = translateIn;
            // The old container moves by the opposite offset, for example -960 when the new one
            // came from +960, so both slide the same way.
            DisplayUtils.animate(prevContainer, false, new DisplayUtils.AnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    // reset the state of the container view, unless a later swap already uses it
                    if (prevContainer == (showingFirst ? firstContainer : secondContainer)) {
                        prevContainer.setAlpha(1);
                        prevContainer.setTranslationX(0);
                        prevContainer.setVisibility(GONE);
                    }

                    // The old fragment is removed only when the activity is active. Otherwise the
                    // next swap replaces it in its container.
                    if (activity.isActive()) {
                        FragmentTransaction oldFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                        oldFragmentTransaction.o(oldFragment);
                        oldFragmentTransaction.h();
                    }
                }
            }).translationX(-finalTranslateIn).alpha(0);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        logger.info("onRestoreInstanceState() ");

        // States not written by this class go straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        // Restores which container receives the next fragment; previousFragment is not part of the
        // saved state.
        showingFirst = ss.showingFirst;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        logger.info("onSaveInstanceState()");

        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.showingFirst = showingFirst;

        return ss;
    }

    /**
     * Lets the host register the fragment now shown, so the next showFragment() can animate and
     * take it away.
     */
    public void setPreviousFragment(LearnFragment fragment) {
        this.previousFragment = fragment;
    }

    static class SavedState extends BaseSavedState {
        boolean showingFirst;

        private SavedState(Parcel in) {
            super(in);

            // The flag is stored as an int, 1 for true, and is read after the superclass state,
            // matching the order in writeToParcel.
            showingFirst = in.readInt() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);

            out.writeInt(showingFirst ? 1 : 0);
        }

        /**
         * Used by Parcelable to rebuild a SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
