/*
 * Shows the courses a new user can pick before registering, framed by promotional upsell entries
 * from remote config. A UI language is chosen once in onCreate, upsells are parsed and split by
 * placement, and reloadCourses builds the adapter's list from them on create and again whenever
 * data changes. Picking a course stores it in EventTracker and opens
 * RegistrationWithInputsActivity with the key to that entry; an upsell opens its URI through
 * SelvotraUriTargetActivity. Both forward this screen's own intent extras.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;

import io.selvotra.android.R;
import io.selvotra.android.adapter.CourseAdapter;
import io.selvotra.android.data.Upsell;
import io.selvotra.android.data.model.CourseInfo;
import io.selvotra.android.utils.ConfigManager;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.EventTracker;
import io.selvotra.android.utils.StringUtils;
import io.selvotra.android.utils.ViewUtils;
import io.selvotra.android.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectFirstCourseActivity extends BaseActivity implements CourseAdapter.CourseListener {
    private CourseAdapter adapter;
    private String uiLanguage;
    /**
     * Number of visible courses whose source language equals uiLanguage; it is reset and recounted
     * on each reload and decides which courses are listed.
     */
    private int uiLanguageCoursesCount = 0;
    private List<Upsell> preUpsells;
    private List<Upsell> postUpsells;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_course_select);

        uiLanguage = getString(R.string.course_language_code);
        // The resource language is replaced only when it is English: a device language such as
        // "de" then becomes the UI language, while any "en" variant keeps English. Any other
        // resource language is used as it is.
        if (StringUtils.areEqual(uiLanguage, "en")) {
            String dl = Locale.getDefault().getLanguage();
            log.debug("device language: " + dl);

            if (!dl.startsWith("en")) {
                uiLanguage = dl;
            }
        }

        // setup recycler view
        RecyclerView recyclerView = ViewUtils.findView(this, R.id.recyclerView);
        adapter = new CourseAdapter(this, null, this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(llm);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);

        // prepare upsells
        String value = ConfigManager.getInstance().getValue("upsells");
        preUpsells = new ArrayList<>();
        postUpsells = new ArrayList<>();
        // Without a config value both lists stay empty and only courses are shown.
        if(!TextUtils.isEmpty(value)) {
            for (Upsell u : ViewUtils.parseUpsells(value)) {
                if (ViewUtils.shouldShowUpsell(this, u)) {
                    // Upsells whose placement is neither of these two values are dropped, as are
                    // those shouldShowUpsell rejects.
                    if("add-course-pre-courses".equals(u.getPlacement())) {
                        preUpsells.add(u);
                    } else if("add-course-post-courses".equals(u.getPlacement())) {
                        postUpsells.add(u);
                    }
                }
            }
        }

        log.debug("pre upsells: " + preUpsells.size());
        log.debug("post upsells: " + postUpsells.size());

        SelvotraTextView disclaimer = ViewUtils.findView(this, R.id.disclaimerUpsellText);
        ViewUtils.setupTextLinks(disclaimer);

        reloadCourses();
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        reloadCourses();
    }

    private void reloadCourses() {
        List<CourseInfo> allCourses = new ArrayList<>(ViewUtils.collectCourses(new ArrayList()));
        List<CourseAdapter.CourseItem> courses = new ArrayList<>();
        List<CourseAdapter.CourseItem> relevantCourses;
        CourseInfo ci;
        uiLanguageCoursesCount = 0;

        // copy all courses that are not hidden & count how many are in a UI language
        for (Iterator<CourseInfo> it = allCourses.iterator(); it.hasNext(); ) {
            ci = it.next();

            // A null hidden flag counts as visible; only the value 1 hides a course.
            if(ci.hidden == null || ci.hidden.longValue() != 1) {
                courses.add(new CourseAdapter.CourseItem(ci));

                if (StringUtils.areEqual(uiLanguage, ci.sourceLanguage)) {
                    uiLanguageCoursesCount++;
                }
            }
        }

        log.debug("ui language: " + uiLanguage + ", uiLanguageCoursesCount: " + uiLanguageCoursesCount);
        // Collections.sort is stable, so courses the comparator rates equal keep the order
        // collectCourses gave them.
        Collections.sort(courses, new CourseComparator());
        relevantCourses = new ArrayList<>();

        for(Upsell u: preUpsells) {
            relevantCourses.add(new CourseAdapter.CourseItem(u));
        }

        // With no course in the UI language every visible course is listed; otherwise only the
        // courses whose source language is the UI language. Example: UI language "de" with courses
        // from de, de and en gives a count of 2, so only the two German-source courses are listed.
        boolean addAll = uiLanguageCoursesCount == 0;

        for(CourseAdapter.CourseItem c: courses) {
            if(addAll) {
                relevantCourses.add(c);

            } else {
                if(uiLanguageCoursesCount > 0) {
                    if (StringUtils.areEqual(uiLanguage, c.getCourse().sourceLanguage)) {
                        relevantCourses.add(c);
                    }
                } else {
                    if(StringUtils.areEqual(c.getCourse().sourceLanguage, "en")) {
                        relevantCourses.add(c);
                    }
                }
            }
        }

        // Pre-upsells already count toward the size, so this fallback adds the first sorted course
        // only when neither upsells nor matching courses were added.
        if(relevantCourses.size() == 0 && courses.size() > 0) {
            relevantCourses.add(courses.get(0));
        }

        // Post-upsells always go last, after every course entry.
        for(Upsell u: postUpsells) {
            relevantCourses.add(new CourseAdapter.CourseItem(u));
        }

        adapter.setItems(relevantCourses);
    }

    @Override
    public void onCoursePicked3(CourseInfo ci) {
        log.debug("onCoursePicked(): " + ci.sourceLanguage + " - " + ci.targetLanguage);

        // don't allow any action while loading
        if (isLoading()) {
            return;
        }

        // The whole CourseInfo is handed over through EventTracker under this key, and the same
        // key is passed as an extra next to the course uuid.
        EventTracker.getInstance().put("register-course", ci);

        Intent intent = new Intent(this, RegistrationWithInputsActivity.class);
        intent.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_KEY", "register-course");
        intent.putExtra("io.selvotra.android.activity.RegistrationWithInputsActivity.EXTRA_COURSE_UUID", ci.uuid);
        // Copies this screen's own extras onto the new intent after the two set above, so a caller
        // extra with the same name would replace them.
        intent.putExtras(getIntent());
        startActivity(intent);

        Analytics.track("register-course-chosen");
    }

    @Override
    public void onUpsellClicked(String uri) {
        log.debug("onUpsellButtonClicked(): " + uri);
        // Null or empty URIs are ignored and nothing opens.
        if(!TextUtils.isEmpty(uri)) {
            Intent intent = new Intent(this, SelvotraUriTargetActivity.class);
            intent.setData(Uri.parse(uri));
            intent.putExtras(getIntent());
            startActivity(intent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void trackScreen() {
        super.trackScreen();
        Analytics.track("register-choose-course");
        Analytics.trackGoal("AccountRegisterStart");
    }

    @Override
    protected boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    // courses in the UI language come first
    private class CourseComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareCourses((CourseAdapter.CourseItem) lhs, (CourseAdapter.CourseItem) rhs);
        }

        public int compareCourses(CourseAdapter.CourseItem c1, CourseAdapter.CourseItem c2) {
            // Returns -1 when only the first item's code is the UI language, 1 when only the
            // second's is, and 0 otherwise, including equal codes or neither matching. Example:
            // uiLanguage "fr" with codes "fr" and "en" gives -1.
            String cc1 = c1.getLanguageCode();
            String cc2 = c2.getLanguageCode();
            if(!StringUtils.areEqual(cc1, cc2)) {
                if(StringUtils.areEqual(uiLanguage, cc1)) {
                    return -1;
                }
                if(StringUtils.areEqual(uiLanguage, cc2)) {
                    return 1;
                }
            }
            return 0;
        }
    }
}
