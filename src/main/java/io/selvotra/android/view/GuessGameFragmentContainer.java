/*
 * Hosts a LearnActivity's fragments in two stacked FrameLayouts and alternates between them, so a
 * new fragment can slide in while the previous one slides out. bindActivity must run before
 * showFragment because it stores the activity and finds both containers. containerAVisible picks
 * the container the next fragment goes into and flips after each swap, and it is the only field
 * kept across saved instance state. previousFragment holds the last fragment placed, which is
 * passed to a second fragment-manager transaction once the new one is in.
 */
package io.selvotra.android.view;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.selvotra.android.R;
import io.selvotra.android.activity.LearnActivity;
import io.selvotra.android.c.Logger;
import io.selvotra.android.e.BaseFragment2;
import io.selvotra.android.i.ThemeUtils;
import io.selvotra.android.i.ViewUtils;

public class GuessGameFragmentContainer extends FrameLayout {

    private LearnActivity activity;
    private Logger log;
    private FrameLayout containerA;
    /**
     * True means the next showFragment fills container A. On the animated path it flips only when
     * the outgoing animation ends.
     */
    private boolean containerAVisible = true;
    private FrameLayout containerB;


    /**
     * Null until the first showFragment or setPreviousFragment call, and while it is null
     * showFragment always takes the non-animated path.
     */
    private BaseFragment2 previousFragment;

    public GuessGameFragmentContainer(Context context) {
        super(context);
        this.log = new Logger(getClass().getSimpleName());
    }

    public GuessGameFragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.log = new Logger(getClass().getSimpleName());
    }

    public GuessGameFragmentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.log = new Logger(getClass().getSimpleName());
    }

    /**
     * Only containerAVisible is written, so previousFragment and the bound activity are not
     * restored by this class.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        this.log.info((Object) "onSaveInstanceState()");

        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        ss.containerAVisible = this.containerAVisible;

        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        this.log.info((Object) "onRestoreInstanceState() ");

        // State that did not come from this class goes straight to the superclass and leaves the
        // flag unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        this.containerAVisible = ss.containerAVisible;
    }

    public void bindActivity(LearnActivity activity) {
        this.activity = activity;

        this.containerA = (FrameLayout) ViewUtils.findView(this, R.id.fragmentContainerA);
        this.containerB = (FrameLayout) ViewUtils.findView(this, R.id.fragmentContainerB);
    }

    public void setPreviousFragment(BaseFragment2 fragment) {
        this.previousFragment = fragment;
    }

    /**
     * side 1 negates the offset, e.g. a width of 1080, card width 40 and margin 16 give tmp = 1080
     * - 80 - 16 = 984. The incoming container then starts at -984 and moves to 0 while the
     * outgoing one moves to +984, and any other side mirrors this.
     */
    public void showFragment(final BaseFragment2 fragment, final String tag, int side) {
        int activeFragmentID = this.containerAVisible ? R.id.fragmentContainerA : R.id.fragmentContainerB;
        final FrameLayout activeContainer = this.containerAVisible ? this.containerA : this.containerB;
        final FrameLayout inactiveContainer = this.containerAVisible ? this.containerB : this.containerA;

        activeContainer.setVisibility(View.VISIBLE);

        // Width is measured on the container currently shown; it is 0 before layout, which forces
        // the non-animated path.
        int containerWidth = inactiveContainer.getWidth();
        final int largeViewWidth = this.activity.getResources().getDimensionPixelSize(R.dimen.guess_game_side_card_width);
        final int largeViewMargin = this.activity.getResources().getDimensionPixelSize(R.dimen.guess_game_side_card_margin);

        if (containerWidth > 0 && this.previousFragment != null) {
            this.activity.getSupportFragmentManager().a()
                    .b(activeFragmentID, fragment, tag)
                    .d();

            // animate it
            int tmp = containerWidth - largeViewWidth * 2 - largeViewMargin;
            final int anim = side == 1? -tmp : tmp;

            // Starts the incoming container transparent and offset so the animation can bring it
            // to full alpha at translation 0.
            activeContainer.setAlpha(0);
            activeContainer.setTranslationX(anim);

            final FrameLayout activeContainerFinal = activeContainer;
            ThemeUtils.animate(activeContainer, false, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    activeContainerFinal.setAlpha(1);
                    activeContainerFinal.setTranslationX(0);

                    activity.updatePulse2();
                }
            })
                    .translationX(0)
                    .alpha(1);

            final FrameLayout inactiveContainerFinal = inactiveContainer;
            ThemeUtils.animate(inactiveContainer, false, new ThemeUtils.AnimationCallback() {
                @Override
                public void onAnimationEnd() {
                    // Resets alpha and translation before hiding, so this container starts from
                    // neutral when it becomes the incoming one on the next call.
                    inactiveContainerFinal.setAlpha(1);
                    inactiveContainerFinal.setTranslationX(0);

                    inactiveContainerFinal.setVisibility(View.GONE);

                    // When the activity is not ready, no transaction is made. The previous fragment
                    // stays in the hidden container until the next replace into it, while
                    // previousFragment is still replaced and the flag still flips.
                    if (!activity.isReady()) {
                        previousFragment = fragment;
                        containerAVisible = !containerAVisible;
                        return;
                    }

                    // previousFragment is handed to the second transaction only after the outgoing
                    // slide finishes, so it stays visible while moving out.
                    activity.updatePulse2();

                    activity.getSupportFragmentManager().a()
                            .a(previousFragment)
                            .d();

                    previousFragment = fragment;
                    // Because the flip happens in this callback, a showFragment call made before
                    // the animation ends still reads the old flag and targets the same container.
                    containerAVisible = !containerAVisible;
                }
            })
                    .translationX(-anim)
                    .alpha(0);
        } else {
            // just replace
            inactiveContainer.setVisibility(GONE);

            this.activity.getSupportFragmentManager().a()
                    .b(activeFragmentID, fragment, tag)
                    .d();

            if (this.previousFragment != null) {
                this.activity.getSupportFragmentManager().a()
                        .a(this.previousFragment)
                        .d();
            }

            this.previousFragment = fragment;
            this.containerAVisible = !this.containerAVisible;
        }
    }

    /**
     * The flag is written as 1 or 0 after the superclass state and read back in the same order, so
     * both sides must keep that order.
     */
    static class SavedState extends BaseSavedState {
        boolean containerAVisible;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.containerAVisible = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.containerAVisible ? 1 : 0);
        }

        /**
         * Parcelable requires this static creator to rebuild SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
