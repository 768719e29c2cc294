/*
 * Shows help articles for the current lesson, with a feedback entry in the options menu. onCreate
 * fetches a help index on a background thread, keeps the entries meant for this platform and the
 * lesson's language, and sets the list adapter back on the main thread. Tapping an entry opens its
 * HTML body in a viewer screen, and the feedback action picks between an in-app support form, an
 * external feedback link and FeedbackActivity.
 */
package io.selvotra.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import io.selvotra.android.R;
import io.selvotra.android.adapter.HelpAdapter;
import io.selvotra.android.api.model.CourseLimits;
import io.selvotra.android.api.model.FeedbackConfig;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.HelpIndex;
import io.selvotra.android.data.JsonHelper;
import io.selvotra.android.data.model.Lesson;
import io.selvotra.android.http.HttpHelper;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.AnalyticsUtils;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.LinkUtils;
import io.selvotra.android.utils.StringUtils;
import io.selvotra.android.utils.TempData;
import io.selvotra.android.view.ListItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HelpActivity extends BaseActivity implements HelpAdapter.OnHelpItemClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        final RecyclerView list = StringUtils.findView(this, R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new ListItemDecoration(this));

        final Lesson lesson = DataManager.getInstance().getLesson();
        final HelpAdapter adapter = new HelpAdapter(this, this);

        // Filled on the background thread and handed to the adapter afterwards on the main thread,
        // so it is complete before the adapter sees it.
        final List<HelpAdapter.Item> items = new ArrayList<>();

        // The index is fetched and filtered off the main thread, and the items are set on it.
        BackgroundExecutor.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                HelpIndex help = fetchHelpIndex(lesson);

                // fetchHelpIndex returns null for a null lesson, so inside this loop lesson is
                // non-null and lesson.language can be read. When nothing is fetched the empty list
                // is still set, which gives an empty screen.
                if (help != null && help.getEntries() != null) {
                    for (HelpIndex.Entry e : help.getEntries()) {
                        // check platform
                        List<String> platforms = e.getPlatforms();
                        // An entry is kept when it names no platforms at all, or lists general,
                        // native or android in any letter case.
                        if (!((platforms == null || platforms.size() == 0) ||
                                containsIgnoreCase(platforms, "general") ||
                                containsIgnoreCase(platforms, "native") ||
                                containsIgnoreCase(platforms, "android"))) {
                            continue;
                        }

                        // check language compatibility
                        List<String> include = e.getIncludeLanguages();
                        List<String> exclude = e.getExcludeLanguages();

                        // The defaults let an entry through when it has no language lists.
                        // Example: include ["EN", "de"] with language "de" gives inc true; if
                        // exclude also holds "DE" the entry is dropped, since exclusion wins.
                        boolean inc = true, exc = false;

                        if (include != null && include.size() > 0) {
                            inc = containsIgnoreCase(include, lesson.language);
                        }

                        if (exclude != null && exclude.size() > 0) {
                            exc = containsIgnoreCase(exclude, lesson.language);
                        }

                        if (inc && !exc) {
                            items.add(new HelpAdapter.Item(e));
                        }
                    }
                }

                BackgroundExecutor.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setItems(items);
                        list.setAdapter(adapter);
                    }
                });
            }
        });
    }

    /**
     * Case-insensitive membership test; a null list gives false. s must not be null, while null
     * elements just never match.
     */
    private boolean containsIgnoreCase(List<String> list, String s) {
        if (list != null) {
            for (String str : list) {
                if (s.equalsIgnoreCase(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A help URL of "-" means no help index, as does a missing lesson or URL. A read failure is
     * logged and also gives null, so the caller handles all of these alike.
     */
    public HelpIndex fetchHelpIndex(Lesson lesson) {
        if (lesson == null || lesson.helpUrl == null || "-".equals(lesson.helpUrl)) {
            return null;
        }

        try {
            String json = StringUtils.resolveUrl(lesson.helpUrl);
            return HttpHelper.getInstance().getGson().fromJson(json, HelpIndex.class);
        } catch (IOException e) {
            logger.error(e, true);
            return null;
        }
    }

    @Override
    protected void onResumeTracking() {
        super.onResumeTracking();
        Analytics.getInstance().sendEvent("open", "help-center", null);
        AnalyticsUtils.track("help-center");
    }

    @Override
    public void onHelpItemClick(HelpIndex.Entry e) {
        logger.debug("onClick(): " + e.getTitle());

        Intent intent = new Intent(this, HtmlViewerActivity.class);
        intent.putExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_TITLE", e.getTitle());

        // The HTML body goes through TempData under a fixed key and only the key travels in the
        // intent; each later click overwrites the body stored before.
        TempData.getInstance().put("helpItemHtml", e.getBody());
        intent.putExtra("io.selvotra.android.activity.HtmlViewerActivity.EXTRA_DATA_KEY", "helpItemHtml");

        startActivity(intent);

        // Tracked per article, with the title appended to the help-center path.
        String title = "help-center/" + e.getTitle();
        AnalyticsUtils.track(title);
        Analytics.getInstance().sendEvent("open", title, null);
    }

    @Override
    protected boolean shouldShowUpButton() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_help, menu);
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rv;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                rv = true;
                break;
            // The support form is used only when the lesson limits yield a feedback config whose
            // support-disabled setting is explicitly false; a null setting counts as not enabled.
            // Otherwise the lesson's "feedback" link is opened in an external viewer, with a
            // missing handler only logged, and with no link FeedbackActivity is opened.
            case R.id.action_feedback:
                logger.debug("onFeedback()");
                rv = true;

                Lesson lesson = DataManager.getInstance().getLesson();
                CourseLimits limits = null;
                FeedbackConfig feedbackConfig = null;

                if (lesson != null && lesson.limits != null) {
                    limits = JsonHelper.fromJson(lesson.limits, CourseLimits.class);
                    // The feedback config is read from the limits after turning them back into
                    // JSON.
                    feedbackConfig = StringUtils.parseFeedbackConfig(limits.toJson());
                }

                Boolean disabled = null;

                if (feedbackConfig != null) {
                    disabled = feedbackConfig.getSettings().getSupportDisabled();
                }

                if (feedbackConfig != null && disabled != null && !disabled) {
                    HashMap<String, String> customParams = new HashMap<String, String>();
                    customParams.put("feature", "support-form");

                    StringUtils.openSupportForm(lesson, feedbackConfig.getFormId(), this, customParams);

                } else {

                    String url = null;
                    if (lesson != null) {
                        url = LinkUtils.getUrl(lesson, "feedback");
                    }

                    if (!TextUtils.isEmpty(url)) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            logger.error(e, true);
                        }
                    } else {
                        Intent intent = new Intent(this, FeedbackActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }

        return rv;
    }
}
