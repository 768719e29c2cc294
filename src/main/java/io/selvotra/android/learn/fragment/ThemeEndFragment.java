/*
 * Builds the screen shown at the end of a theme. It parses the current course's stored variation
 * JSON to find the current variation, a general variation, and whether any other unfinished focus
 * variation remains. From these it picks one of four setups, checked in order: a share tile, a
 * next-course tile, a finished-lesson text, or the default end-of-variation text. The click
 * listeners receive the values they need: the general variation, the course, the share flag and
 * the share URL. The nested receiver logs which app was picked from a share chooser and sends
 * analytics events for it.
 */
package io.selvotra.android.learn.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.client.shared.api.model.Variation;
import app.client.shared.api.model.VariationGroup;
import app.client.shared.res.Attrs;
import app.client.shared.res.Ids;
import app.client.shared.res.Layouts;
import app.client.shared.res.Strings;

import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.model.Course;
import io.selvotra.android.base.logging.Logger;
import io.selvotra.android.base.network.NetworkManager;
import io.selvotra.android.base.utils.Analytics;
import io.selvotra.android.base.utils.ResourceUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.HashMap;
import java.util.List;

public class ThemeEndFragment extends BaseLearnFragment {
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(Layouts.fragment_theme_end, container, false);

        // RootViewRunnable is posted to run on the root view 300ms after inflation.
        view.postDelayed(new RootViewRunnable(this, view), 300L);

        Course course = DataManager.getInstance().getCurrentCourse();
        Variation current = null;

