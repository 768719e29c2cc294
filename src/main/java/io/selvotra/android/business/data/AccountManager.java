/*
 * Holds the app's one signed-in user and current course in memory, and keeps crash reporting,
 * billing, analytics and the course repositories in step with them. The private constructor runs
 * on the first getInstance call. It restores the account from the first row of the accounts table
 * and the course from the uuid saved in ParameterStore. signIn and setCourse push new state into
 * the same repositories and force a sync. signOut drops that state, wipes the database, resets
 * those services and then notifies listeners. The deprecated setters change the in-memory User at
 * once and write it back on a background thread, keyed by user_id.
 */
package io.selvotra.android.business.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import io.selvotra.android.business.repository.CoursesRepository;
import io.selvotra.android.business.repository.LearningTotalsRepository;
import io.selvotra.android.business.repository.LessonsV2Repository;
import io.selvotra.android.business.repository.VariationsRepository;
import io.selvotra.android.business.repository.WordListRepository;
import io.selvotra.android.business.utils.AnalyticsManager;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.business.utils.SubscriptionsUtilCompat;
import io.selvotra.android.business.utils.ThreadDispatcher;

import io.sentry.Sentry;

import network.AppConstants;
import app.analytics2.AppsFlyerAnalytics;
import app.analytics2.MixpanelAnalytics;
import api.PlatformEvent;
import app.audio.CardsRepository;
import billing.AdaptyBillingRepository;
import billing.SubscriptionRepository;
import app.data.AnnotatedDbHelper;
import app.data.AppDatabase;
import app.data.Course;
import app.data.User;
import events.EventBus;
import app.logging2.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class AccountManager {

    private static ErrorReporter log = new ErrorReporter("Account");

    /**
     * Created lazily by getInstance and never replaced, so every static helper works on this one
     * object.
     */
    private static AccountManager instance;

    /**
     * Filled through addListener and called in registration order on sign-out and on course
     * change; created at the end of the constructor.
     */
    private List<AccountListener> listeners;
    /**
     * Kept only in memory: set by setGuest and never loaded or saved, so it reads false after a
     * process restart.
     */
    private boolean guest;

    /**
     * Separate from account.email: set only by setEmail and left untouched by signIn and signOut.
     */
    private String email;
    private Course course;
    /**
     * Null means signed out; isSignedIn, isPremium, isTrial, findCourse and the deprecated setters
     * all test this field.
     */
    private User account;

    /**
     * Synchronized so that two threads racing on first use build only one instance; the first call
     * does database and preference reads on the calling thread.
     */
    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }

        return instance;
    }

    /**
     * Goes through getInstance, so the first call may trigger the constructor's database read.
     */
    public static boolean isSignedIn() {
        return getInstance().account != null;
    }

    private AccountManager() {
        // If queryAll returns null nothing is restored, and the manager starts signed out.
        Cursor cursor = AppDatabase.getInstance().queryAll("accounts");
        if (cursor != null) {
            // Only the first row is read; an empty table leaves account null and closes the cursor
            // in the else branch.
            if (cursor.moveToFirst()) {
                try {
                    account = AnnotatedDbHelper.cursorToObject(cursor, User.class);
                } finally {
                    // Closed in finally so the cursor is released even if mapping the row throws.
                    cursor.close();
                }
                if (account != null) {
                    // The course is restored only after account is set, because findCourse returns
                    // null while account is null.
                    String currentCourseUuid =
                            ParameterStore.getInstance().getString(ParameterStore.CURRENT_COURSE_UUID_KEY);
                    if (!TextUtils.isEmpty(currentCourseUuid)) {
                        // instance is still null while this constructor runs, so findCourse skips
                        // its cached-course shortcut and queries the courses table; the result is
                        // null if no row matches.
                        course = findCourse(currentCourseUuid);
                    }

                    io.sentry.protocol.User user = new io.sentry.protocol.User();
                    user.setId(account.userId);

                    Sentry.setUser(user);
                    Sentry.setTag("user_agent", AppConstants.Network.USER_AGENT);

                    // Without a course only the user is identified; the course tag and course
                    // repositories stay unset until setCourse or signIn supplies one.
                    if (course != null) {
                        Sentry.setTag("course_uuid", course.uuid);
                        CoursesRepository.setActiveCourse(course);
                        CardsRepository.onCourseResumed(course);
                        LearningTotalsRepository.refreshCourse(course);
                    }

                    AdaptyBillingRepository.identify(account.userId);
                    MixpanelAnalytics.identify(account.userId);
                    AppsFlyerAnalytics.identify(account.userId);

                    ParameterStore.getInstance().scheduleSave();

                    // Marks that a sign-in has happened on this install; nothing here sets it back
                    // to false.
                    PreferenceStore.getInstance().putBoolean(PreferenceStore.KEY_HAS_BEEN_SIGNED_IN, true);
                }
            } else {
                cursor.close();
            }
        }

        listeners = new ArrayList<>();
    }

    /**
     * Overwrites the row whose user_id matches the in-memory User; account must be non-null when
     * this runs.
     */
    private void saveAccount() {
        String whereClause = "user_id = ?";
        AppDatabase.getInstance().updateObject(account, whereClause, new String[] { account.userId});
    }

    /**
     * Reports whether the app was installed from Google Play.
     */
    private void reportInstallSource() {
        Context context = DataProvider.getInstance().getContext();
        PackageManager pm = context.getPackageManager();

        String installerPackageName = pm.getInstallerPackageName(context.getPackageName());
        log.addExtra("installerPackageName: " + installerPackageName);
        String installSource = null;
        // An installer of com.android.vending is reported as google_play; any other value,
        // including the null that getInstallerPackageName can return, becomes other.
        if ("com.android.vending".equals(installerPackageName)) {
            installSource = "google_play";
        } else {
            installSource = "other";
        }
        // The event also records whether the Play Store app is present, which can differ from the
        // installer checked above.
        PlatformEvent event = new PlatformEvent(installSource,
                SubscriptionsUtilCompat.isPlayStoreInstalled(context));
        // When no course is set, the event is filed under an empty course uuid.
        EventsCompat.addEvent("urn:selvotra:schemas:events:platform:0.1", course != null ? course.uuid : "", event);
    }

    /**
     * Unlike setCourse, this neither saves the course uuid to ParameterStore nor writes the
     * account to the database. It only updates memory, starts a sync, identifies the user and
     * activates the course. getInstance may build the singleton first, restoring a stored account
     * that these assignments then overwrite.
     */
    public static void signIn(User localAccount, Course localCourse) {
        getInstance().account = localAccount;
        getInstance().course = localCourse;

        // Commence with sync
        SyncManager.getInstance().setCoursesSyncPending(true);
        SyncManager.getInstance().setSyncCompleted(true);
        SyncManager.getInstance().forceSync(false);

        io.sentry.protocol.User user = new io.sentry.protocol.User();
        user.setId(localAccount.userId);

        Sentry.setUser(user);

        AdaptyBillingRepository.identify(localAccount.userId);
        MixpanelAnalytics.identify(localAccount.userId);
        AppsFlyerAnalytics.identify(localAccount.userId);

        // A null course is accepted; the course repositories are then left as they were.
        if (localCourse != null) {
            Sentry.setTag("course_uuid", localCourse.uuid);
            CoursesRepository.setActiveCourse(localCourse);
            CardsRepository.onCourseResumed(localCourse);
            LearningTotalsRepository.refreshCourse(localCourse);
        }

        AnalyticsManager.getInstance().setUser(localAccount);

        PreferenceStore.getInstance().putBoolean(PreferenceStore.KEY_HAS_BEEN_SIGNED_IN, true);

        // report install source
        getInstance().scheduleInstallReport();
    }

    /**
     * Posts reportInstallSource to the background dispatcher; course is read when the task runs,
     * not when it is posted.
     */
    private void scheduleInstallReport() {
        new DateTime();
        ThreadDispatcher.getInstance().postBackground(new Runnable() {
            @Override
            public void run() {
                reportInstallSource();
            }
        });
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Memory is cleared first, so isSignedIn is already false for anything the later calls
     * trigger. With async true, the database wipe is posted to a background thread and an
     * auth-error event carrying the old account id is sent. With async false, the wipe runs on the
     * calling thread and no event is sent.
     */
    public synchronized void signOut(boolean async) {
        // Read before account is cleared, since getAccountId returns null once account is null;
        // the value is the account's email field.
        final String accountId = getAccountId();

        getInstance().account = null;
        getInstance().course = null;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().clearAll();
            }
        };

        if (async) {
            ThreadDispatcher.getInstance().postBackground(runnable);
            EventBus.getInstance().onAuthError(accountId);
        } else {
            runnable.run();
        }

        Sentry.removeTag("course_uuid");
        AdaptyBillingRepository.identify(null);
        MixpanelAnalytics.identify(null);

        VariationsRepository.Companion.clearCache();
        LessonsV2Repository.Companion.clearCache();

        // Listeners run after the caches above are cleared and get the same async flag.
        for (AccountListener listener : listeners) {
            listener.onSignOut(async);
        }

        SubscriptionRepository.clearProfile();

        CardsRepository.clearCards();

        CoursesRepository.clearActiveCourse();

        LearningTotalsRepository.clearRepositories();
        WordListRepository.clearSyncingCourses();

        // Widgets are refreshed last, after every repository has been emptied.
        AppUtils.updateWidgets(DataProvider.getInstance().getContext());
    }

    /**
     * A non-null localAccount must match the current user by userId; otherwise the call is logged
     * and nothing is written. A null localAccount skips the check. The row is updated by
     * course_uuid, and an insert is tried only when the update touched no rows, for example a
     * count of 0 for a new course.
     */
    @Deprecated
    public void saveCourse(Course course, User localAccount) {
        if (localAccount != null) {
            if (account == null || !account.userId.equals(localAccount.userId)) {
                log.captureMessage("wrong account");
                return;
            }
        }

        String whereClause = "course_uuid = ?";

        int count = AppDatabase.getInstance().updateObject(course, whereClause, new String[] { course.uuid });
        if (count <= 0) {
            try {
                AppDatabase.getInstance().insertObject(course);
            } catch (SQLiteException e) {
            }
        }
    }

    /**
     * There is no matching remove method, so a listener stays registered for the life of the
     * manager.
     */
    public synchronized void addListener(AccountListener listener) {
        listeners.add(listener);
    }

    /**
     * The accountId argument goes into the email field, which getAccountId later returns. The
     * in-memory fields change at once; the database row is updated afterwards on a background
     * thread.
     */
    @Deprecated
    public void updateAccountNames(final String accountId, final String accountName) {
        if (account != null) {
            account.email = accountId;
            account.accountName = accountName;

            ThreadDispatcher.getInstance().postBackground(new Runnable() {
                @Override
                public void run() {
                    String whereClause = "user_id = ?";
                    AppDatabase.getInstance().updateObject(account, whereClause, new String[]{account.userId});
                }
            });
        }
    }

    @Deprecated
    public void setAccountFlag(final boolean accountPremium) {
        if (account != null) {
            // Stored as 1 or 0 in the Long premium field that isPremium reads.
            account.premium = accountPremium ? 1L : 0L;

            ThreadDispatcher.getInstance().postBackground(new Runnable() {
                @Override
                public void run() {
                    String whereClause = "user_id = ?";
                    AppDatabase.getInstance().updateObject(account, whereClause, new String[]{account.userId});
                }
            });
        }
    }

    @Deprecated
    public void setAccountToken(String accountToken) {
        if (account != null) {
            // The token is kept in the User's name field, which getAccountToken returns.
            account.name = accountToken;

            ThreadDispatcher.getInstance().postBackground(new Runnable() {
                @Override
                public void run() {
                    saveAccount();
                }
            });
        }
    }


    public Course getCourse() {
        return course;
    }

    public User getAccount() {
        return account;
    }

    /**
     * Returns the email field as the account id, or null when signed out.
     */
    public String getAccountId() {
        return account != null ? account.email : null;
    }

    public String getAccountToken() {
        return account != null ? account.name : null;
    }

    public String getEmail() {
        return email;
    }

    public String getAccountName() {
        // No null check, so call only while an account is loaded.
        return account.accountName;
    }

    public boolean isGuest() {
        return guest;
    }

    // SUBSCRIPTIONS

    public boolean isPremium() {
        // premium is a boxed Long, so null and any value other than 1 (for example 0) read as not
        // premium.
        return account != null && account.premium != null && account.premium == 1L;
    }

    /**
     * Same rule as isPremium, applied to the trial field.
     */
    public boolean isTrial() {
        return account != null && account.trial != null && account.trial == 1L;
    }


    /**
     * Returns null when no account is loaded. If the uuid equals the current course's uuid, the
     * in-memory object is returned, so its unsaved changes are visible. Otherwise the first
     * courses row with that course_uuid is returned, or null.
     */
    @Deprecated
    public Course findCourse(String courseUuid) {
        if (account == null) {
            return null;
        }

        if (instance != null && instance.course != null && courseUuid.equals(instance.course.uuid)) {
            return instance.course;
        }

        String whereClause = "course_uuid = ?";
        return AppDatabase.getInstance().findFirstWhere(Course.class, whereClause, new String[] { courseUuid });
    }

    /**
     * While signed in, course must be non-null because its uuid is saved as the current course.
     * When signed out, a null course is accepted and only clears the field. In either case a sync
     * is forced and listeners are told.
     */
    public void setCourse(Course course) {
        this.course = course;

        if (isSignedIn()) {
            ParameterStore.getInstance().putString(ParameterStore.CURRENT_COURSE_UUID_KEY, course.uuid);
        }

        SyncManager.getInstance().setSyncCompleted(true);
        SyncManager.getInstance().forceSync(false);

        if (this.course != null) {
            Sentry.setTag("course_uuid", this.course.uuid);
            CoursesRepository.setActiveCourse(course);
            CardsRepository.onCourseResumed(course);
            LearningTotalsRepository.refreshCourse(course);
        }

        for (AccountListener listener : listeners) {
            listener.onCourseChanged();
        }
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    /**
     * Both callbacks do nothing by default, so a subclass overrides only the events it needs.
     */
    public static abstract class AccountListener {
        public void onSignOut(boolean async) {
        }

        public void onCourseChanged() {
        }
    }
}
