/*
 * Static helpers shared by screens: styled dictionary translation text, a themed grammar-tip page
 * in a WebView, toasts, the paywall popup, the soft keyboard, height and rotation animations,
 * theme attribute lookups, drawable tinting, size conversions, text formatting, legal page URLs
 * and a voice input tooltip rule. Several helpers chain: showToast goes through showToastWithIcon
 * to getTintedDrawableByAttr and getTintedDrawable, which call resolveThemeColor. collapseView
 * runs animateHeight, and expandViewToMeasuredHeight measures and then runs expandView. The only
 * static state is the error reporter.
 */
package app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.data.Course;
import app.dialog.PaywallPopup;
import app.guessinput.MarkupParser;
import app.logging2.ErrorReporter;
import app.model.DailyGoalProgress;
import app.model.HistoryDay;
import app.resources.Colors;
import app.resources.DrawableIds;
import app.resources.Ids;

import base.IdRes;
import common.IntentFactory;
import base.LayoutRes;
import base.StringIds;

import androidx.appcompat.content.res.AppCompatResources;

import strings.AudioStrings;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.SelvotraTypefaceSpan;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.LearningTotalsCompat;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.model.DictionaryEntry;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.business.repository.ThemeRepository;
import io.selvotra.android.business.utils.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.Period;

public class UiUtils {

    /**
     * Reports grammar template read failures, and toggleKeyboard writes the requested keyboard
     * action into its user field.
     */
    private static ErrorReporter logger = new ErrorReporter("UIUtils");

    /**
     * Joins the translation's beginning, main text and ending with single spaces. Only the
     * beginning and ending get the secondary text colour and normal weight, and only when a
     * context is given. For beginning "to", text "run" and ending "away", the result reads "to run
     * away" with "to" and "away" styled. Empty or null parts are skipped.
     */
    public static Spannable buildFormattedText(Context context, DictionaryEntry.Translation translation) {
        SpannableStringBuilder spanStr = new SpannableStringBuilder();

        // check if we have beginning part and append it
        final String beginning = translation.getBeginTranslation();
        if (!TextUtils.isEmpty(beginning)) {
            spanStr.append(beginning);
            // only apply the styling if context is supplied
            if (context != null) {
                int color = resolveThemeColor(context, Ids.secondaryTextColor);
                // The span starts at 0 because the beginning is always the first thing appended,
                // so it covers exactly that text.
                spanStr.setSpan(new ForegroundColorSpan(color), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new SelvotraTypefaceSpan(Typefaces.FontWeight.NORMAL), 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The separator is appended after the spans are set, and exclusive spans do not grow
            // over it, so the space stays unstyled.
            if (!beginning.endsWith(" ")) {
                spanStr.append(" ");
            }
        }

        // check if we have translation part and append it
        final String translationString = translation.getTranslation();
        if (!TextUtils.isEmpty(translationString)) {
            spanStr.append(translationString);
        }

        // check if we have end part and append it as well
        final String ending = translation.getEndTranslation();
        if (!TextUtils.isEmpty(ending)) {
            if (!ending.startsWith(" ")) {
                spanStr.append(" ");
            }

            // Recorded after the separator, so the styling covers only the ending text.
            int start = spanStr.length();
            spanStr.append(ending);

            if (context != null) {
                int color = resolveThemeColor(context, Ids.secondaryTextColor);
                spanStr.setSpan(new ForegroundColorSpan(color), start, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanStr.setSpan(new SelvotraTypefaceSpan(Typefaces.FontWeight.NORMAL), start, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spanStr;
    }

    public static void tintDrawable(Context context, Drawable drawable, int tag) {
        // The tag is a theme attribute, resolved to a colour and applied to the drawable as given.
        drawable.setTint(resolveThemeColor(context, tag));
    }

    /**
     * Picks the light template for LIGHT, the dark one for DARK, and for any other theme follows
     * the system night mode. It then substitutes the hint and loads the page with the asset folder
     * as base URL, so relative links in the template resolve inside the assets.
     */
    public static void loadGrammarTip(final Context context, WebView webView, String hint, ThemeRepository.Theme background) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);

                Intent intent = new Intent(context, SelvotraUriTargetActivity.class);
                intent.setData(uri);
                context.startActivity(intent);
                // Returning true stops the WebView from navigating, so every link tap opens the
                // URI target activity instead.
                return true;
            }
        });

        try {
            String filename = "grammar-tip-template.html";

            switch (background) {
                case LIGHT:
                    break;

                case DARK:
                    filename = "grammar-tip-template-dark.html";
                    break;

                default:
                    if (UiUtilsK.isNightMode(context)) {
                        filename = "grammar-tip-template-dark.html";
                    }
                    break;
            }

            InputStream inputStream = context.getAssets().open(filename);
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the template lines are joined without newlines.
            // Closing the reader also closes the asset stream.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
                while ((line = r.readLine()) != null) {
                    sb.append(line);
                }
            }

            // replace placeholders as necessary
            String html = sb.toString().replace("${hint}", hint);

            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
        } catch (IOException e) {
            // A missing asset or a read error is reported, and this call loads nothing into the
            // WebView.
            logger.captureExceptionHandled(e, true);
        }
    }

