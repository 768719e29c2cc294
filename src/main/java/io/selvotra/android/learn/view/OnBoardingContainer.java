/*
 * Shows one onboarding panel at a time over the screen, filled from a type and a data object,
 * optionally dimming everything except a rounded cut-out around a target, and slides the panel in
 * and out. show stores the type, data and listener. If the child views are not bound yet, it waits
 * until onAttachedToWindow calls it again. hide slides the panel down and clears the type and data
 * at once. When the animation ends it reports onHidden, runs the caller's callback and forwards
 * any follow-up popup. The listener supplies target rectangles and receives shown, action and
 * hidden events.
 */
package io.selvotra.android.learn.view;

import app.logging2.ErrorReporter;
import app.resources.Colors;
import app.resources.DrawableIds;
import app.resources.Ids;
import app.util.UiUtils;
import common.StringIds;
import ids.Id;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.learn.model.QuestionOnboarding;

import java.util.HashMap;

public class OnBoardingContainer extends FrameLayout {
    private static ErrorReporter logger = new ErrorReporter(OnBoardingContainer.class.getSimpleName());

    /**
     * type and data describe the content currently shown. hide nulls both when it starts its
     * animation, not when the animation ends.
     */
    private OnBoardingType type;
    private OnBoardingListener listener;
    private Object data;
    private View panel;

    private SelvotraTextView titleText;
    private SelvotraTextView bodyText;
    private SelvotraTextView primaryButton;
    private SelvotraTextView actionButton;
    private SelvotraTextView secondaryButton;

    private View dismissView;
    private View iconFrame;
    private ImageView iconImage;
    private ImageView extraImage;
    /**
     * Created lazily in onDraw and reused across frames.
     */
    private Path path;
    private Paint paint;
    /**
     * When true, onDraw paints the dim overlay. A null highlightRect then means the overlay has no
     * cut-out.
     */
    private boolean highlighted;
    private Rect highlightRect;

