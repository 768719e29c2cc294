/*
 * Turns a "selvotra" link into a bare path plus a map of query parameters, then switches on the
 * path to build the intent for the matching screen. Most paths open the hub activity with an
 * EXTRA_VIEW tab number and a page, tab or category extra. Some instead build an artificial back
 * stack with the hub under the target. Intents passed to startActivity here also carry the
 * launching intent's extras through the override below. The two branches that use request code 1
 * finish only in onActivityResult, after handing on the callee's result code.
 */
package io.selvotra.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;

import io.selvotra.android.api.model.CourseState;
import io.selvotra.android.api.model.UserSettings;
import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.EventSerializer;
import io.selvotra.android.data.model.Course;
import io.selvotra.android.utils.PaymentConfig;
import io.selvotra.android.utils.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Link entry point. "selvotra" URIs route to an in-app screen, and http and https URIs go to the
 * system viewer. Branches that wait for a result do not finish here; the others finish after
 * starting their screen.
 */
public class SelvotraUriTargetActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent without data gives null here, and such a launch just finishes.
        Uri uri = getIntent().getData();

        logger.debug("Uri: " + uri);

        if (uri == null) {
            logger.error("no uri");
            finish();
            return;
        }

        String scheme = uri.getScheme();

        logger.debug("clicked link scheme: " + scheme);

        // Any other scheme, including a null one, matches neither branch and starts nothing.
        if ("selvotra".equals(scheme)) {
            openAppUri(uri);
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            openWebUri(uri);
        }
    }

    private void openAppUri(Uri uri) {
        String path = uri.getSchemeSpecificPart();

        if (path.startsWith("//")) {
            path = path.substring(2);
        }

        int index = path.indexOf("?");

        if (index > 0) {
            path = path.substring(0, index);
        }

        logger.debug("schemeSpecificPart: " + path);

        // Parameters come from the whole URI string. Since they go into a HashMap in list order, a
        // name given twice keeps the value put last.
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(uri.toString());

        List<UrlQuerySanitizer.ParameterValuePair> parameterList = sanitizer.getParameterList();

        Map<String, String> params = new HashMap<>();

        for (UrlQuerySanitizer.ParameterValuePair param : parameterList) {
            logger.debug(param.mParameter + ": " + param.mValue);

            params.put(param.mParameter, param.mValue);
        }

        if (TextUtils.isEmpty(path)) {
            Intent intent = new Intent(this, SelvotraActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {


        switch (path) {
            case "account": {
                Intent intent = new Intent(this, SelvotraActivity.class);
                // 4 is the account tab; the optional tab parameter is handed on unchanged as a
                // string for AccountFragment.
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 4);

                if (params.containsKey("tab")) {
                    intent.putExtra("io.selvotra.android.fragment.AccountFragment.EXTRA_TAB", params.get("tab"));
                }

                startActivity(intent);
                finish();
                break;
            }

            case "activate-course": {
                Intent intent = new Intent(this, SwitchToCourseActivity.class);
                // Without course_uuid in the link a null extra is put. Request code 1 makes this
                // branch wait for onActivityResult instead of finishing here.
                intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID", params.get("course_uuid"));
                startActivityForResult(intent, 1);
                break;
            }

            case "register-course": {
                Intent intent;
                String course_uuid = params.get("course_uuid");

                // Without a uuid the screen depends on login state. With one it opens the same
                // switch screen as activate-course, but without waiting for a result.
                if (TextUtils.isEmpty(course_uuid)) {
                    // registered?
                    if (DataManager.isLoggedIn()) {
                        intent = new Intent(this, ChangeCourseActivity.class);
                    } else {
                        intent = new Intent(this, SelectFirstCourseActivity.class);
                    }
                } else {
                    intent = new Intent(this, SwitchToCourseActivity.class);
                    intent.putExtra("io.selvotra.android.activity.SwitchToCourseActivity.EXTRA_COURSE_UUID", params.get("course_uuid"));
                }
                startActivity(intent);
                finish();
                break;
            }


            case "progress": {
                // Example: section=today opens learn (1) on "today"; section=history or vocabulary
                // opens progress (3) on that page; a missing or other value such as "stats" opens
                // learn on "course".
                String section = "course";
                Intent intent;

                if (params.containsKey("section")) {
                    section = params.get("section");
                }

                if (section.equals("today")) {
                    intent = new Intent(this, SelvotraActivity.class);
                    intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 1);
                    intent.putExtra("io.selvotra.android.fragment.HubLearnFragment.EXTRA_PAGE", "today");
                } else if (section.equals("history")) {
                    intent = new Intent(this, SelvotraActivity.class);
                    intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);
                    intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", "history");
                } else if (section.equals("vocabulary")) {
                    intent = new Intent(this, SelvotraActivity.class);
                    intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);
                    intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", "vocabulary");
                } else {
                    intent = new Intent(this, SelvotraActivity.class);
                    intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 1);
                    intent.putExtra("io.selvotra.android.fragment.HubLearnFragment.EXTRA_PAGE", "course");
                }

                startActivity(intent);
                finish();
                break;
            }

            case "challenges": {
                Intent intent = new Intent(this, SelvotraActivity.class);
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 2);

                if (params.containsKey("category")) {
                    intent.putExtra("io.selvotra.android.fragment.ExercisesFragment.EXTRA_CATEGORY", params.get("category"));
                }

                startActivity(intent);
                finish();
                break;
            }

            case "learned-words": {

                // check if the 'words learned' is enabled
                UserSettings s = null;
                // flag becomes false only when an active course has stored state and its parsed
                // settings mark words-learned enabled as exactly false. No course or no state
                // keeps it true.
                boolean flag = true;
                Course c = DataManager.getInstance().getActiveCourse();

                if (c != null) {
                    if (c.state == null) {
                        // assume it's true
                    } else {
                        s = ViewUtils.toUserSettings(EventSerializer.deserialize(c.state, CourseState.class).getSettings());

                        if (s != null) {
                            Boolean l = s.getWordsLearned().getEnabled();
                            if (l != null) {
                                // for `null` assume it's true
                                flag = l != false;
                            }
                        }
                    }
                }

                // With flag false no break is reached here, so control continues into the
                // "insights" case with the same params map.
                if (flag) {
                    Intent parentIntent = new Intent(this, WordListActivity.class);

                    // The stack builder object will contain an artificial back stack for the
                    // started Activity.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                    Intent intent = new Intent(this, SelvotraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);
                    intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", "vocabulary");

                    stackBuilder.a(intent);
                    stackBuilder.a(parentIntent);
                    stackBuilder.a();

                    finish();
                    break;
                }
            }
            // word list disabled: open the progress page like "insights"

            case "insights": {
                // Tab 3 is progress. A page parameter is passed on when present, including on the
                // fall-through from learned-words; otherwise no EXTRA_PAGE is set.
                Intent intent = new Intent(this, SelvotraActivity.class);
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 3);

                if (params.containsKey("page")) {
                    intent.putExtra("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE", params.get("page"));
                }

                startActivity(intent);
                finish();
                break;
            }

            case "hub": {
                Intent intent = new Intent(this, SelvotraActivity.class);
                intent.putExtra("io.selvotra.android.activity.SelvotraHubActivity.EXTRA_VIEW", 1);

                if (params.containsKey("page")) {
                    intent.putExtra("io.selvotra.android.fragment.HubLearnFragment.EXTRA_PAGE", params.get("page"));
                }

                // With CLEAR_TOP, activities above an existing hub in the task are removed instead
                // of another hub being stacked on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }

            case "guess": {
                if (params.containsKey("request_questions")) {
                    // count defaults to 50. Example: "count=20" gives 20, while "count=abc" makes
                    // valueOf throw, logs the error and keeps 50.
                    int count = 50;
                    String c = params.get("count");

                    if (!TextUtils.isEmpty(c)) {
                        try {
                            count = Integer.valueOf(c);
                        } catch (Exception e) {
                            logger.error(e, true);
                        }
                    }

                    Intent intent = new Intent(this, RequestMoreWordsActivity.class);

                    intent.putExtra("io.selvotra.android.activity.RequestMoreWordsActivity.EXTRA_COUNT", count);
                    // Uses request code 1 like activate-course, so this branch also finishes in
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                    break;
                } else {
                    // The stack builder object will contain an artificial back stack for the
                    // started Activity.
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

                    // The hub is added before LearnActivity so it is the screen kept behind it in
                    // the artificial stack.
                    Intent intent = new Intent(this, SelvotraActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    stackBuilder.a(intent);

                    Intent parentIntent1 = new Intent(this, LearnActivity.class);
                    stackBuilder.a(parentIntent1);

                    stackBuilder.a();

                    finish();

                    break;
                }
            }

            case "start-trial": {
                startActivity(new Intent(this, OnDemandTrialActivity.class));
                finish();
                break;
            }

            case "register-course-request": {
                startActivity(new Intent(this, RequestCourseActivity.class));
                finish();
                break;
            }

            case "store": {
                Intent intent;
                // The query name is "catalog" even though the value is kept as category.
                String category = params.get("catalog");
                String uuid = params.get("payment_uuid");
                String external = params.get("external");
                // Screen choice: with neither catalog nor payment_uuid, the category list opens.
                // With external=payapp, the pay-site flow opens. A Play Store build passing the
                // GMS check with "unlimited" goes to the pending-payment screen or the Google
                // store. Everything else goes to Braintree; for example, catalog=premium opens
                // Braintree.
                if (TextUtils.isEmpty(category) && TextUtils.isEmpty(uuid)) {
                    intent = new Intent(this, CategoryListActivity.class);
                } else {
                    if (!TextUtils.isEmpty(external) && external.equals("payapp")) {
                        intent = new Intent(this, PaySiteFlowActivity.class);
                    } else {
                        // if GMS is available and the category is 'unlimited', show Google Play store
                        if (ViewUtils.isPlayStoreBuild(this) && com.google.android.gms.common.e_2.a().a(this) == ConnectionResult.SUCCESS &&
                                "unlimited".equals(category)) {

                            // if we have a pending google payment, go with the google payment activity
                            if (PaymentConfig.getInstance().hasPendingPayment("TYPE_GOOGLE_PAYMENT")) {
                                intent = new Intent(this, PaymentPendingActivity.class);
                            } else {
                                intent = new Intent(this, GooglePlayStoreActivity.class);
                                intent.putExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_AUDIENCE", "google");
                            }
                        } else {
                            intent = new Intent(this, BraintreeStoreActivity.class);
                        }
                    }

                    // Both extras go on every store screen, and either one may be null when the
                    // link carried only the other.
                    intent.putExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_CATEGORY", category);
                    intent.putExtra("io.selvotra.android.activity.ProductsListBaseActivity.EXTRA_PAYMENT_UUID", uuid);
                }
                startActivity(intent);
                finish();
                break;
            }

            case "activate-variation": {
                // Without a uuid nothing is started and the activity still finishes. With one, the
                // hub with CLEAR_TOP goes under VariationsActivity holding the uuid.
                if (params.containsKey("uuid")) {
                    String variation = params.get("uuid");
                    Intent intent = new Intent(this, VariationsActivity.class);
                    intent.putExtra(VariationsActivity.extraUuid, variation);

                    // prepare the parent activity
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    Intent selvotraActivity = new Intent(this, SelvotraActivity.class);
                    selvotraActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    stackBuilder.a(selvotraActivity);

                    stackBuilder.a(intent);
                    stackBuilder.a();
                }
                finish();
                break;
            }

            default: {
                // Unknown paths are logged as errors, then fall back to the hub with CLEAR_TOP.
                logger.error(new IllegalArgumentException("unknown uri: " + uri), true);
                Intent intent = new Intent(this, SelvotraActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
            }
        }
        }
    }

    private void openWebUri(Uri uri) {
        // http and https links go to whichever app handles ACTION_VIEW for the URI, and through
        // the override below they also carry this intent's extras.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
        finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Copies all extras of the launching intent into the outgoing one; a key present in both
        // ends with the launching intent's value, e.g. an incoming EXTRA_VIEW would replace the
        // one a branch set.
        intent.putExtras(getIntent());
        super.startActivity(intent);
    }

    @Override
    protected boolean requiresCourse() {
        // With this and requiresLogin both false, links are routed for users with no course or no
        // login; register-course checks login state itself.
        return false;
    }

    @Override
    protected boolean requiresLogin() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, which activate-course and guess with request_questions
        // use. The callee's result code goes to this activity's caller, and its data intent is not
        // handed on.
        if (requestCode == 1) {
            setResult(resultCode);
            finish();
        }
    }
}