    /**
     * Convenience method to popup the paywall dialog for the given screen and feature.
     */
    public static void showPaywallPopup(BaseActivity activity, String screen, String featureName) {
        PaywallPopup paywallPopup = new PaywallPopup();
        Bundle bundle = new Bundle();
        // The feature and screen are passed as fragment arguments, and the dialog is shown under
        // the tag "feature-blocked-dialog".
        bundle.putString("io.selvotra.android.base.dialog.PaywallPopup.EXTRA_FEATURE", featureName);
        bundle.putString("io.selvotra.android.base.dialog.PaywallPopup.EXTRA_SCREEN", screen);
        paywallPopup.setArguments(bundle);
        paywallPopup.show(activity.getSupportFragmentManager(), "feature-blocked-dialog");
    }

    /**
     * Utility function to request or hide keyboard.
     * Based on {@code show} parameter, then request or dismiss keyboard.
     */
    public static void toggleKeyboard(Context context, boolean show, EditText target, IBinder windowToken) {
        // Showing needs a target field. Hiding needs either a window token or a target. For
        // example, show false with a null target and a non-null token passes and hides using that
        // token.
        if (show && target == null || (windowToken == null && target == null)) {
            return;
        }

        logger.setUser("showKeyboard(): " + show);

        final InputMethodManager inputManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // A given token wins over the target's own token. The token is only used when hiding.
        final IBinder winToken = windowToken == null ? target.getWindowToken() : windowToken;

        if (show) {
            inputManager.showSoftInput(target, 0);
        } else {
            inputManager.hideSoftInputFromWindow(winToken, 0);
        }
    }

    /**
     * The icon is shown only for a non-zero id, and iconTint is a theme attribute rather than a
     * colour. A zero tint uses the icon unchanged. The message is a string resource rendered with
     * attrs as XML variables.
     */
    public static void showToastWithIcon(Context activity, int icon, int iconTint, int message, Map<String, String> attrs) {
        View toastLayout = View.inflate(activity, LayoutRes.toast, null);

        if (icon != 0) {
            ImageView iv = UiUtils.findChildView(toastLayout, IdRes.icon);
            iv.setVisibility(View.VISIBLE);

            if (iconTint != 0) {
                Drawable drawable = getTintedDrawableByAttr(activity, icon, iconTint);
                iv.setImageDrawable(drawable);
            } else {
                iv.setImageResource(icon);
            }
        }

        SelvotraTextView tv = UiUtils.findChildView(toastLayout, IdRes.text);
        tv.setXmlResource(message, attrs);

        Toast toast = new Toast(activity);
        // The toast sits at the bottom centre, lifted 72dp, which is 144 px on a density-2 screen.
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpToPx(activity, 72));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