        boolean othersAvailable = false;
        Variation general = null;
        // All three conditions must hold. Otherwise current and general stay null and
        // othersAvailable stays false, which leads to the default branch with empty name and unit
        // params.
        if (course != null && !TextUtils.isEmpty(course.currentVariationUuid) && course.variationsJson != null) {
            // find the current variation
            List<VariationGroup> modes = (List<VariationGroup>) NetworkManager.getInstance().getGson()
                    .a(course.variationsJson, new VariationGroupListType(this).b());
            for (VariationGroup mode : modes) {
                if (mode.getVariations() != null) {
                    for (Variation v : mode.getVariations()) {
                        // general ends up as the last variation in iteration order whose type is
                        // null or "general", and it can be the current variation itself.
                        if (v.getType() == null || v.getType().equals("general")) {
                            general = v;
                        }

                        if (v.getUuid().equals(course.currentVariationUuid)) {
                            current = v;
                        } else {
                            // othersAvailable becomes true only for a non-current variation of
                            // type "focus" that is neither COMPLETE nor SUBSCRIPTION_LIMITED.
                            if (v.getState() != Variation.State.COMPLETE && v.getState() != Variation.State.SUBSCRIPTION_LIMITED) {
                                if (v.getType() != null && v.getType().equals("focus")) {
                                    othersAvailable = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        boolean isLastLesson = false;
        // The finished-lesson path applies only when the current variation's type is "lesson".
        if (current != null && current.getType() != null && current.getType().equals("lesson")) {
            isLastLesson = true;
        }

        boolean showNextTile = false;
        String nextVariationUrl = current != null ? current.getUrl() : null;
        // The next tile needs both a lesson-type current variation and a non-empty URL on it,
        // which is also the URL that gets shared.
        if (isLastLesson && !TextUtils.isEmpty(nextVariationUrl)) {
            showNextTile = true;
        }

        // The share tile needs everything the next tile needs, plus A() being non-null and its
        // EXTRA_NEXT boolean being true; it defaults to false when that key is absent.
        boolean showEndTile = showNextTile && A() != null &&
                A().getBoolean("io.selvotra.android.learn.fragment.ThemeEndFragment.EXTRA_NEXT", false);


        // get the params for changing the texts
        HashMap<String, String> params = new HashMap<>();
        // Empty strings are used when no current variation was found.
        params.put("variation_name", current != null ? current.getName() : "");
        params.put("variation_units", current != null ? String.valueOf(current.getUnits()) : "");

        // find views
        SelvotraTextView title = (SelvotraTextView) ViewUtils.findInView(view, Ids.title);
        SelvotraTextView desc = (SelvotraTextView) ViewUtils.findInView(view, Ids.desc);
        SelvotraTextView generalLanguageButton = (SelvotraTextView) ViewUtils.findInView(view, Ids.generalLanguageButton);
        TextView newThemeButton = (SelvotraTextView) ViewUtils.findInView(view, Ids.newThemeButton);
        ImageView icon = (ImageView) ViewUtils.findInView(view, Ids.icon);

        // The branches are exclusive and checked in priority order: share, then next, then
        // finished lesson, then default.
        if (showEndTile) {
            title.setXmlWithParams(Strings.course_wizard_course_share_title, params);
            desc.setXmlWithParams(Strings.course_wizard_course_share_text, params);

            icon.setImageResource(ResourceUtils.getAttrResourceId(v(), Attrs.illustration_lesson_share));

            // hide "others"
            newThemeButton.setVisibility(View.GONE);

            View shareButton = (View) ViewUtils.findInView(view, Ids.shareButton);
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new ShareClickListener(this, nextVariationUrl));

            // In the share setup the general button stays visible but is restyled as a framed
            // button with the next-button text.
            generalLanguageButton.setTextColor(ResourceUtils.getAttrColor(v(), Attrs.source_primary));
            generalLanguageButton.setBackgroundResource(ResourceUtils.getAttrResourceId(v(), Attrs.button_bg_frame));
            generalLanguageButton.setXml(Strings.course_wizard_course_share_next_button);

            Analytics.getInstance().trackScreen("ShareBribeVoCourse");
        } else if (showNextTile) {
            title.setXmlWithParams(Strings.course_wizard_course_completed_title, params);
            desc.setXmlWithParams(Strings.course_wizard_course_completed_text, params);

            newThemeButton.setVisibility(View.GONE);
            generalLanguageButton.setVisibility(View.GONE);

            View nextButton = (View) ViewUtils.findInView(view, Ids.nextButton);
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(new NextClickListener(this));

            Analytics.getInstance().trackScreen("CompletedBribeVoCourse");
        } else if (isLastLesson) {
            generalLanguageButton.setXml(Strings.lesson_finished_button_default);
            title.setXml(Strings.lesson_finished_title);

            String p1 = e(Strings.lesson_finished_p1);
            String p2 = e(Strings.lesson_finished_p2);

            // The description is the first text followed by the second wrapped in a paragraph tag,
            // with the params applied to the combined string.
            desc.setTextWithParams(p1 + "<p>" + p2 + "</p>", params);
        } else {
            generalLanguageButton.setXml(Strings.end_of_variation_general_btn);
            title.setXmlWithParams(Strings.end_of_variation_title, params);
            if (othersAvailable) {
                // The wording depends on whether another unfinished focus variation remains.
                desc.setTextWithParams(e(Strings.end_of_variation_text), params);
            } else {
                desc.setTextWithParams(e(Strings.end_of_variation_last_text), params);
            }
        }

        // This runs after every branch, so the new-theme button is hidden whenever no other focus
        // variation is available.
        if (!othersAvailable) {
            newThemeButton.setVisibility(View.GONE);
        }

        final Variation finalGeneral = general;
        final Course finalCourse = course;
        final boolean finalShowEndTile = showEndTile;
        // general may be null here if no general variation was found.
        generalLanguageButton.setOnClickListener(new GeneralLanguageClickListener(this, finalGeneral, finalCourse, finalShowEndTile));
        newThemeButton.setOnClickListener(new NewThemeClickListener(this));

        return view;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);

        // viewState is reset to 0 each time this runs.
        this.viewState = 0;
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void onWordsUpdated(List<String> wds, float[] probs) {
        // don't do anything
    }

    @Override
    public boolean isFeedbackEnabled() {
        return false;
    }

    @Override
    public void onGuess() {
        log.debug("onGuess()");
    }

    public static class IntentChooserReceiver extends BroadcastReceiver {

        private Logger logger = new Logger(IntentChooserReceiver.class.getSimpleName());

        @Override
        public void onReceive(Context context, Intent intent) {
            // The chosen-component extra is read only on API 22 and later; on older versions
            // nothing is logged or tracked.
            if (Build.VERSION.SDK_INT >= 22) {
                Parcelable parcel = intent.getParcelableExtra("android.intent.extra.CHOSEN_COMPONENT");

                // The instanceof check also rules out a missing extra, since null fails it.
                if (parcel instanceof ComponentName) {
                    ComponentName componentName = (ComponentName) parcel;

                    logger.debug("onReceive(), user opened: " + componentName.getPackageName());

                    // Two events are sent: one marking the share, and one carrying the chosen
                    // app's package name.
                    Analytics.getInstance().trackEvent("BribeVo", "ShareBribeVoCourseShared", null);
                    Analytics.getInstance().trackEvent("BribeVo", "ShareBribeVoCourseAppChosen", componentName.getPackageName());
                }
            }
        }
    }
}
