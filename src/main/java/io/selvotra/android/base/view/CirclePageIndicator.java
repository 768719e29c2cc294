/*
 * Draws one filled circle per ViewPager page plus a highlighted circle that slides between them as
 * the pager scrolls. setViewPager registers the view as the pager's page change listener, and each
 * callback updates currentPage and pageOffset, which onDraw reads, before being forwarded to an
 * optional extra listener. Touch handling turns horizontal drags into fake drags on the pager, and
 * a tap on the left or right third turns one page. The current page is kept across instance state
 * save and restore through SavedState.
 */
package io.selvotra.android.base.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import app.util.UiUtils;

import io.selvotra.android.base.R;

public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * pageFillPaint draws every page circle; pageSelectedPaint draws the highlighted one over
     * them.
     */
    private final Paint pageFillPaint;
    private final Paint pageSelectedPaint;
    /**
     * Also sets spacing: circle centers sit 3 * radius apart, a diameter plus a gap of one radius.
     */
    private float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    /**
     * currentPage and pageOffset come from pager callbacks and drive the highlight position in
     * onDraw; scrollState gates onPageSelected.
     */
    private int currentPage;
    private float pageOffset;
    private int scrollState;

    private float lastTouchX = -1;
    private int activePointerId = -1;
    private int touchSlop;
    private boolean isDragging;

    private String TAG = this.getClass().getSimpleName();

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        pageFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pageSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        init();
    }

    private void init() {
        // In the layout editor setup is skipped, so radius stays 0 and the paints keep their
        // default color.
        if (isInEditMode()) {
            return;
        }

        pageFillPaint.setStyle(Paint.Style.FILL);
        pageSelectedPaint.setStyle(Paint.Style.FILL);

        Resources res = getResources();
        // The indicator_selected color goes to the highlighted circle and indicator_default to the
        // rest, with a 4dp radius.
        int defaultPageColor = res.getColor(R.color.indicator_selected);
        int defaultFillColor = res.getColor(R.color.indicator_default);

        setColors(defaultPageColor, defaultFillColor, UiUtils.dpToPx(getContext(), 4.0F));
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Horizontal distance a move must exceed before it counts as a drag.
        touchSlop = configuration.getScaledPagingTouchSlop();
    }

    /**
     * Width is padding + count*2r + (count-1)*r + 1; e.g. r=8, 3 pages, no padding gives 48+16+1 =
     * 65 px. The spec size is used as-is when EXACTLY or when no pager is bound yet.
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            // We were told how big to be
            result = specSize;
        } else {
            // Calculate the width according the views count
            final int count = viewPager.getAdapter().getCount();
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * radius + 1);
            // Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Height fits one circle: 2r + vertical padding + 1, e.g. 17 px for r=8 with no padding.
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    // page scrolled
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge and positionOffset runs from 0 to 1 toward the
        // next page, so the highlight moves in step with the swipe.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();

        if (pageListener != null) {
            pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    // scroll state changed
    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;

        if (pageListener != null) {
            pageListener.onPageScrollStateChanged(state);
        }
    }

    // page selected
    @Override
    public void onPageSelected(int position) {
        // While scrolling, onPageScrolled already tracks the page; updating here too would snap
        // the highlight to the target before the swipe ends.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = position;
            invalidate();
        }

        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    /**
     * r is in pixels; nothing is invalidated, so new values show on the next draw.
     */
    public void setColors(int pageColor, int fillColor, int r) {
        this.pageFillPaint.setColor(fillColor);
        this.pageSelectedPaint.setColor(pageColor);
        this.radius = r;
    }

    public float getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        final int count = viewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // If the adapter shrank below the current page, clamp to the last page (setCurrentItem
        // invalidates) and skip this frame.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        final float contentWidth = getWidth() - paddingLeft - paddingRight;

        final float left = paddingLeft + radius;

        int paddingTop = getPaddingTop();
        final float top = paddingTop + radius;

        // E.g. r=8 and offset 0.5 give 12 px, halfway between centers 24 px apart.
        final float pageOffsetX = pageOffset * (2 * radius + radius);

        for (int i = 0; i < count; i++) {
            float dX = i * (2 * radius + radius);
            dX += left;
            // A fully transparent fill paint hides the unselected circles entirely.
            if (pageFillPaint.getAlpha() > 0) {
                canvas.drawCircle(dX, top, radius, pageFillPaint);
            }
        }

        // draw the active page
        final float cx = left + (currentPage * (2 * radius + radius)) + pageOffsetX;
        // Drawn last so it covers a fill circle; e.g. left=8, r=8, page 1, offset 0.5 puts the
        // center at 8+24+12 = 44.
        canvas.drawCircle(cx, top, radius, pageSelectedPaint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; the layout request makes the view
        // draw at the restored page.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPage = currentPage;
        return savedState;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events the base View consumes, such as those for a click listener, are not treated as
        // drags.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if (viewPager == null || viewPager.getAdapter().getCount() == 0) {
            return false;
        }

        // Masking drops the pointer index bits so multi-touch actions match the cases below.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(activePointerIndex);
                final float deltaX = x - lastTouchX;

                // lastTouchX stays at the down point until the slop is crossed, so the first fake
                // drag covers the whole distance moved.
                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastTouchX = x;
                    // Starts a fake drag on first use; if beginFakeDrag returns false, the
                    // movement is dropped.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap with no drag turns a page: with width 300, x below 100 (half minus a
                // sixth) goes back and x above 200 goes forward. A cancel is consumed without
                // changing page.
                if (!isDragging) {
                    final int count = viewPager.getAdapter().getCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 1);
                        }
                        return true;
                    }
                }

                // Resets drag state and ends any fake drag so the pager settles on a page.
                isDragging = false;
                activePointerId = -1;
                if (viewPager.isFakeDragging())
                    viewPager.endFakeDrag();
                break;

            // The newest finger becomes the active pointer, with its x as the new baseline.
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                final float x = ev.getX(index);
                lastTouchX = x;
                activePointerId = ev.getPointerId(index);
                break;
            }

            // When the active finger lifts, tracking moves to whichever of the first two pointers
            // remains, and the baseline resets so the next move does not jump.
            case MotionEvent.ACTION_POINTER_UP:
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                lastTouchX = ev.getX(ev.findPointerIndex(activePointerId));
                break;
        }

        return true;
    }

    /**
     * Moves the pager and updates the highlight at once, without waiting for a callback.
     */
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * An adapter is required because measuring, drawing and touch handling all read its page
     * count; a previously bound pager is detached first.
     */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }

    /**
     * Stores currentPage after the base View state; the read order in the Parcel constructor must
     * match writeToParcel.
     */
    static class SavedState extends BaseSavedState {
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
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }
    }

}