    public static void showToast(Context activity, int icon, int message, Map<String, String> attrs) {
        showToastWithIcon(activity, icon, 0, message, attrs);
    }

    /**
     * Unlike showToastWithIcon, this takes the message as a ready string and leaves the icon
     * view's visibility as the layout defines it.
     */
    public static void showToastWithText(Context activity, int icon, String message, Map<String, String> attrs) {
        View toastLayout = View.inflate(activity, LayoutRes.toast, null);

        if (icon != 0) {
            ImageView iv = UiUtils.findChildView(toastLayout, IdRes.icon);
            iv.setImageResource(icon);
        }

        SelvotraTextView tv = UiUtils.findChildView(toastLayout, IdRes.text);
        tv.applyXmlString(message, attrs);

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpToPx(activity, 72));
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastLayout);
        toast.show();
    }

    /**
     * animation listener that runs onFinished() only if the animation was not cancelled
     */
    public static abstract class CancelAwareAnimatorListener extends AnimatorListenerAdapter {
        /**
         * This is never reset, so an instance that saw one cancel will not call onFinished for any
         * later end. Use a new listener for each run.
         */
        private boolean cancelled;

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            cancelled = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            // Animator calls onAnimationEnd after onAnimationCancel as well, so this check is what
            // keeps cancelled runs from finishing.
            if (!cancelled) {
                onFinished();
            }
        }

        public abstract void onFinished();
    }

    /**
     * Cancelling first makes an earlier listener on this view see a cancel rather than finish.
     * Animating in accelerates and animating out decelerates, both with factor 2. The returned
     * animator has no target property yet, so the caller chains one.
     */
    public static ViewPropertyAnimator animateWithListener(View anim, boolean in, int duration, CancelAwareAnimatorListener listener) {
        anim.animate().cancel();

        BaseInterpolator interpolator;

        if (in) {
            interpolator = new AccelerateInterpolator(2);
        } else {
            interpolator = new DecelerateInterpolator(2);
        }

        return anim.animate()
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(listener);
    }

    public static ViewPropertyAnimator animateWithDefaultDuration(View anim, boolean in, CancelAwareAnimatorListener listener) {
        // The default duration is 500 ms.
        return animateWithListener(anim, in, 500, listener);
    }

    /**
     * The chained calls replace the default interpolator and duration with an ease in and out over
     * 300 ms. onFinished sets the rotation again so the view keeps its final angle once the
     * animation ends normally.
     */
    public static void rotateView(final View anim, final int rotation) {
        animateWithDefaultDuration(anim, true, new CancelAwareAnimatorListener() {
            @Override
            public void onFinished() {
                anim.setRotation(rotation);
            }
        }).rotation(rotation).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(300).start();
    }

    public static void collapseView(final View view, final int animationDuration) {
        // Collapsing to 0 leaves the view GONE with its original layout height restored, and no
        // callback runs.
        animateHeight(view, 0, animationDuration, null);
    }

    public interface SimpleCallback {
        void onDone();
    }

    /**
     * Starts from the measured height and sets the height on each frame to start - (start - end) *
     * t, truncated. From 200 to 0 at t = 0.25 that gives 150. On the last frame a target of 0
     * hides the view and restores the old layout height, so a later expand is not stuck at 0.
     * Otherwise the end height is applied.
     */
    public static void animateHeight(final View view, final int endHeight, int animationDuration, final SimpleCallback callback) {
        final int startHeight = view.getMeasuredHeight();
        final int viewHeight = view.getLayoutParams().height;

        Animation a = new Animation() {
            boolean callbackInvoked = false;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    if (endHeight == 0) {
                        view.setVisibility(View.GONE);
                        view.getLayoutParams().height = viewHeight;
                    } else {
                        view.getLayoutParams().height = endHeight;
                        view.requestLayout();
                    }

                    // The flag keeps a repeated final frame from calling onDone twice.
                    if (callback != null && !callbackInvoked) {
                        callback.onDone();
                        callbackInvoked = true;
                    }
                } else {
                    view.getLayoutParams().height = startHeight - (int) ((startHeight - endHeight) * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(animationDuration);
        view.startAnimation(a);
    }

    public interface SizeChangeListener {
        void onResize(int oldHeight, int newHeight);

        void onComplete();
    }

    public static void expandView(final View view, final int startHeight, final int endHeight, int animationDuration,
                                  final SizeChangeListener listener) {
        // The start height and visibility are set before the animation starts, so the first frame
        // does not jump.
        view.getLayoutParams().height = startHeight;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            boolean callbackInvoked = false;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                int oldViewHeight = view.getLayoutParams().height;
                int viewHeight;

                if (interpolatedTime == 1) {
                    // The last frame switches to WRAP_CONTENT instead of endHeight, so the view
                    // can follow later content changes.
                    viewHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // Linear in the interpolated time: from 0 to 300 at t = 0.5 this gives 150.
                    viewHeight = (int) (((float) endHeight - (float) startHeight) * interpolatedTime + (float) startHeight);
                }

                view.getLayoutParams().height = viewHeight;
                view.requestLayout();

                // WRAP_CONTENT is negative, so the final frame never reports a resize, and neither
                // does a frame that starts from height 0. Posting runs onResize after the current
                // frame's work rather than during the transformation.
                if (viewHeight > 0 && oldViewHeight > 0 && listener != null) {
                    view.post(() -> {
                        listener.onResize(oldViewHeight, viewHeight);
                    });
                }

                // onComplete is called directly, and only once, on the final frame.
                if (listener != null && !callbackInvoked && interpolatedTime == 1) {
                    callbackInvoked = true;
                    listener.onComplete();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(animationDuration);
        view.startAnimation(a);
    }

    /**
     * Expand a view from zero height to the measured height.
     */
    public static void expandViewToMeasuredHeight(View viewToExpand, int animationDuration, SizeChangeListener listener) {
        // Measures at the parent's exact current width with unbounded height to get the natural
        // content height. The view's parent must therefore be a View that has already been laid
        // out.
        viewToExpand.measure(
                View.MeasureSpec.makeMeasureSpec(((View) viewToExpand.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        expandView(viewToExpand, 0, viewToExpand.getMeasuredHeight(), animationDuration, listener);
    }

    public static <T extends View> T findActivityView(Activity activity, int resId) {
        // The result is cast to whatever type the caller assigns it to, so a wrong type fails at
        // the call site.
        return activity.findViewById(resId);
    }

    public static <T extends View> T findChildView(View view, int resId) {
        return view.findViewById(resId);
    }

    public static int resolveThemeColor(Context context, int id) {
        TypedValue value = new TypedValue();
        // References are followed, so an attribute that points at a colour resource yields the
        // final colour in value.data.
        context.getTheme().resolveAttribute(id, value, true);
        return value.data;
    }

    /**
     * Joins the short or full names of the fragments with ", " and skips empty names. For names
     * "noun", "" and "masc." it returns "noun, masc.". A null grammar or fragment list gives an
     * empty string.
     */
    public static String formatNameList(DictionaryEntry.ParsedGrammar grammar, boolean shortName) {
        StringBuilder sb = new StringBuilder();

        if (grammar != null) {
            List<DictionaryEntry.Fragment2> fl = grammar.getFragments();

            if (fl != null) {
                Iterator<DictionaryEntry.Fragment2> it = fl.iterator();

                while (it.hasNext()) {
                    DictionaryEntry.Fragment2 f = it.next();

                    String s = shortName ? f.getShort() : f.getFull();

                    if (!TextUtils.isEmpty(s)) {
                        if (sb.length() > 0) {
                            sb.append(", ");
                        }
                        sb.append(s);
                    }
                }
            }
        }

        return sb.toString();
    }

    public static int colorForName(Context context, String colorName) {
        int color = 0;
        // Matches only the exact lowercase names "red", "amber" and "green". Anything else returns
        // 0, and a null name throws, because switching on a null String does.
        switch (colorName) {
            case "red":
                color = context.getResources().getColor(Colors.red);
                break;

            case "amber":
                color = context.getResources().getColor(Colors.amber);
                break;

            case "green":
                color = context.getResources().getColor(Colors.green);
                break;
        }
        return color;
    }

    public static Drawable getStatusIcon(Context context, boolean success) {
        int color = success ? Ids.successColor : Ids.errorColor;
        // The success or error colour attribute is resolved against the theme and applied to a
        // mutated copy of the status icon.
        return getTintedDrawable(context, DrawableIds.statusIcon, UiUtils.resolveThemeColor(context, color));
    }

    public static Intent adaptyPaywallIntent(Context context) {
        return IntentFactory.create(context, "io.selvotra.android.pay.activity.AdaptyPaywallActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Shows only the largest positive field, from years down to minutes, and falls back to seconds
     * otherwise. A period of 1 month and 10 days becomes the months entry with "1". Joda fields
     * are read as stored, without normalising, so 90 minutes with 0 hours shows as 90 minutes.
     */
    public static String formatPeriod(Period period, Context context) {
        MarkupParser parser = new MarkupParser(context);
        HashMap<String, String> params = new HashMap<>();
        String markup;

        if (period.getYears() > 0) {
            params.put("years", String.valueOf(period.getYears()));
            markup = parser.getListItem(StringIds.durationUnits, "years");
            return parser.parseWithVariables(markup, params).toString();

        } else if (period.getMonths() > 0) {
            params.put("months", String.valueOf(period.getMonths()));
            markup = parser.getListItem(StringIds.durationUnits, "months");
            return parser.parseWithVariables(markup, params).toString();

        } else if (period.getWeeks() > 0) {
            params.put("weeks", String.valueOf(period.getWeeks()));
            markup = parser.getListItem(StringIds.durationUnits, "weeks");
            return parser.parseWithVariables(markup, params).toString();

        } else if (period.getDays() > 0) {
            params.put("days", String.valueOf(period.getDays()));
            markup = parser.getListItem(StringIds.durationUnits, "days");
            return parser.parseWithVariables(markup, params).toString();

        } else if (period.getHours() > 0) {
            params.put("hours", String.valueOf(period.getHours()));
            markup = parser.getListItem(StringIds.durationUnits, "hours");
            return parser.parseWithVariables(markup, params).toString();

        } else if (period.getMinutes() > 0) {
            params.put("minutes", String.valueOf(period.getMinutes()));
            markup = parser.getListItem(StringIds.durationUnits, "minutes");
            return parser.parseWithVariables(markup, params).toString();

        } else {
            params.put("seconds", String.valueOf(period.getSeconds()));
            markup = parser.getListItem(StringIds.durationUnits, "seconds");
            return parser.parseWithVariables(markup, params).toString();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // The result is rounded to the nearest pixel, so 72dp at density 2.75 gives 198 px.
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Adds the layout offsets of the view and each parent between it and the ancestor, but not the
     * ancestor's own offset. Scroll and translation are ignored. If the ancestor is not above the
     * view, the loop runs until no parent is left.
     */
    public static int[] getLocationInAncestor(View ancestor, View me) {
        int[] coords = {me.getLeft(), me.getTop()};

        ViewGroup cur = (ViewGroup) me.getParent();

        while (cur != null && cur != ancestor) {
            coords[0] += cur.getLeft();
            coords[1] += cur.getTop();
            cur = (ViewGroup) cur.getParent();
        }

        return coords;
    }

    /** A day as the device's locale writes it, with its year. */
    public static String formatDate(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
    }

    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().smallestScreenWidthDp;
        // Uses the smallest screen width, so the result does not change with orientation.
        return screenSize >= 600;
    }

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static int resolveAttributeResourceId(Context context, int id) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(id, value, true);
        // Returns 0 when the attribute holds a plain value rather than a resource reference.
        return value.resourceId;
    }

    public static Drawable getTintedDrawable(Context context, int id, int color) {
        Drawable drawable = AppCompatResources.getDrawable(context, id);

        if (drawable != null) {
            // mutate gives this drawable its own state, so the tint does not spread to other users
            // of the same resource. If the resource cannot be loaded, null is returned.
            drawable.mutate();
            drawable.setTint(color);
        }

        return drawable;
    }

    public static Drawable getTintedDrawableByAttr(Context context, int id, int colorAttr) {
        return getTintedDrawable(context, id, resolveThemeColor(context, colorAttr));
    }

    public static String getTermsOfServiceUrl(Context context) {
        String defaultCourse = context.getString(StringIds.DEFAULT_COURSE);

        Course currentCourse = AccountManager.getInstance().getCourse();
        // Falls back to the default course string when no course is selected.
        String courseCode = currentCourse != null ? currentCourse.sourceLanguage : defaultCourse;

        // Builds the web base URL, the lowercased source language and "/tos-text/". A source
        // language of "EN" gives a path ending in "en/tos-text/".
        return context.getString(AudioStrings.webUrl)
                + courseCode.toLowerCase(Locale.ROOT)
                + "/tos-text/";
    }

    public static String getPrivacyPolicyUrl(Context context) {
        String defaultCourse = context.getString(StringIds.DEFAULT_COURSE);

        Course currentCourse = AccountManager.getInstance().getCourse();
        String courseCode = currentCourse != null ? currentCourse.sourceLanguage : defaultCourse;

        // Builds the same URL as the terms link but ends in "/pp-text/".
        return context.getString(AudioStrings.webUrl)
                + courseCode.toLowerCase(Locale.ROOT)
                + "/pp-text/";
    }

    public static boolean isFreeInputLimited() {
        Boolean limitFeature = PublicConfig.getInstance().getBooleanConfig("limit-user-free-input");
        // A missing config value counts as not limited.
        return limitFeature != null ? limitFeature : false;
    }

    public static boolean isLandscapePhone(Context context) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape counts only on devices below the tablet width threshold.
            return !isTablet(context);
        }

        return false;
    }

    /**
     * Returns true only on the second active day, while today's all-units count is exactly 10 or
     * today has no progress yet. Past 30 days, past the second active day, or above 10 units on
     * the second day, it stores the shown flag and returns false. Fewer than 10 units, or fewer
     * than two active days, return false without storing anything.
     */
    public static boolean shouldShowVoiceInputTooltip(Card card) {
        HistoryDay today = LearningTotalsCompat.getHistoryDayForTime(card.getCourse(), new LocalDate());

        // stop offering the tooltip once the course is older than 30 days
        int lastDay = Days.daysBetween(new DateTime(card.getCourse().startedTs), AppUtils.applyServerOffset(new DateTime())).getDays();

        if (lastDay > 30) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            return false;
        }

        int activeDays = LearningTotalsCompat.getActiveDays(card.getCourse(), 1);

        if (activeDays == 2) {
            // Today's entry is read only in this branch, and it must not be null here.
            DailyGoalProgress dgp = today.getAllUnits();

            if (dgp == null || dgp.getCount() == 10) {
                return true;
            } else if (dgp.getCount() > 10) {
                PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
                return false;
            }
        } else if (activeDays > 2) {
            PreferenceStore.getInstance().putBoolean("io.selvotra.android.data.PS.KEY_VOICE_INPUT_TOOLTIP_SHOWN", true);
            return false;
        }

        return false;
    }
}
