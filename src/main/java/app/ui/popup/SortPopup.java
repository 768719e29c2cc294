/*
 * Popup that shows a word list's current filter and sort order and passes the user's choice to a
 * SortListener. The constructor reads the filter, sort order and direction once. It marks the
 * active filter with a check and the active sort with a direction arrow, and captures those values
 * in each button's click handler. Each handler starts the animated dismiss and then calls one
 * listener method. dismiss is overridden to play a shrink-and-fade animation and close the window
 * only when it ends, and show plays the matching grow-and-fade animation.
 */
package app.ui.popup;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import app.binding2.PopupSortBinding;

import app.ids.WordListLoader;

import app.logging2.ErrorReporter;

import X5.DrawableIds;

import f4.StringIds;

public class SortPopup extends PopupWindow {

    private final ErrorReporter logger = new ErrorReporter(this.getClass().getSimpleName());


    /**
     * Receives the user's choice; every click handler below calls exactly one of these methods,
     * right after starting the dismiss.
     */
    public interface SortListener {
        void setSort(final WordListLoader.WordList.SortOrder sort, final boolean desc);

        void setFilter(final WordListLoader.WordList.FilterType filter);

        void setHideLearned(boolean hideLearned);
    }

    /**
     * View binding for the popup layout; dismiss and show also use it to animate the container.
     */
    private final PopupSortBinding b;

    public SortPopup(final Activity context, final SortListener listener, final WordListLoader.WordList wordList) {
        super(context);


        // Focusable, so the popup receives touches and key events while it is shown.
        setFocusable(true);

        Display display = context.getWindowManager().getDefaultDisplay();

        Point app_size = new Point();

        display.getSize(app_size);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fully transparent, so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        b = PopupSortBinding.inflate(LayoutInflater.from(context));
        setContentView(b.getRoot());
        setAnimationStyle(-1);

        // FILTER TYPE
        final WordListLoader.WordList.FilterType filterType = wordList.getFilterType();
        // A null filter leaves every check hidden, and so does any filter value not listed here.
        if (filterType != null) {
            switch (filterType) {
                case FAVOURITES:
                    b.favouritesCheck.setVisibility(View.VISIBLE);
                    break;
                case MUTED:
                    b.mutedCheck.setVisibility(View.VISIBLE);
                    break;
                case PLAYLIST:
                    b.playlistCheck.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // SORT ORDER TYPE
        final WordListLoader.WordList.SortOrder sortOrderType = wordList.getSortOrder();
        final boolean desc = wordList.isDescending();

        // The list must return a non-null sort order, because a switch on null throws
        // NullPointerException.
        switch (sortOrderType) {
            case LAST_SEEN:
                b.lastSeenArrow.setVisibility(View.VISIBLE);
                b.lastSeenArrow.setImageResource(desc ? DrawableIds.arrowSortDescending : DrawableIds.arrowSortAscending);
                break;
            case ALPHABETIC:
                b.alphabeticArrow.setVisibility(View.VISIBLE);
                b.alphabeticArrow.setImageResource(desc ? DrawableIds.arrowSortDescending : DrawableIds.arrowSortAscending);
                break;
            case MOST_PRACTICED:
                b.mostPracticedArrow.setVisibility(View.VISIBLE);
                // For MOST_PRACTICED the arrow images are the other way round from the other
                // orders: a descending list shows the ascending arrow.
                b.mostPracticedArrow.setImageResource(desc ? DrawableIds.arrowSortAscending : DrawableIds.arrowSortDescending);
                break;
            case CORRECT_INTERVAL:
                b.correctIntervalArrow.setVisibility(View.VISIBLE);
                b.correctIntervalArrow.setImageResource(desc ? DrawableIds.arrowSortDescending : DrawableIds.arrowSortAscending);
                break;
        }

        // The handlers capture the order, direction and filter read above, so each click is judged
        // against the state at construction time.
        b.lastSeenButton.setOnClickListener((final View v) -> onLastSeenClick(listener, sortOrderType, desc, v));
        b.alphabeticButton.setOnClickListener((final View v) -> onAlphabeticClick(listener, sortOrderType, desc, v));
        b.mostPracticedButton.setOnClickListener((final View v) -> onMostPracticedClick(listener, sortOrderType, desc, v));
        b.correctIntervalButton.setOnClickListener((final View v) -> onCorrectIntervalClick(listener, sortOrderType, desc, v));

        b.playlistButton.setOnClickListener((final View v) -> onPlaylistClick(listener, filterType, v));
        b.mutedButton.setOnClickListener((final View v) -> onMutedClick(listener, filterType, v));
        b.favouritesButton.setOnClickListener((final View v) -> onFavouritesClick(listener, filterType, v));
        b.hideLearnedButton.setOnClickListener((final View v) -> onHideLearnedClick(listener, wordList, v));

        // The hide-learned label follows the list's translation-mode flag, and onHideLearnedClick
        // requests the opposite of that flag.
        if (wordList.isTranslationMode()) {
            b.hideLearnedText.setXml(StringIds.hideLearnedOn);
        } else {
            b.hideLearnedText.setXml(StringIds.hideLearnedOff);
        }
    }

    /**
     * Grows from zero to full size about the view's top-right corner (pivot x at 100% of width, y
     * at 0) while fading in, with a decelerating curve shared by both parts.
     */
    private Animation createShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new DecelerateInterpolator());

        ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        Animation alpha = new AlphaAnimation(0f, 1f);
        // The set's 200 ms duration is applied to each child, so the fade also lasts 200 ms, not
        // 100.
        alpha.setDuration(100);

        set.setDuration(200);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * Reverse of the show animation: it shrinks to the same top-right pivot and fades out, with an
     * accelerating curve.
     */
    private Animation createHideAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateInterpolator());


        ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        Animation alpha = new AlphaAnimation(1f, 0f);
        alpha.setDuration(100);

