/*
 * Keeps the app's local data in step with the server, using two background loops owned by one
 * lazily created instance. The main loop fetches the public config, the user record, the course
 * list and the current course's state. It writes the results into the course and user records and
 * into the questions, exercises, voices, totals and history tables. A second loop downloads
 * grammar hint files. Volatile flags shared by both loops decide what each pass does and whether
 * it sleeps. forceSync, setEnabled and onCorrectGuess wake sleeping loops, and no network work
 * happens until setEnabled(true) is called.
 */
package io.selvotra.android.business.data;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import api.AccountInfo;
import api.ClientData;
import app.model.ClientQueueStates;
import api.ClientSyncRequest;
import api.ClientSyncState;
import api.CourseState;
import app.model.CourseState2;
import app.model.CourseState3;
import app.model.CourseStateQuestions;
import app.model.CourseStateResponseMetadata;
import app.model.CourseStateVoices;
import api.CoursesResponse;
import api.ErrorResponse;
import app.model.FastTracking;
import app.model.HistoryDay;
import app.model.ResponseParameter;
import app.model.UserAuthentication;
import app.model.UserCourseInformation;
import app.model.UserMeta;
import app.model.UserProfile;
import app.model.UserSubscription;
import api.UserSyncRequest;
import app.model.UserSyncResponse;
import app.model.UserSyncResponseTermsAndConditions;
import api.ViewUtils;


import app.audio.CardsRepository;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Response;

import app.data.AnnotatedDbHelper;
import app.data.AppDatabase;
import app.data.Course;
import app.data.ExerciseRow;
import app.data.QuestionsTable;
import app.data.User;

import events.EventBus;

import io.selvotra.android.business.model.CourseVariation;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.business.repository.CoursesRepository;
import io.selvotra.android.business.repository.LearningTotalsRepository;
import io.selvotra.android.business.repository.VariationsRepository;
import io.selvotra.android.business.repository.WordListRepository;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.CourseUrlUtils;
import io.selvotra.android.business.utils.FeatureUtils;
import io.selvotra.android.business.utils.FileStorageUtils;
import io.selvotra.android.business.utils.SessionManager;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;
import io.selvotra.android.business.utils.ThreadDispatcher;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import app.logging2.ErrorReporter;

import network.AccountRepository;
import network.Api;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;
import org.json.JSONException;
import org.json.JSONObject;

import res.Strings;

import okio.Buffer;
import okio.BufferedSource;

/**
 * The main loop is this object's own run(), so interruptSleep and onCorrectGuess act on this
 * thread directly as well as on secondaryThread.
 */
public class SyncManager extends Thread {
    private static ErrorReporter logger = new ErrorReporter("SyncManager");

    /**
     * Created on the first getInstance call, and creating it starts both loops.
     */
    private static SyncManager instance;
    /**
     * Fetched once per instance from the grammar hints index. While it is empty, syncGrammarTips
     * tries the fetch again on each pass. Once set, it is compared with each course's stored
     * version to decide whether to download again.
     */
    private String grammarHintsVersion;

    private Context context;
    /**
     * Stores course variations from each course state response in applyCourseState.
     */
    private final VariationsRepository repository = new VariationsRepository();

    /**
     * While true, run() skips its sleep at the end of a pass. It starts true so the first pass is
     * followed straight away by another, and interruptSleep sets it again to request an extra
     * pass.
     */
    private volatile boolean syncPending = true;
    /**
     * Stays true until a course list response has been processed without an IOException;
     * setCoursesSyncPending can raise it again.
     */
    private volatile boolean coursesSyncPending = true;
    /**
     * publicConfigPending clears once the public config parses as JSON. secondaryFastSync makes
     * the secondary loop's next wait 1 second instead of 2 minutes; it is reset after every such
     * wait.
     */
    private volatile boolean publicConfigPending = true, secondaryFastSync = true;
    /**
     * True at start. Cleared by onUserDataSynced, or when there is no account. Set again when the
     * stored subscription's validUntil is more than 60 seconds in the past.
     */
    private volatile boolean userDataSyncPending = true;
    /**
     * While false, both loops keep waking and sleeping but make no requests.
     */
    private volatile boolean enabled = false;
    /**
     * Set by run() after each course sync attempt while signed in and online. forceSync(true)
     * resets it so callers can wait for a fresh pass.
     */
    private volatile boolean syncCompleted = false;
    private Thread secondaryThread;

