/*
 * Serves as a link target with no screen of its own: onCreate reads the intent's data URI, turns
 * it into an action name, routes it and always finishes. selvotra: links use their scheme-specific
 * part, and http and https links use the segment after a leading "go". Other web links and mailto
 * links go to an external viewer, and any other scheme is only logged. routeSelvotraUri sends
 * empty actions and signed-out users to the hub, tracks the action, and maps each known action to
 * intents, often stacking them above the hub. Unmatched cases are reported and fall back to the
 * hub.
 */
package io.selvotra.android.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import app.data.Course;

import app.util.UiUtils;

import app.analytics2.Analytics;

import common.IntentFactory;

import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelvotraUriTargetActivity extends BaseActivity {

    @Override
    protected boolean usesAppTheme() {
        return false;
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        log.debug("Uri: " + uri);
        if (uri == null) {
            log.error("no uri");
        } else {
            String scheme = uri.getScheme();
            log.debug("clicked link scheme: " + scheme);
            if ("selvotra".equals(scheme)) {
                String data = uri.getSchemeSpecificPart();
                if (data.startsWith("//")) {
                    data = data.substring(2);
                }
                String action = data;
                int idx = data.indexOf("?");
                if (idx >= 0) {
                    action = data.substring(0, idx);
                }
                routeSelvotraUri(action, uri);
            } else if ("http".equals(scheme) || "https".equals(scheme)) {
                List<String> segments = uri.getPathSegments();
                log.debug("segments: " + (segments != null ? Arrays.toString(segments.toArray()) : "null"));
                if (segments != null && segments.size() > 0 && segments.get(0).equalsIgnoreCase("go")) {
                    routeSelvotraUri(segments.size() > 1 ? segments.get(1) : "", uri);
                } else {
                    openWithViewIntent(uri);
                }
            } else if ("mailto".equals(scheme)) {
                openMailto(uri);
            } else {
                log.error("unknown scheme: " + scheme);
            }
        }

        // Runs on every path, including a null URI or an unknown scheme, so the activity never
        // stays open.
        finish();
    }

    private void openWithViewIntent(Uri uri) {
        // If no installed app can handle the URI, the failure is only logged.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            log.error("no activity to view uri: " + uri);
        }
    }

    private void openMailto(Uri uri) {
        openWithViewIntent(uri);
    }

    private void routeSelvotraUri(String action, Uri uri) {
        log.debug("path: " + action);
        Course course;
        Intent intent;
        // Checked before the sign-in test and before parameters are read, so an empty action
        // reaches the hub even for signed-out users.
        if (TextUtils.isEmpty(action)) {
            intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }

        HashMap<String, String> data = AppUtils.getUriParameters(uri);
        // Signed-out users get the hub for every non-empty action, and the action is not tracked.
        if (!AccountManager.isSignedIn()) {
            intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            return;
        }

        // fire internal analytics event
        Analytics.trackEvent("uri", "open", action);

        // open deep link
        course = AccountManager.getInstance().getCourse();
        // Tracking happens only for signed-in users and before the action is known to be valid, so
        // unknown actions are tracked too. Each matched case starts its screen and returns; a case
        // that breaks reaches the reported fallback below.
        switch (action) {
            case "hub":
                intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 1);
                if (data.containsKey("page")) {
                    intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", data.get("page"));
                }
                // Unlike the cases that call setFlags, this adds CLEAR_TOP to the intent's
                // existing flags. insights sets no flag at all.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return;

            case "guess":
                // Builds a two-entry stack with the hub under LearnActivity, so going back from
                // the learn screen lands on the hub.
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
                intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                taskStackBuilder.addNextIntent(intent);

                intent = IntentFactory.create(this, "io.selvotra.android.learn.activity.LearnActivity");
                taskStackBuilder.addNextIntent(intent);

                taskStackBuilder.startActivities();
                return;

            case "challenges":
                intent = IntentFactory.create(this, "io.selvotra.android.exercise.activity.ExercisesActivity");
                // Example: ?type=verbs gives categories ["verbs"] plus the type extra "verbs".
                // ?category=a&type=b gives categories ["a"] and type "b".
                if (data.containsKey("category") || data.containsKey("type")) {
                    // The extra takes an array, so the single category (else the type's) is wrapped as one element.
                    intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_EXERCISES_CATEGORIES",
                            new String[]{data.containsKey("category") ? data.get("category") : data.get("type")});
                }
                // Only the key's presence counts: any value, even an empty one, sets the flag to
                // true.
                if (data.containsKey("open_challenge")) {
                    intent.putExtra("io.selvotra.android.fragment.ExercisesFragment.EXTRA_OPEN_EXERCISE", true);
                }
                if (data.containsKey("type")) {
                    intent.putExtra("io.selvotra.android.fragment.ExercisesFragment.EXTRA_TYPE", data.get("type"));
                }
                if (data.containsKey("order")) {
                    intent.putExtra("io.selvotra.android.fragment.ExercisesFragment.EXTRA_ORDER", data.get("order"));
                }
                if (data.containsKey("uuid")) {
                    intent.putExtra("io.selvotra.android.fragment.ExercisesFragment.EXTRA_UUID", data.get("uuid"));
                }
                startActivity(intent);
                return;

            case "insights":
                intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 2);
                if (data.containsKey("page")) {
                    intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", data.get("page"));
                }
                startActivity(intent);
                return;

            case "grammar-hints":
                intent = IntentFactory.create(this, "io.selvotra.android.grammar.GrammarActivity");
                if (data.containsKey("name")) {
                    intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NAME", data.get("name"));
                }
                startActivity(intent);
                return;

            case "course-wizard":
                taskStackBuilder = TaskStackBuilder.create(this);
                intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                taskStackBuilder.addNextIntent(intent);

                // With the paid feature, BribeVoActivityV2 sits on top of the hub. Without it,
                // intent still points at the hub intent already in the stack, so the limit popup
                // extra is set on that hub entry. With no course, or with the feature off for the
                // course, only the hub opens.
                if (course != null && AppUtils.isBribeVoEnabled(course)) {
                    if (SubscriptionsUtilCompat.isPaidFeatureEnabled()) {
                        intent = IntentFactory.create(this, "io.selvotra.android.bribevo.activity.BribeVoActivityV2");
                        taskStackBuilder.addNextIntent(intent);
                    } else {
                        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_SHOW_LIMIT_POPUP_FEATURE", "Create a Deck");
                    }
                }

                taskStackBuilder.startActivities();
                return;

            case "account":
                intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 3);
                startActivity(intent);
                return;

            case "activate-variation":
                // Without a uuid, the case breaks to the reported hub fallback. course_uuid is not
                // checked; when it is absent, HashMap.get returns null and that null is put as the
                // extra.
                if (data.containsKey("uuid")) {
                    String varUuid = data.get("uuid");
                    intent = IntentFactory.create(this, "io.selvotra.android.variations.activity.ActivateVariationActivity");
                    intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VARIATION_UUID", varUuid);
                    intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID", data.get("course_uuid"));

                    taskStackBuilder = TaskStackBuilder.create(this);
                    // A separate hubIntent keeps intent pointing at the variation screen, which is
                    // pushed above the hub.
                    Intent hubIntent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                    hubIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    taskStackBuilder.addNextIntent(hubIntent);
                    taskStackBuilder.addNextIntent(intent);
                    taskStackBuilder.startActivities();
                    return;
                }
                break;

            case "delete-account":
                startActivity(IntentFactory.create(this, "io.selvotra.android.settings.activity.DeleteAccountActivity"));
                return;

            case "progress":
                String section = null;
                if (data.containsKey("section")) {
                    section = data.get("section");
                }
                // Only history, vocabulary, calendar and thermometer open a screen. A missing or
                // other section leaves intent null and breaks to the fallback. For example,
                // section=history opens the hub with view 2 and page "history".
                if (section != null) {
                    intent = null;
                    if ("history".equals(section)) {
                        intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 2);
                        intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", "history");
                    } else if ("vocabulary".equals(section)) {
                        intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
                        intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_VIEW", 2);
                        intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", "vocabulary");
                    } else if ("calendar".equals(section)) {
                        intent = IntentFactory.create(this, "io.selvotra.android.insights.activity.CalendarActivity");
                    } else if ("thermometer".equals(section)) {
                        intent = IntentFactory.create(this, "io.selvotra.android.insights.activity.ThermometerActivity");
                    }
                    if (intent != null) {
                        startActivity(intent);
                        return;
                    }
                }
                break;

            case "settings":
                // The settings screen is started first. For section=reminder, the reminders screen
                // is started after it, so it is the later of the two launches.
                intent = IntentFactory.create(this, "io.selvotra.android.settings.activity.HubSettingsActivity");
                startActivity(intent);
                if (data.containsKey("section")) {
                    String settingsSection = data.get("section");
                    if ("reminder".equals(settingsSection)) {
                        intent = IntentFactory.create(this, "io.selvotra.android.settings.activity.LearningRemindersActivity");
                        startActivity(intent);
                    }
                }
                return;

            case "store":
                // The paywall intent comes from UiUtils rather than IntentFactory.
                startActivity(UiUtils.adaptyPaywallIntent(this));
                return;

            case "notifications":
                intent = IntentFactory.create(this, "io.selvotra.android.notificationhub.NotificationsHubActivity");
                // The open value is forwarded unchanged as the notification id extra.
                if (data.containsKey("open")) {
                    String payloadURN = data.get("open");
                    intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NOTIFICATION_ID", payloadURN);
                }
                startActivity(intent);
                return;

            case "learned-words":
                intent = IntentFactory.create(this, "io.selvotra.android.insights.activity.WordListActivityV2");
                startActivity(intent);
                return;

            case "show-file":
                if (data.containsKey("name")) {
                    String name = data.get("name");
                    intent = IntentFactory.create(this, "io.selvotra.android.filedisplayer.DisplayFileActivity");
                    intent.putExtra("io.selvotra.android.ActivityHelper.EXTRA_FILE_NAME", name);
                    startActivity(intent);
                    return;
                }
                break;

            default:
                break;
        }

        // Reached by unknown actions and by activate-variation without uuid, progress without a
        // known section and show-file without name. The URI is reported as a handled exception
        // before the hub opens.
        log.captureExceptionHandled(new IllegalArgumentException("unknown uri: " + uri), true);

        // fall back to the hub
        intent = IntentFactory.create(this, "io.selvotra.android.hub.activity.HubActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }
}