        set.setDuration(200);
        set.addAnimation(scale);
        set.addAnimation(alpha);
        return set;
    }

    /**
     * Clicking the active order while it is ascending asks for descending, and any other click
     * asks for ascending; for example, current LAST_SEEN ascending gives setSort(LAST_SEEN, true),
     * LAST_SEEN descending gives false, and ALPHABETIC gives (LAST_SEEN, false).
     */
    private void onLastSeenClick(final SortListener listener, final WordListLoader.WordList.SortOrder curOrder,
                                 final boolean desc, final View v) {

        // dismiss only starts the hide animation, so the listener is called while the popup is
        // still on screen.
        dismiss();

        listener.setSort(WordListLoader.WordList.SortOrder.LAST_SEEN, curOrder == WordListLoader.WordList.SortOrder.LAST_SEEN && !desc);
    }

    /**
     * Same toggle rule as onLastSeenClick, applied to ALPHABETIC.
     */
    private void onAlphabeticClick(final SortListener listener, final WordListLoader.WordList.SortOrder curOrder,
                                   final boolean desc, final View v) {

        dismiss();

        listener.setSort(WordListLoader.WordList.SortOrder.ALPHABETIC, curOrder == WordListLoader.WordList.SortOrder.ALPHABETIC && !desc);
    }

    /**
     * Same toggle rule for MOST_PRACTICED; the flag passed is the same even though this order
     * shows its arrow images the other way round.
     */
    private void onMostPracticedClick(final SortListener listener, final WordListLoader.WordList.SortOrder curOrder,
                                      final boolean desc, final View v) {

        dismiss();

        listener.setSort(WordListLoader.WordList.SortOrder.MOST_PRACTICED, curOrder == WordListLoader.WordList.SortOrder.MOST_PRACTICED && !desc);
    }

    /**
     * Same toggle rule, applied to CORRECT_INTERVAL.
     */
    private void onCorrectIntervalClick(final SortListener listener, final WordListLoader.WordList.SortOrder curOrder,
                                        final boolean desc, final View v) {

        dismiss();

        listener.setSort(WordListLoader.WordList.SortOrder.CORRECT_INTERVAL, curOrder == WordListLoader.WordList.SortOrder.CORRECT_INTERVAL && !desc);
    }

    /**
     * Clicking the active filter clears it by passing null; otherwise PLAYLIST replaces whatever
     * filter was active.
     */
    private void onPlaylistClick(final SortListener listener, final WordListLoader.WordList.FilterType curFilter, final View v) {
        dismiss();
        listener.setFilter((curFilter == WordListLoader.WordList.FilterType.PLAYLIST) ? null : WordListLoader.WordList.FilterType.PLAYLIST);
    }

    /**
     * Same toggle as onPlaylistClick, for MUTED.
     */
    private void onMutedClick(final SortListener listener, final WordListLoader.WordList.FilterType curFilter, final View v) {
        dismiss();
        listener.setFilter((curFilter == WordListLoader.WordList.FilterType.MUTED) ? null : WordListLoader.WordList.FilterType.MUTED);
    }

    /**
     * Same toggle as onPlaylistClick, for FAVOURITES.
     */
    private void onFavouritesClick(final SortListener listener, final WordListLoader.WordList.FilterType curFilter, final View v) {
        dismiss();
        listener.setFilter((curFilter == WordListLoader.WordList.FilterType.FAVOURITES) ? null : WordListLoader.WordList.FilterType.FAVOURITES);
    }

    /**
     * Unlike the other handlers, this reads the flag from the list when clicked, not from a value
     * captured at construction.
     */
    private void onHideLearnedClick(final SortListener listener, final WordListLoader.WordList curWordList, final View v) {
        dismiss();
        listener.setHideLearned(!curWordList.isTranslationMode());
    }

    @Override
    public void dismiss() {
        // Attaching the listener just after startAnimation still catches the end, because the
        // animation only advances on later frames.
        Animation a = createHideAnimation();
        b.popupContainer.startAnimation(a);
        a.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // SortPopup.super.dismiss is the real PopupWindow close; calling plain dismiss here
            // would start the hide animation again and never close the window.
            @Override
            public void onAnimationEnd(Animation animation) {
                // the popup is actually closed only once the hide animation has finished
                getContentView().post(() -> SortPopup.super.dismiss());
            }
        });
    }

    /**
     * Attaches the grow animation before showing so that it plays when the content is first drawn,
     * then places the popup at the top-end corner of the window holding view, with zero offsets.
     */
    public void show(final View view) {
        b.popupContainer.setAnimation(createShowAnimation());
        showAtLocation(view, Gravity.TOP | Gravity.END, 0, 0);
    }
}