    /**
     * Both threads start here, before setEnabled is ever called, so they idle until enabled
     * becomes true.
     */
    private SyncManager(Context context) {
        this.context = context;

        this.start();

        secondaryThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSecondarySync();
            }
        });
        secondaryThread.start();
    }

    @SuppressWarnings("Duplicates")
    private void syncGrammarTips(final Course course) {
        logger.info("syncCourseData(): " + course.uuid);

        // If this fetch fails, the version stays empty and the whole labelled block below is
        // skipped, so no course is touched until a later pass gets the version.
        if (TextUtils.isEmpty(grammarHintsVersion)) {
            try {
                String ght = AccountRepository.getInstance().downloadStringBlocking(context.getString(Strings.GRAMMAR_HINTS_BASE) + "grammar-hints/v1/current.json");
                JSONObject versionObj = new JSONObject(ght);
                grammarHintsVersion = versionObj.getString("version");
            } catch (Exception e) {
                logger.captureException(e);
            }
        }

        // The label lets each failure path jump past the database update with break. For example,
        // a stored version of "a" against a current "b", or an empty file name, leads to a
        // download; a stored "b" with a file name present leads to nothing.
        grammarHints:
        if (!TextUtils.isEmpty(grammarHintsVersion) && FeatureUtils.hasFeature(course, "grammar_hints")
                // need to update?
                && (TextUtils.isEmpty(course.grammarHintsFile) || !grammarHintsVersion.equals(course.grammarHintsVersion))) {

            try {
                String url = CourseUrlUtils.getV1Value(course, "grammar_hints");

                // With no grammar_hints URL the course is neither changed nor saved, so the same
                // check runs again next pass.
                if (url == null) {
                    // fail!
                    break grammarHints;
                }

                course.grammarHintsFile = FileStorageUtils.downloadFile(context, url, FileStorageUtils.StorageType.DATA);
                course.grammarHintsVersion = grammarHintsVersion;

            } catch (AccountRepository.NotFoundException e) {
                // A not-found download stores the placeholder "-" together with the current
                // version. That makes the course count as up to date, so it is not retried until
                // the server version changes.
                course.grammarHintsFile = "-";
                course.grammarHintsVersion = grammarHintsVersion;
                logger.captureExceptionHandled(e, true);
            } catch (Exception e) {
                logger.captureException(e);

                // fail!
                break grammarHints;
            }

            // Reached only after a successful download or a not-found result; the row is matched
            // by course uuid.
            AppDatabase.getInstance().update(course, "course_uuid = ?", new String[]{course.uuid});
        }

        logger.info("syncGrammarTips() end");
    }

    @SuppressWarnings("Duplicates")
    private void syncCourses() {
        if (!coursesSyncPending || !AccountManager.isSignedIn()) {
            return;
        }

        User account = AccountManager.getInstance().getAccount();

        logger.info("syncCourses() account");

        try {
            CoursesResponse cr;
            Response<CoursesResponse> response = AccountRepository.getInstance()
                    .getPreferences()
                    .getCourses("5")
                    .execute();

            // A non-success response returns with coursesSyncPending still set, so the next main
            // loop pass asks again.
            if (!response.isSuccessful()) {
                return;
            }

            cr = response.body();

            if (cr.getCourses() != null) {
                for (UserCourseInformation ucr : cr.getCourses()) {
                    // Entries without a start timestamp are not saved locally at all.
                    if (ucr.getStartedTs() == null) {
                        continue;
                    }

                    saveCourse(ucr, account);
                }
            }
            // Cleared only after the whole list has been processed, so an IOException above leaves
            // the list due for another fetch.
            coursesSyncPending = false;
        } catch (IOException e) {
            logger.captureException(e);
        }
    }

    /**
     * Downloads the public config text and applies it to PublicConfig. It then stores the raw text
     * in preferences and notifies listeners. An empty or unparsable result leaves
     * publicConfigPending set, so run() asks again next pass.
     */
    private void syncPublicConfig() {
        logger.addBreadcrumb("syncPublicConfig()");

        try {
            String config = AccountRepository.getInstance().downloadStringBlocking("public-conf");

            if (!TextUtils.isEmpty(config)) {
                try {
                    // JSONObject parsing happens first, so malformed text throws before any state
                    // is changed or the pending flag is cleared.
                    PublicConfig.getInstance().setConfig(new JSONObject(config));
                    PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_PUBLIC_CONFIG", config);
                    publicConfigPending = false;
                    EventBus.getInstance().onPublicConfigUpdated();
                } catch (JSONException e) {
                    logger.captureExceptionHandled(e, true);
                }
            }
        } catch (Exception e) {
            logger.captureException(e);
        }
    }

    /**
     * Sends client data, plus the token when the user has one, and returns the response body. It
     * returns null on a non-success status, an empty body or an IOException. Static so it can be
     * called without the running instance.
     */
    public static UserSyncResponse fetchUserData(User u) {

        logger.addBreadcrumb("syncUserData()");

        UserSyncRequest sr = new UserSyncRequest();
        AccountInfo ai = null;

        // With no user or an empty token, account info stays null and the request carries only
        // client data.
        if (u != null) {
            String token = u.token;
            if (!TextUtils.isEmpty(token)) {
                ai = new AccountInfo();
                ai.setToken(token);
            }
        }

        sr.setClientData(buildClientData());
        sr.setAccountInfo(ai);


        Call<UserSyncResponse> call = AccountRepository.getInstance().getTermsStore().syncUser("7", sr);
        try {
            Response<UserSyncResponse> response = call.execute();

            if (response.isSuccessful()) {
                UserSyncResponse r = response.body();
                if (r != null) {
                    return r;
                }
            }
        } catch (IOException e) {
            logger.captureException(e);
        }

        return null;
    }

    /**
     * Returns null for empty text; a parse failure is reported and also gives null.
     */
    private ErrorResponse parseErrorResponse(String s) {
        if (!TextUtils.isEmpty(s)) {
            try {
                return AnnotatedDbHelper.fromJson(s, ErrorResponse.class);
            } catch (Exception e) {
                logger.captureException(e);
            }
        }

        return null;
    }

    /**
     * Counts every stored exercise row of the course, whatever its status.
     */
    private int countExercises(String courseUuid) {
        return AppDatabase
                .getInstance()
                .count("exercises",
                        "course_uuid = ?", new String[]{courseUuid});
    }

    /**
     * Returns the server-adjusted current time plus 20 minutes, so a server-adjusted 10:00 gives
     * 10:20. The result depends only on the clock.
     */
    private DateTime getCutoffDate(Course course) {

        return AppUtils.applyServerOffset(new DateTime()).plusMinutes(20);
    }

    /**
     * The context comes from DataProvider, so that provider must be ready before the first call.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager(DataProvider.getInstance().getContext());
        }
        return instance;
    }

    /**
     * Compares the previously stored fast tracking state with the new one. A change from
     * IN_PROGRESS to ALL_DONE or DISABLED yields one ft_end named value; every other pair yields
     * an empty list.
     */
    private List<NamedValue> collectFastTrackingEnd(FastTracking ftb, FastTracking ft, Course c) {
        List<NamedValue> augEvents = new ArrayList<>();

        if (FastTracking.Status.IN_PROGRESS == ftb.getStatus()) {
            if (FastTracking.Status.ALL_DONE == ft.getStatus() || FastTracking.Status.DISABLED == ft.getStatus()) {
                logger.addBreadcrumb("FT end");
                augEvents.add(new NamedValue("ft_end", null));
            }
        }

        return augEvents;
    }

    /**
     * Marks a pass as pending and interrupts only threads that are in a timed sleep. A busy thread
     * is not interrupted; its pending flag makes the main loop skip its next sleep instead.
     */
    private void interruptSleep() {
        syncPending = true;

        if (this.getState() == Thread.State.TIMED_WAITING) {
            logger.addBreadcrumb("thread sleeping, interrupt");
            this.interrupt();
        }

        if (secondaryThread.getState() == Thread.State.TIMED_WAITING) {
            logger.addBreadcrumb("secondary thread sleeping, interrupt");
            secondaryThread.interrupt();
        }
    }

    /**
     * Timestamp is server-adjusted. The timezone offset passes through Float.toString so
     * BigDecimal receives the float's short decimal text rather than its full binary expansion.
     */
    private static ClientData buildClientData() {
        ClientData cd = new ClientData();
        cd.setTimestamp(AppUtils.applyServerOffset(new DateTime()));
        cd.setExperiments(ExperimentManager.getExperiments());
        cd.setTimezoneOffset(new BigDecimal(Float.toString(AppUtils.getTimeZoneOffsetHours())));
        cd.setClientId(PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_CLIENT_ID"));
        return cd;
    }


    /**
     * Merges one course state response into the in-memory course and the course's tables, and
     * returns the server's moreToSync flag. Response fields that are null keep the stored values.
     * The course row itself is not saved here; run() saves the course in the result.
     */
    private boolean applyCourseState(Course course, CourseState cs, ClientQueueStates qs) {
        CourseStateResponseMetadata md = cs.getMetadata();
        CourseState2 cd = cs.getCourse();

        // A clean state wipes the course's questions, exercises, voices, totals and history before
        // anything from this response is written, so the response replaces local data instead of
        // adding to it.
        boolean doClean = md.getCleanState() != null && md.getCleanState();
        boolean moreToSync = false;
        boolean hasNewQuestions = false;

        if (doClean) {
            logger.addBreadcrumb("onCourseState() clean state");
            // do clean
            AppDatabase.getInstance().delete("questions", "course_uuid = ?", new String[]{course.uuid});
            AppDatabase.getInstance().delete("exercises", "course_uuid = ?", new String[]{course.uuid});
            AppDatabase.getInstance().delete("voices", "course_uuid = ?", new String[]{course.uuid});
            AppDatabase.getInstance().delete("totals", "course_uuid = ?", new String[]{course.uuid});
            AppDatabase.getInstance().delete("history", "course_uuid = ?", new String[]{course.uuid});
        }

        // Copied even when null, unlike the fields that follow; syncCourse sends it back only when
        // non-empty.
        course.syncState = md.getSyncState();

        if (cd.getTitle() != null) {
            course.title = cd.getTitle();
        }

        if (cd.getName() != null) {
            course.name = cd.getName();
        }

        if (cd.getDescription() != null) {
            course.description = cd.getDescription();
        }

        if (cd.getRank() != null) {
            course.rank = cd.getRank().longValue();
        }

        if (md.getHorizonTs() != null) {
            course.horizonTs = md.getHorizonTs().toString();
        }

        if (cd.getTargetLang() != null) {
            course.targetLanguage = cd.getTargetLang();
        }

        if (cd.getSourceLang() != null) {
            course.sourceLanguage = cd.getSourceLang();
        }

        if (cd.getTargetLangName() != null) {
            course.targetLangName = cd.getTargetLangName();
        }

        if (cd.getSourceLangName() != null) {
            course.sourceLangName = cd.getSourceLangName();
        }

        if (cd.getStartedTs() != null) {
            course.startedTs = cd.getStartedTs().toString();
        }

        // Structured fields such as settings, experiments, features, URLs and asset paths are kept
        // on the course as JSON text.
        if (cd.getSettings() != null) {
            course.settings = AnnotatedDbHelper.toJson(cd.getSettings());
        }

        if (cd.getActive() != null) {
            course.active = cd.getActive() ? 1L : 0L;
        }

        if (cd.getLevel() != null) {
            course.level = cd.getLevel().longValue();
        }

        Object experiments = cd.getExperiments();
        if (experiments != null) {
            course.experiments = AnnotatedDbHelper.toJson(experiments);
        }

        List<String> features = cd.getFeatures();
        if (features != null) {
            course.features = AnnotatedDbHelper.toJson(features);
        }

        Object urls = cd.getUrls();
        if (urls != null) {
            course.urls = AnnotatedDbHelper.toJson(urls);
        }

        Object assetPaths = cd.getAssetPaths();
        if (assetPaths != null) {
            course.assetPaths = AnnotatedDbHelper.toJson(assetPaths);
        }

        if (cd.getVoiceUuid() != null) {
            course.voiceUuid = cd.getVoiceUuid();
        }

        List<CourseStateVoices> vl = cd.getVoices();
        // An empty voice list is treated like no list, so stored voices stay as they are.
        if (vl != null && !vl.isEmpty()) {
            VoicesHelperCompat.onVoicesUpdated(course, vl);
        }

        if (cd.getWordList() != null) {
            new WordListRepository().startSyncWordsList(course, cd.getWordList());
        }

        // Runs on every response, even when no variations came back, with the clean flag passed
        // along.
        repository.storeVariations(course, cd.getVariations(), doClean);

        List<String> ifaceLang = cd.getInterfaceLanguages();
        if (ifaceLang != null) {
            course.interfaceLanguages = AnnotatedDbHelper.toJson(ifaceLang);
        }

        // Parsed before course.fastTracking is overwritten below, so the old state survives long
        // enough to detect an end of fast tracking and to compute outOfWords.
        FastTracking ftb = AppUtils.parseEvaluation(course.fastTracking);
        FastTracking ft = cd.getFastTracking();
        if (ft != null) {
            course.fastTracking = AnnotatedDbHelper.toJson(ft);

            // Without a stored previous state, no ft_end event can be produced.
            if (ftb != null) {
                List<NamedValue> augEvents = collectFastTrackingEnd(ftb, ft, course);

                if (!augEvents.isEmpty()) {
                    Gson gson = Api.GsonProvider.getGson();

                    List<NamedValue> nvl = new ArrayList<>();
                    // Existing named values are kept and the new ones appended. For example, a
                    // stored list [a] plus ft_end becomes [a, ft_end].
                    String nvs = course.namedValues;
                    if (nvs != null) {
                        nvl = gson.fromJson(nvs, new TypeToken<List<NamedValue>>() {
                        }.getType());
                    }

                    nvl.addAll(augEvents);
                    course.namedValues = gson.toJson(nvl);
                }
            }
        }

        boolean coursePersistentData = false;
        Long courseClientSn = null;
        // The client serial number is taken from the totals, so it is only reported when totals
        // are present.
        if (cd.getTotals() != null) {
            LearningTotalsRepository.storeTotals(course, cd.getTotals());
            coursePersistentData = true;
            courseClientSn = cd.getTotals().getClientSn().longValue();
        }

        if (cd.getHistory() != null) {
            saveUnits(course, cd.getHistory());
            coursePersistentData = true;
        }

        // Reported after totals and history are stored.
        if (courseClientSn != null) {
            EventsCompat.onClientSnUpdated(course.uuid, courseClientSn);
        }

        // Runs once if totals or history arrived, after both have been written.
        if (coursePersistentData) {
            LearningTotalsRepository.resetCourse(course);
        }

        List<CourseStateQuestions> questions = cd.getQuestions();
        List<CourseState3> exrcise = cd.getExercises();

        if (questions != null) {
            for (CourseStateQuestions q : questions) {
                // A single question stored without a predicted time is enough to count as new
                // questions arriving.
                if (saveQuestion(course, q)) {
                    hasNewQuestions = true;
                }
            }
        }

        if (exrcise != null) {
            for (CourseState3 e : exrcise) {
                saveExercise(course, e);
            }
        }

        // outOfWords needs all of these: no more data on the server, no new question in this
        // response, fewer than 10 new questions queued before the request, a stored fast tracking
        // state, and either fast tracking not pending or the general variation inactive. For
        // example, 4 queued and everything else met gives true; 12 queued gives false.
        moreToSync = md.getMoreToSync() != null && md.getMoreToSync();
        CourseVariation teest = VariationHelperCompat.getGeneralVariation(course);
        boolean isGeneralActive = teest != null && teest.isActive();
        boolean fastTrackingRunning = AppUtils.isEvaluationPending(ftb);
        boolean outOfWords = !moreToSync && !hasNewQuestions
                && qs.getNewCount() < 10
                && ftb != null
                && (!fastTrackingRunning || !isGeneralActive);
        // set properties, clear them when null
        course.outOfWords = outOfWords ? Long.valueOf(1L) : null;
        course.moreToSync = moreToSync ? Long.valueOf(1L) : null;

        logger.addBreadcrumb("outOfWords: " + outOfWords + ", moreToSync: " + moreToSync + ", hasNewQuestions: " + hasNewQuestions + ", queue.getNew(): " + qs.getNewCount()
                + ", isGeneralActive: " + isGeneralActive + ", fastTrackingRunning: " + fastTrackingRunning);

        // Listeners hear about exercises only when at least one arrived.
        if (exrcise != null && exrcise.size() > 0) {
            EventBus.getInstance().onExercisesUpdated();
        }

        // A clean state always sends the cleaned notice. Otherwise the loaded notice is sent when
        // a question list was present, even an empty one.
        if (doClean) {
            CardsRepository.onCourseStateCleaned(course);
        } else if (questions != null) {
            CardsRepository.onCourseLoaded(course);
        }

        logger.addBreadcrumb("onCourseState(): questions: " + (questions != null ? questions.size() : 0) + ", exercises: " + (exrcise != null ? exrcise.size() : 0) + ", outOfWords: " + outOfWords);

        return moreToSync;
    }

    /**
     * Creates or updates the local course from a course list entry and saves it for the account.
     * Languages, start time, active flag, interface languages and features are overwritten even
     * with null. Title, name, word count, description and rank change only when present.
     */
    private static void saveCourse(UserCourseInformation ucr, User account) {
        DateTime ftt = ucr.getStartedTs();
        String fts = ftt != null ? ucr.getStartedTs().toString() : null;

        Course course = AccountManager.getInstance().findCourse(ucr.getCourseUuid());
        if (course == null) {
            course = new Course();
        }

        course.uuid = ucr.getCourseUuid();
        course.targetLanguage = ucr.getTargetLang();
        course.sourceLanguage = ucr.getSourceLang();
        course.targetLangName = ucr.getTargetLangName();
        course.sourceLangName = ucr.getSourceLangName();
        course.startedTs = fts;
        course.active = ucr.getActive() ? 1L : 0L;

        course.interfaceLanguages = ucr.getInterfaceLanguages() != null ? AnnotatedDbHelper.toJson(ucr.getInterfaceLanguages()) : null;
        course.features = ucr.getFeatures() != null ? AnnotatedDbHelper.toJson(ucr.getFeatures()) : null;

        if (ucr.getTitle() != null) {
            course.title = ucr.getTitle();
            // Screens and texts read the course's display name as name.
            course.name = ucr.getTitle();
        }

        // Runs after the title block, so the server name wins when both arrive: title "X" with
        // name "Y" gives name "Y", and title "X" alone gives name "X".
        if (ucr.getName() != null) {
            course.name = ucr.getName();
        }

        if (ucr.getWords() != null) {
            course.words = ucr.getWords().longValue();
        }

        if (ucr.getDescription() != null) {
            course.description = ucr.getDescription();
        }

        if (ucr.getRank() != null) {
            course.rank = ucr.getRank().longValue();
        }

        AccountManager.getInstance().saveCourse(course, account);
    }

    @SuppressWarnings("Duplicates")
    private void saveExercise(Course course, CourseState3 e) {
        ExerciseRow er = new ExerciseRow();

        er.type = e.getType();
        er.exerciseCategory = e.getCategory();
        er.url = e.getPaths() != null ? e.getPaths().getV1() : null;
        er.status = 1L;
        er.courseUuid = course.uuid;
        er.predictedTs = e.getPredictedTs() != null ? e.getPredictedTs().toString() : null;
        er.completedTs = e.getCompleted() != null ? e.getCompleted().toString() : null;
        er.exerciseUuid = e.getExerciseUuid();
        er.data = Api.GsonProvider.getGson().toJson(e);
        er.version = e.getVersion();

        try {
            AppDatabase.getInstance().insert(er);
        } catch (SQLiteException e1) {
            AppDatabase.getInstance().update(er,
                    "course_uuid = ? AND exercise_uuid = ?",
                    new String[]{course.uuid, e.getExerciseUuid()});
        }
    }

    /**
     * Logs a failed response and returns whether retrying makes sense: false only for 400, true
     * for every other code. For 401 only the status line is logged, without bodies.
     */
    private boolean handleNon200Response(Response<?> response, SyncResult result) {

        boolean needRetry = true;

        try {

            int code = response.code();

            StringBuilder sb = new StringBuilder();

            if (code != 401) {
                sb.append("Response [").append(code).append("]");

                // log raw response body
                try {
                    // Only bytes already held in the source's buffer are read, and they are read
                    // from a clone, so the buffer itself is left unconsumed.
                    okhttp3.Response rr = response.raw();
                    if (rr != null) {
                        ResponseBody resp = rr.body();
                        if (resp != null) {
                            BufferedSource src = resp.source();
                            if (src != null) {
                                Buffer bb = src.getBuffer();
                                if (bb != null) {
                                    String s = bb.clone().readUtf8();
                                    sb.append(", response: ").append(s);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.captureException(e);
                }

                // log error
                try {
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        BufferedSource src = body.source();
                        if (src != null) {
                            Buffer bb = src.getBuffer();
                            if (bb != null) {
                                String s = bb.clone().readUtf8();
                                sb.append(", error: ").append(s);

                                // The error body text is parsed into the caller's result so
                                // syncCourse callers can inspect the server's error.
                                if (result != null) {
                                    result.errorResponse = parseErrorResponse(s);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.captureException(e);
                }
            }

            switch (code) {
                // A 400 is also reported as a separate tagged message before the general log line.
                case 400:
                    needRetry = false;
                    logger.captureMessageWithTags(sb.toString(), true, null);
                    break;
            }

            logger.captureMessage("onNon200Response() " + sb.toString());

        } catch (Exception e) {
            logger.captureExceptionHandled(e, true);
        }

        return needRetry;
    }

    /**
     * Stores or removes one question. Returns true only when the question was stored with no
     * predicted time, which is what applyCourseState counts as a new question.
     */
    private boolean saveQuestion(Course course, CourseStateQuestions q) {
        QuestionsTable qt = new QuestionsTable();
        // Only WORD questions get the word JSON; other types leave that column unset.
        switch (q.getType()) {
            case WORD:
                qt.word = AnnotatedDbHelper.toJson(q.getWord());
                // return value unused
                q.getWord().getLexeme().getUuid();
                break;
        }

        qt.type = q.getType().toString();
        qt.courseUuid = course.uuid;
        qt.lexicalUnitUuid = q.getLexicalUnitUuid();
        qt.variationUuid = q.getVariationUuid();
        qt.score = q.getScore() != null ? Double.valueOf(q.getScore().doubleValue()) : null;
        qt.newUnitSn = q.getNewUnitSn() != null ? Long.valueOf(q.getNewUnitSn().longValue()) : null;
        qt.predictedTimestamp = q.getPredictedTs() != null ? q.getPredictedTs().toString() : null;
        qt.predictedInterval = q.getPredictedInterval() != null ? Double.valueOf(q.getPredictedInterval().doubleValue()) : null;
        qt.placementTest = q.getPlacementTest() != null && q.getPlacementTest() ? 1L : 0L;
        qt.question = AnnotatedDbHelper.toJson(q);
        // Read back by CardsRepository for the guess event's required precision.
        qt.evaluationCriteria = q.getEvaluationCriteria() != null ? AnnotatedDbHelper.toJson(q.getEvaluationCriteria()) : null;

        // Only a true last result is written; false or absent leaves the field unassigned.
        if (q.getLastResult() != null && q.getLastResult()) {
            qt.lastResult = 1L;
        }

        // A failure here is reported, but the question is still stored without those columns.
        try {
            qt.contexts = AnnotatedDbHelper.toJson(q.getContexts());
            qt.options = AnnotatedDbHelper.toJson(q.getOptions());
            qt.audio = AnnotatedDbHelper.toJson(q.getAudio());
        } catch (Exception e) {
            logger.captureExceptionHandled(e, true);
        }

        // Uses the horizon that applyCourseState has just copied from the same response. For
        // example, with a horizon of 10:00, a question predicted at 11:00 is dropped and one
        // predicted at 09:00 is kept.
        boolean slideWindow = qt.predictedTimestamp != null && course.horizonTs != null && new DateTime(course.horizonTs).isBefore(new DateTime(qt.predictedTimestamp));
        // A question with no predicted time, no new unit number and no last result has nothing to
        // schedule it, so it is dropped too.
        boolean wrongBadLongley = qt.predictedTimestamp == null && qt.newUnitSn == null && qt.lastResult == null;

        if (!slideWindow && !wrongBadLongley) {
            try {
                // An insert that throws SQLiteException becomes an update matched by lexical unit
                // and course.
                AppDatabase.getInstance().insert(qt);
            } catch (SQLiteException e) {
                AppDatabase.getInstance().update(qt,
                        "lexical_unit_uuid = ? AND course_uuid = ?",
                        new String[]{q.getLexicalUnitUuid(), course.uuid});
            }
        } else {
            logger.addBreadcrumb("deleting question with predictedTs: " + qt.predictedTimestamp);
            // Removes any local copy so a question that is out of the window or unscheduled does
            // not stay queued.
            AppDatabase.getInstance().delete("questions",
                    "lexical_unit_uuid = ? AND course_uuid = ?",
                    new String[]{q.getLexicalUnitUuid(), course.uuid});
            return false;
        }
        return qt.predictedTimestamp == null;
    }

    /**
     * Secondary loop. When enabled, signed in and online, it syncs grammar hints for the current
     * course, then waits 1 second after a fast request or 2 minutes otherwise. An interrupt only
     * cuts the wait short, and the fast flag is cleared after every wait so it affects a single
     * wait.
     */
    private void runSecondarySync() {

        logger.addBreadcrumb("runSecondarySync()");

        while (true) {
            if (this.enabled && AccountManager.isSignedIn()) {
                Course course = AccountManager.getInstance().getCourse();

                if (AppUtils.isNetworkConnected(context) && course != null) {
                    syncGrammarTips(course);
                }
            }

            try {
                Thread.sleep(secondaryFastSync ? 1000 : 2 * 60 * 1000);
            } catch (InterruptedException e) {
                logger.addBreadcrumb("Secondary sync interrupt");
            }

            secondaryFastSync = false;
        }
    }

    private void saveUnits(Course course, List<HistoryDay> units) {
        for (HistoryDay unit : units) {
            LearningTotalsRepository.storeHistoryDay(course, unit);
        }
    }

    /**
     * Counts questions waiting to be introduced: they have a new unit number, no predicted time
     * and are not placement tests. Passing a variation uuid limits the count to that variation.
     */
    public int countNewQuestions(String course, String variationUUID) {
        String where;
        String[] args = new String[]{course};

        // variations enabled?
        if (!TextUtils.isEmpty(variationUUID)) {
            args = new String[]{course, variationUUID};
            where = "new_unit_sn NOT NULL AND predicted_ts IS NULL AND course_uuid = ? AND variation_uuid = ? AND placement_test <> 1";
        } else {
            where = "new_unit_sn NOT NULL AND predicted_ts IS NULL AND course_uuid = ? AND placement_test <> 1";
        }

        return AppDatabase.getInstance().count("questions", where, args);
    }

    /**
     * Counts questions that have a predicted time, optionally within one variation. When
     * predictedUntil is given, the query counts the course's questions predicted before it,
     * whatever variation was passed.
     */
    public int countPredictedQuestions(String course, String beforeVariationUuid, String predictedUntil) {
        String where;
        String args[] = new String[]{course};

        // variations enabled?
        if (!TextUtils.isEmpty(beforeVariationUuid)) {
            args = new String[]{course, beforeVariationUuid};
            where = "predicted_ts NOT NULL AND course_uuid = ? AND variation_uuid = ?";
        } else {
            where = "predicted_ts NOT NULL AND course_uuid = ?";
        }

        if (predictedUntil != null) {
            args = new String[]{predictedUntil, course};
            where = "predicted_ts NOT NULL AND predicted_ts < ? AND course_uuid = ?";
        }

        return AppDatabase.getInstance().count("questions", where, args);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSyncCompleted() {
        return syncCompleted;
    }

    /**
     * Placement test answers always force a sync. Otherwise a sync is forced when new questions
     * plus repeats due within 20 minutes fall below 10: 3 new and 5 due gives 8 and syncs, 6 and 5
     * gives 11 and does not.
     */
    public void onCorrectGuess(Card card) {
        if (card.getType() == Card.CardType.PLACEMENT_TEST) {
            forceSync(true);
            return;
        }

        int questionsAvailable = countNewQuestions(card.getCourse().uuid, null)
                + countPredictedQuestions(card.getCourse().uuid, null, getCutoffDate(card.getCourse()).toString());
        logger.addBreadcrumb("onCorrectGuess() questions available: " + questionsAvailable);

        if (questionsAvailable < 10) {
            forceSync(true);
        }
    }

    @Override
    public void run() {
        logger.addBreadcrumb("run()");

        while (true) {
            boolean isEvaluating = false;
            boolean checkMore = false;

            if (enabled) {
                if (AppUtils.isNetworkConnected(context)) {
                    if (publicConfigPending) {
                        syncPublicConfig();
                    }

                    User user = AccountManager.getInstance().getAccount();

                    // sync subscriptions
                    if (user != null) {
                        if (!TextUtils.isEmpty(user.subscription)) {
                            UserSubscription us = AnnotatedDbHelper.fromJson(user.subscription, UserSubscription.class);
                            DateTime now = AppUtils.applyServerOffset(new DateTime());
                            DateTime eventUntil = us.getValidUntil();
                            // The 60 second grace means a subscription valid until 12:00:00 is
                            // refreshed only after 12:01:00 server-adjusted time.
                            if (eventUntil != null && now.isAfter(eventUntil.plusSeconds(60))) {
                                logger.addBreadcrumb("subscription status has expired, refresh it");
                                userDataSyncPending = true;
                            }
                        }

                        if (userDataSyncPending) {
                            UserSyncResponse r = fetchUserData(user);
                            if (r != null) {
                                onUserDataSynced(r, user);
                            }
                        }

                    } else {
                        // With no account there is nothing to fetch, so the pending flag is
                        // dropped.
                        userDataSyncPending = false;
                    }

                    syncCourses();
                }

                if (AccountManager.isSignedIn()) {
                    Course course = AccountManager.getInstance().getCourse();
                    if (AppUtils.isNetworkConnected(context)) {
                        logger.addBreadcrumb("starting sync...");
                        if (course != null) {
                            isEvaluating = AppUtils.isExerciseEvaluating(course);
                        }

                        if (course != null) {
                            SyncResult result = syncCourse(course, course.uuid);
                            // getCourse is filled even when the request failed, so the synced
                            // check decides whether anything is saved.
                            if (result.isSynced() && result.getCourse() != null) {
                                // save changed course
                                AccountManager.getInstance().saveCourse(result.getCourse(), AccountManager.getInstance().getAccount());
                            }
                            // Carries the server's moreToSync into the wake and sleep decisions
                            // below.
                            checkMore = result.moreToSync;
                        }

                        // Set after any attempt, including a failed request or no current course.
                        syncCompleted = true;
                        logger.addBreadcrumb("sync ended, count: " + (checkMore ? 1 : 0));
                    }
                }
            }

            // When more data remains, the secondary loop is also given a short wait and woken if
            // it is sleeping.
            if (checkMore) {
                secondaryFastSync = true;
                if (secondaryThread.getState() == Thread.State.TIMED_WAITING) {
                    secondaryThread.interrupt();
                }
            }

            try {
                // No sleep when a pass was requested or the server has more data, so the loop
                // starts its next pass immediately.
                if (!syncPending && !checkMore) {
                    Thread.sleep(isEvaluating ? 15 * 1000 : 45 * 1000);
                }
            } catch (InterruptedException e) {
                logger.addBreadcrumb("Sync interrupt");
            }
            // Any pending request is used up by this pass. Only a moreToSync result keeps the loop
            // running without sleeping.
            syncPending = checkMore;
        }
    }

    /**
     * Copies a user sync response onto the local user and into stores: profile, ids, subscription,
     * authentication, server time offset, token, parameters and terms. It then inserts or updates
     * the user row and fires the user update event.
     */
    public void onUserDataSynced(UserSyncResponse r, User user) {
        logger.addBreadcrumb("onUserDataSynced()");
        // Cleared before the null check, so a response with no local user still ends the pending
        // state.
        userDataSyncPending = false;
        UserMeta md = r.getMeta();
        UserAuthentication au = r.getAuthentication();
        UserProfile pr = r.getProfile();
        UserSyncResponseTermsAndConditions te = r.getTermsAndConditions();
        app.model.User u = r.getUser();
        UserSubscription ss = r.getSubscription();
        List<ResponseParameter> rp = r.getParameters();

        if (user == null) {
            return;
        }

        if (pr != null) {
            String name = pr.getName();
            String email = pr.getEmail();

            PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_EMAIL", email);

            user.email = email;
            user.name = name;
            user.verified = pr.getVerified() != null && pr.getVerified() ? 1L : 0L;
        }

        if (u != null) {
            user.userId = u.getUserId();
            user.role = u.getRole();
            user.createdAt = u.getCreatedAt();
        }

        if (ss != null) {
            user.subscription = AnnotatedDbHelper.toJson(ss);
            // The stored notification time only moves forward: a validUntil later than the stored
            // time replaces it, and an earlier one is ignored.
            if (SubscriptionsUtilCompat.isSubscriptionActive(ss.getStatus())) {
                DateTime persisted = ParameterStore.getInstance().getDatetime2(ParameterStore.SUBSCRIPTION_NOTIFICATION_TS_KEY);
                DateTime option = ss.getValidUntil();
                if (option != null && (persisted == null || persisted.isBefore(option))) {
                    ParameterStore.getInstance().putDatetime(ParameterStore.SUBSCRIPTION_NOTIFICATION_TS_KEY, option);
                }
            }
        }

        if (au != null) {
            user.authentication = AnnotatedDbHelper.toJson(au);
            user.login = au.getLogin();
        }

        boolean clear = false;
        if (md != null) {
            String token = md.getToken();
            Boolean needClear = md.getClearParameters();
            BaseDateTime serverTime = md.getServerTimestamp();

            if (serverTime != null) {
                BaseDateTime fromTo = new DateTime();
                // Server minus local time, so a server at 12:00:05 with a local clock at 12:00:00
                // stores 5000.
                long offset = serverTime.getMillis() - fromTo.getMillis();
                logger.addBreadcrumb("server timestamp offset in milliseconds: " + offset);

                PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_LAST_SERVER_TIMESTAMP_OFFSET", offset);
            }

            // An absent clear flag counts as false; it is passed to updateParameters further down,
            // which is why the parameters are applied after the metadata.
            clear = needClear != null ? needClear : false;

            if (!TextUtils.isEmpty(token)) {
                user.token = token;
                // AuthInterceptor sends the signed-in account's name as the bearer token.
                user.accountName = token;
                // A new token is written to the row straight away by user id, ahead of the full
                // write at the end.
                AppDatabase.getInstance().update(user, "user_id = ?", new String[]{user.userId});
            }
        }

        if (rp != null) {
            ParameterStore.getInstance().updateParameters(rp, clear);
        }

        // The session changes only when the terms must be accepted or have been updated.
        if (te != null && (te.isRequired() || te.isUpdated())) {
            // update session
            SessionManager.getInstance().setSession(te);
            CardsRepository.onTosUpdated();
        }

        try {
            // Insert first; an SQLiteException falls back to an update by user id.
            AppDatabase.getInstance().insert(user);
        } catch (SQLiteException e) {
            AppDatabase.getInstance().update(user, "user_id = ?", new String[]{user.userId});
        }

        EventBus.getInstance().onUserDataUpdated();
    }

    /**
     * Turning on also forces a pass without clearing syncCompleted. Turning off only stops work
     * from the next pass on.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        logger.addBreadcrumb("setEnabled(): " + enabled);

        if (enabled) {
            forceSync(false);
        }
    }

    /**
     * The wake-up runs on the background dispatcher, so it happens after this call returns. A
     * clear request resets syncCompleted first.
     */
    public void forceSync(final boolean clear) {
        logger.info("forceSync() " + clear);

        if (clear) {
            syncCompleted = false;
        }

        ThreadDispatcher.getInstance().postBackground(this::interruptSleep);
    }

    public void setSyncCompleted(boolean syncCompleted) {
        this.syncCompleted = syncCompleted;
    }

    /**
     * Always forces a pass, whichever value is set.
     */
    public void setCoursesSyncPending(boolean coursesSyncPending) {
        this.coursesSyncPending = coursesSyncPending;
        forceSync(false);
    }

    /**
     * Sends the local queue counts and the stored sync state for one course, applies the returned
     * state, and reports whether it synced and whether more remains. A null course is looked up by
     * uuid; if it is still missing, a new course object is made only when a state comes back.
     */
    public SyncResult syncCourse(Course course, String courseUuid) {
        SyncResult result = new SyncResult();

        if (course == null) {
            course = AccountManager.getInstance().findCourse(courseUuid);
        }

        ClientSyncRequest sr;
        ViewUtils vu = null;

        sr = new ClientSyncRequest();

        ClientQueueStates qs = new ClientQueueStates();

        // Counts taken before the request also feed applyCourseState's outOfWords check. With no
        // course or no horizon, the repeats below the horizon equal all waiting repeats.
        qs.setNewCount(countNewQuestions(courseUuid, null));
        qs.setRepeatsBelowHorizon(countPredictedQuestions(courseUuid, null, course != null ? course.horizonTs : null));
        qs.setRepeatsWaiting(countPredictedQuestions(courseUuid, null, null));
        qs.setExercises(countExercises(courseUuid));

        logger.addBreadcrumb("syncCourse() new: " + qs.getNewCount() +
                ", repeatsBelowHorizon: " + qs.getRepeatsBelowHorizon() +
                ", repeatsWaiting: " + qs.getRepeatsWaiting() +
                ", exercises: " + qs.getExercises());

        ClientSyncState css = null;

        // A first sync with no stored state sends no sync state at all. A missing client serial
        // number is sent as 0.
        if (course != null && !TextUtils.isEmpty(course.syncState)) {
            // sync state
            css = new ClientSyncState();
            css.setSyncState(course.syncState);
            css.setQueueStates(qs);
            Long clientSn = course.clientSn;
            css.setClientSn(clientSn != null ? clientSn.intValue() : 0);
        }

        sr.setSyncState(css);
        sr.setCourseRequest(CoursesRepository.buildCourseRequest());

        // no lexical unit filter is set
        String ulx = null;

        if (!TextUtils.isEmpty(ulx)) {
            vu = new ViewUtils();
            List<String> ulu = new ArrayList<>();
            ulu.add(ulx);
            vu.setLexicalUnitUuids(ulu);
        }

        sr.setViewUtils(vu);

        Call<CourseState> call = AccountRepository.getInstance()
                .getPreferences()
                .syncCourse(courseUuid, "33", sr);

        try {
            Response<CourseState> response = call.execute();

            if (response.isSuccessful()) {
                CourseState cs = response.body();
                if (cs != null) {
                    if (course == null) {
                        course = new Course();
                        course.uuid = courseUuid;
                    }

                    // Applied before synced is set, so synced stays false if applying fails.
                    result.moreToSync = applyCourseState(course, cs, qs);

                    result.synced = true;

                    if (!TextUtils.isEmpty(ulx)) {
                        PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_DEBUG_LEXICAL_UNIT_UUID", null);
                    }
                }
            } else {
                // The error body, when it can be read, ends up in result.errorResponse.
                handleNon200Response(response, result);
            }
        } catch (IOException e) {
            logger.captureException(e);
        }

        // Returned even on failure, so callers get the course that was looked up or passed in.
        result.course = course;

        return result;
    }

    /**
     * Outcome of syncCourse. Its fields are written directly by the enclosing class; only the
     * course and the synced flag have getters.
     */
    public class SyncResult {
        private Course course;
        private boolean synced;
        /**
         * Copied from the server's metadata; run() reads it to decide whether to skip its sleep.
         */
        private boolean moreToSync;
        /**
         * Set only for failed responses whose error body was readable and parsed.
         */
        private ErrorResponse errorResponse;

        public Course getCourse() {
            return course;
        }

        public boolean isSynced() {
            return synced;
        }
    }

}