    public OnBoardingContainer(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    private void init() {
        // A FrameLayout skips onDraw by default, so without this the overlay would never paint.
        setWillNotDraw(false);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(getContext().getResources().getColor(Colors.overlayColor));
        // The panel is made clickable in onAttachedToWindow, so this listener only sees touches
        // outside it. Returning false leaves the event unconsumed.
        this.setOnTouchListener(this::onTouch);
    }

    private boolean onTouch(View view, MotionEvent motionEvent) {
        hide(true, null);
        return false;
    }

    /**
     * Dismissible actions are forwarded at once and the panel stays up. Otherwise the panel hides
     * first, onHidden fires only when the popup type is not POPUP, and the action is forwarded
     * after the slide-out.
     */
    private void onPrimaryClick(QuestionOnboarding.QuestionStep step, OnBoardingListener listener, View v) {
        QuestionOnboarding.OnboardingPopup action = step.getEnterAction().getAction();

        if (action.getDismissible()) {
            listener.onAction(action);
        } else {
            hide(action.getType() != QuestionOnboarding.OnboardingPopup.PopupType.POPUP, new UiUtils.CancelAwareAnimatorListener() {
                public void onFinished() {
                    listener.onAction(action);
                }
            });
        }
    }

    /**
     * Same as the primary path, but it takes its action from the step's exit action.
     */
    private void onSecondaryClick(QuestionOnboarding.QuestionStep step, OnBoardingListener listener, View v) {
        QuestionOnboarding.OnboardingPopup action = step.getExitAction().getAction();

        if (action.getDismissible()) {
            listener.onAction(action);
        } else {
            hide(action.getType() != QuestionOnboarding.OnboardingPopup.PopupType.POPUP, new UiUtils.CancelAwareAnimatorListener() {
                public void onFinished() {
                    listener.onAction(action);
                }
            });
        }
    }

    private void onLessonClick(View v) {
        hide(true, null);
    }

    private void onFtIntroClick(View v) {
        hide(true, null);
    }

    /**
     * The SETTINGS popup is sent right away, without waiting for the slide-out that hide just
     * started.
     */
    private void onAutoAdvanceClick(OnBoardingListener listener, View v) {
        hide(true, null);
        listener.onAction(new QuestionOnboarding.OnboardingPopup(QuestionOnboarding.OnboardingPopup.PopupType.SETTINGS));
    }

    private void onAutoAdvanceSecondaryClick(View v) {
        hide(true, null);
    }

    private void onDismissClick(View view) {
        hide(true, null);
    }

    /**
     * Starts the panel one panel height down and slides it to zero, then reports onShown. If the
     * panel has no height yet, the container just becomes visible with no animation and no
     * onShown.
     */
    private void animateIn(OnBoardingListener listener, OnBoardingType type) {
        setVisibility(VISIBLE);

        if (panel.getHeight() > 0) {
            panel.setTranslationY(panel.getHeight());

            UiUtils.animateWithListener(panel, false, 300, new UiUtils.CancelAwareAnimatorListener() {
                @Override
                public void onFinished() {
                    panel.setTranslationY(0);

                    listener.onShown(type);
                }
            })
                    .translationY(0)
                    .start();
        }

    }

    /**
     * Recomputes the cut-out for onboarding steps only, for example after the target has moved.
     * FULL dims the whole screen, so it has no rectangle to update.
     */
    public void refreshHighlight() {
        if (type == OnBoardingType.onboarding && data != null) {
            QuestionOnboarding.QuestionStep step = (QuestionOnboarding.QuestionStep) data;
            if (step.getHighlight() != null && step.getHighlight() != QuestionOnboarding.QuestionStep.StepHighlight.FULL) {
                highlightRect = computeHighlightRect(step);
                invalidate();
            }
        }
    }

    /**
     * The listener gives a rectangle in window coordinates, and subtracting this view's window
     * position turns it into local coordinates. For example, a target left of 100 with the
     * container at window x 20 becomes 80. The returned Rect is changed in place.
     */
    private Rect computeHighlightRect(QuestionOnboarding.QuestionStep step) {
        Rect r = listener.getTargetRect(step.getHighlight());
        int[] xy = new int[2];
        getLocationInWindow(xy);
        r.left = r.left - xy[0];
        r.right = r.right - xy[0];
        r.top = r.top - xy[1];
        r.bottom = r.bottom - xy[1];
        return r;
    }

    public Object getLastData() {
        return data;
    }

    /**
     * When nothing is showing, the callback runs right away and synchronously, and onHidden is not
     * sent.
     */
    public void hide(final boolean notifyHidden, final UiUtils.CancelAwareAnimatorListener listener) {
        if (!isContentShowing()) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }

        logger.addExtra("hide()");

        // Captured because data is nulled below, before the animation finishes.
        final Object thisData = data;

        UiUtils.animateWithListener(panel, true, 300, new UiUtils.CancelAwareAnimatorListener() {
            @Override
            public void onFinished() {
                setVisibility(GONE);
                panel.setTranslationY(0);

                if (notifyHidden) {
                    OnBoardingContainer.this.listener.onHidden();
                }

                if (listener != null) {
                    listener.onFinished();
                }

                // A step's follow-up popup is forwarded after onHidden and the caller's callback.
                if (thisData instanceof QuestionOnboarding.QuestionStep) {
                    QuestionOnboarding.OnboardingPopup action = (((QuestionOnboarding.QuestionStep) thisData).getPopup());
                    if (action != null) {
                        OnBoardingContainer.this.listener.onAction(action);
                    }
                }
            }
        })
                .translationY(panel.getHeight())
                .start();

        type = null;
        data = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // panel stays null until attach, which is how show knows to defer.
        panel = UiUtils.findChildView(this, Id.panel);
        titleText = UiUtils.findChildView(this, Id.titleText);
        bodyText = UiUtils.findChildView(this, Id.bodyText);
        primaryButton = UiUtils.findChildView(this, Id.primaryButton);
        actionButton = UiUtils.findChildView(this, Id.actionButton);
        secondaryButton = UiUtils.findChildView(this, Id.secondaryButton);
        dismissView = UiUtils.findChildView(this, Id.dismissView);
        iconFrame = UiUtils.findChildView(this, Id.iconFrame);
        iconImage = UiUtils.findChildView(this, Id.iconImage);
        extraImage = UiUtils.findChildView(this, Id.extraImage);

        // Replays a show call that arrived before attach.
        if (type != null && listener != null) {
            show(type, data, listener);
        }

        // An empty listener makes the panel clickable, so touches on it are consumed and never
        // reach the container's hide-on-touch listener.
        panel.setOnClickListener((v) -> {
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (highlighted) {
            int w = getWidth();
            int h = getHeight();

            if (path == null) {
                path = new Path();
                // With even-odd filling, the rounded rectangle inside the full-screen rectangle
                // becomes a hole, leaving the target undimmed.
                path.setFillType(Path.FillType.EVEN_ODD);
            }

            if (w > 0 && h > 0) {
                float radius = UiUtils.dpToPx(getContext(), 8);
                // Eight values give an x and y radius for each of the four corners.
                float[] radii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};

                path.reset();
                path.addRect(0, 0, w, h, Path.Direction.CW);
                if (highlightRect != null) {
                    // Grows the cut-out by 5 dp on every side so the target is not clipped at its
                    // border.
                    int add = UiUtils.dpToPx(getContext(), 5);
                    path.addRoundRect(highlightRect.left - add, highlightRect.top - add, highlightRect.right + add, highlightRect.bottom + add, radii, Path.Direction.CW);
                }
            }

            if (path != null) {
                canvas.drawPath(path, paint);
            }
        }

        // A ViewGroup draws its children after onDraw, so the overlay lies beneath the panel.
        super.onDraw(canvas);
    }

    public boolean isContentShowing() {
        // An inactive step counts as not showing even while the view is still visible.
        if (this.data instanceof QuestionOnboarding.QuestionStep && !((QuestionOnboarding.QuestionStep) this.data).getActive()) {
            return false;
        }

        return getVisibility() == View.VISIBLE;
    }

    public void show(final OnBoardingType type, final Object data, final OnBoardingListener listener) {
        this.listener = listener;

        // Visible but not showing means an inactive step is still on screen. The new request is
        // dropped, though the listener has already been replaced above.
        if (getVisibility() == View.VISIBLE && !isContentShowing()) {
            // already shown waiting to be hidden
            return;
        }

        logger.addExtra("show(): " + type);

        this.type = type;
        this.data = data;
        if (panel == null) {
            // it will be shown on attach
            return;
        }

        HashMap<String, String> replacementMap = new HashMap<>();

        // Resets every optional view and the action button's styling, so nothing from a previous
        // show carries over.
        iconFrame.setVisibility(GONE);
        dismissView.setVisibility(GONE);
        iconImage.setVisibility(GONE);
        extraImage.setVisibility(GONE);
        titleText.setVisibility(GONE);
        primaryButton.setVisibility(GONE);
        secondaryButton.setVisibility(GONE);
        highlightRect = null;
        highlighted = false;

        actionButton.setVisibility(VISIBLE);
        actionButton.setTextColor(UiUtils.resolveThemeColor(getContext(), Ids.buttonTextColor));
        actionButton.setBackgroundResource(DrawableIds.actionButtonBackground);

        switch (type) {
            case lesson: {
                Card card = (Card) data;

                // Without an assigned deck nothing is shown and nothing is recorded, though type and data
                // are already set.
                if (card.getVariation().getVariation().getAssignedTs() == null) {
                    return;
                }

                replacementMap.put("variation_name", card.getVariation().getVariation().getName());
                replacementMap.put("variation_units", String.valueOf(card.getVariation().getVariation().getUnits()));
                bodyText.setXmlResource(StringIds.lessonBodyXml, replacementMap);
                actionButton.setXml(StringIds.lessonButtonXml);
                actionButton.setOnClickListener(this::onLessonClick);
            }
            break;

            case ft_intro: {
                bodyText.setXml(StringIds.ftIntroBodyXml);
                actionButton.setXml(StringIds.ftIntroButtonXml);
                actionButton.setOnClickListener(this::onFtIntroClick);
            }
            break;

            case auto_advance: {
                bodyText.setXml(StringIds.autoAdvanceBodyXml);
                actionButton.setXml(StringIds.autoAdvanceButtonXml);
                secondaryButton.setXml(StringIds.autoAdvanceSecondaryXml);
                actionButton.setOnClickListener((v) -> onAutoAdvanceClick(listener, v));
                secondaryButton.setOnClickListener(this::onAutoAdvanceSecondaryClick);

                secondaryButton.setVisibility(VISIBLE);
                actionButton.setTextColor(UiUtils.resolveThemeColor(getContext(), Ids.primaryButtonTextColor));
                actionButton.setBackgroundResource(DrawableIds.primaryButtonBackground);
            }
            break;

            case synonym:
            case limits:
            case strict_diacritics:
            case onboarding: {
                QuestionOnboarding.QuestionStep step = (QuestionOnboarding.QuestionStep) data;
                if (step.getExtras() != null) {
                    replacementMap.putAll(step.getExtras());
                }
                // The step's index is used as the body's XML resource, with the step extras as
                // placeholder values.
                bodyText.setXmlResource(step.getIndex(), replacementMap);

                if (step.getEnterAction() != null) {
                    actionButton.setVisibility(VISIBLE);
                    actionButton.setXml(step.getEnterAction().getOrder());
                    actionButton.setOnClickListener((v) -> onPrimaryClick(step, listener, v));
                    // Skipped enter actions get the primary button style in place of the default
                    // action style.
                    if (step.getEnterAction().getSkipped()) {
                        actionButton.setTextColor(UiUtils.resolveThemeColor(getContext(), Ids.primaryButtonTextColor));
                        actionButton.setBackgroundResource(DrawableIds.primaryButtonBackground);
                    }
                } else {
                    actionButton.setVisibility(GONE);
                }

                if (step.getExitAction() != null) {
                    SelvotraTextView view;
                    // completed (primary) decides which button carries the exit action. Both buttons use the
                    // same click handler.
                    if (step.getExitAction().getCompleted()) {
                        view = primaryButton;
                    } else {
                        view = secondaryButton;
                    }

                    view.setXml(step.getExitAction().getOrder());
                    view.setVisibility(VISIBLE);
                    view.setOnClickListener((v) -> onSecondaryClick(step, listener, v));
                }

                // Any non-null highlight turns on the overlay. Only non-FULL highlights cut a hole
                // around a target.
                highlighted = step.getHighlight() != null;
                if (highlighted && step.getHighlight() != QuestionOnboarding.QuestionStep.StepHighlight.FULL) {
                    highlightRect = computeHighlightRect(step);
                }

                if(step.getVisible()) {
                    dismissView.setVisibility(VISIBLE);
                }

                // getMarginTop is used as the icon's image resource. When getMarginBottom is also
                // set, it supplies the tint attribute.
                if (step.getMarginTop() != null) {
                    iconFrame.setVisibility(VISIBLE);
                    iconImage.setVisibility(VISIBLE);

                    if(step.getMarginBottom() != null) {
                        iconImage.setImageDrawable(UiUtils.getTintedDrawableByAttr(getContext(), step.getMarginTop(), step.getMarginBottom()));
                    } else {
                        iconImage.setImageResource(step.getMarginTop());
                    }
                }

                if (step.getPosition() != null) {
                    iconFrame.setVisibility(VISIBLE);
                    titleText.setVisibility(VISIBLE);
                    // The title is filled with the step's raw extras, not the merged replacement
                    // map.
                    titleText.setXmlResource(step.getPosition(), step.getExtras());
                }

                if (step.getMarginStart() != null) {
                    extraImage.setVisibility(VISIBLE);
                    extraImage.setImageResource(UiUtils.resolveAttributeResourceId(getContext(), step.getMarginStart()));
                }

                step.trackShow();
            }
            break;

            default:
                break;
        }

        // Records every type that gets this far as shown, by its code. A lesson whose variation
        // has no assigned timestamp returned earlier and is not recorded.
        PreferenceStore.getInstance().setOnBoardingShown(type.getCode());

        dismissView.setOnClickListener(this::onDismissClick);

        // INVISIBLE, unlike GONE, still takes part in layout, so the panel gets a height before
        // the posted animateIn slides it in.
        setVisibility(INVISIBLE);

        post(() -> animateIn(listener, type));

        invalidate();
    }

    /**
     * The code, not the ordinal, is what setOnBoardingShown receives. Declarations can be
     * reordered, but the codes should stay as they are.
     */
    public enum OnBoardingType {
        lesson(6),
        ft_intro(7),
        onboarding(17),
        strict_diacritics(18),
        limits(19),
        synonym(20),
        auto_advance(21);

        private int code;

        OnBoardingType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * getTargetRect must return window coordinates, and its Rect is changed in place by
     * computeHighlightRect.
     */
    public interface OnBoardingListener {
        void onShown(OnBoardingType type);

        void onAction(QuestionOnboarding.OnboardingPopup popup);

        void onHidden();

        Rect getTargetRect(QuestionOnboarding.QuestionStep.StepHighlight highlight);
    }
}
