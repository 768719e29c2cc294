/*
 * Sets up the application process at start: billing, build constants, the log file, the two-file
 * preference store, the theme, a persistent client id, crash reporting, a migration step for
 * upgraded installs, the locale and analytics, and then schedules background services. It
 * registers itself with DataProvider before onCreate and supplies lazily built text settings.
 * checkUpgrade compares the version code stored in preferences with the installed one and runs the
 * threshold blocks of onUpgrade for that gap. The order in onCreate matters because many later
 * steps read or write PreferenceStore.
 */
package io.selvotra.android.base;

import network.AppConstants;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.analytics2.Analytics;
import app.logging2.ErrorReporter;
import app.util.AppLifecycleObserver;
import app.util.LearningReminderNotifier;
import app.util.LocalizedStrings;
import billing.AdaptyBillingRepository;
import strings.AudioStrings;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;

import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.TextSettings;
import io.selvotra.android.business.repository.ContentBadgeRepository;
import io.selvotra.android.business.repository.ContentPopupRepository;
import io.selvotra.android.business.repository.HubNotificationsRepository;
import io.selvotra.android.business.repository.HubNavigationBadgeRepository;
import io.selvotra.android.business.repository.ThemeRepository;
import io.selvotra.android.business.utils.AnalyticsManager;
import io.selvotra.android.business.utils.LocaleManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;
import io.sentry.android.core.performance.AppStartMetrics;

import java.io.File;
import java.util.UUID;

import application.BaseApplication;

public class SelvotraApplication extends BaseApplication implements DataProvider {
    private final ErrorReporter logger = new ErrorReporter(getClass().getSimpleName());
    private TextSettings component;

    private void checkUpgrade() {
        logger.addExtra("checkUpgrade()");
        // A missing value reads as 0, which marks a fresh install; the stored long is narrowed to
        // int so it can be compared with versionCode.
        int lastAppVersion = (int) PreferenceStore.getInstance().getLong2("io.selvotra.android.data.PS.KEY_LAST_APP_VERSION", 0L);
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersion = pi.versionCode;
            // Only a higher installed version code does anything; an equal or lower one leaves the
            // stored value alone. For example, stored 0 and current 2200 runs no migrations and
            // stores 2200, while stored 1800 and current 2200 runs onUpgrade and then stores 2200.
            if (currentVersion > lastAppVersion) {
                if (lastAppVersion > 0) {
                    onUpgrade(lastAppVersion, currentVersion);
                }
                // Written after onUpgrade, so the migrations for this gap run once; on the next
                // launch the stored value equals the current one and nothing happens.
                PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_LAST_APP_VERSION", currentVersion);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            // If the package lookup fails, the stored version is not updated, so the same check
            // runs again on the next launch.
            logger.captureException(ex);
        }
    }

    private void onUpgrade(int lastVersion, int currentVersion) {
        logger.addExtra("onUpgrade() lastVersion: " + lastVersion + ", currentVersion: " + currentVersion);

        // The three blocks are independent and cumulative: each runs when the previous version is
        // below its threshold. A very old install runs all three in order, while a previous
        // version of 1800 runs only the second and third.
        if (lastVersion < 1744) {
            ContentBadgeRepository.allDone();
            HubNotificationsRepository.allDone();
            HubNavigationBadgeRepository.Companion.allDone();
            ContentPopupRepository.allDone();
        }

        if (lastVersion < 1851) {
            PreferenceStore.getInstance().setEventReported(Analytics.FIRST_ONE_TIME_EVENT);
            PreferenceStore.getInstance().setEventReported(Analytics.SECOND_ONE_TIME_EVENT);
            PreferenceStore.getInstance().setEventReported(Analytics.THIRD_ONE_TIME_EVENT);
            PreferenceStore.getInstance().setEventReported(Analytics.FOURTH_ONE_TIME_EVENT);
        }

        if (lastVersion < 2153) {
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_2", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_3", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_REPEAT_CORRECT", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_RU", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_KO", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_JA", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_CYRILLIC", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HANGEUL", false);
            PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SHOW_ONBOARDING_TUTOR_HIRAGANA", false);

            ParameterStore.getInstance().putBoolean(ParameterStore.GUESS_REPEAT_STACK_DOORSLAM_SHOWN_KEY, true);
        }
    }

    private void configureSentry(SentryAndroidOptions options) {
        // The DSN comes from a string resource and the release from the build's version name, so
        // crash reports carry the app version.
        options.setDsn(getString(AudioStrings.sentryDsn));
        options.setRelease(AppConstants.BuildInfo.VERSION_NAME);
    }

    @NonNull
    @Override
    public TextSettings getSettings() {
        // The first caller builds LocalizedStrings around this application, and every later call
        // returns that same object.
        if (component == null) {
            component = new LocalizedStrings(this);
        }
        return component;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so registering here makes this instance
        // available to DataProvider users during the setup steps of onCreate.
        DataProvider.setInstance(this);
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    private void initAnalytics() {
        // The activity lifecycle callbacks are registered before the analytics SDK is initialised,
        // and the SDK's logging is switched off.
        ActivityLifecycleCallback.register(this);
        CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF);
        AnalyticsManager.getInstance().initCleverTap();
    }

    private void initServices() {
        LearningReminderNotifier.getInstance(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.addExtra("onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);
        // The locale is applied after super handles the new configuration, so the app's locale is
        // set on top of it.
        LocaleManager.applyLocale(this);
    }


    @Override
    public void onCreate() {
        // The start metrics calls bracket onCreate: this one comes first and
        // onApplicationPostCreate comes last, so the measured span covers every step between them.
        AppStartMetrics.onApplicationCreate(this);
        super.onCreate();
        AdaptyBillingRepository.activate(this, getString(AudioStrings.billingApiKey));
        AppConstants.init(this);
        // PreferenceStore is initialised before any getInstance() use below, including the client
        // id block and checkUpgrade().
        ErrorReporter.attachFile(new File(getCacheDir().getAbsoluteFile(), "logs"));

        // Init store with main and no backup prefs
        PreferenceStore.init(PreferenceManager.getDefaultSharedPreferences(this),
                this.getSharedPreferences("shared-prefs-no-backup", Context.MODE_PRIVATE));

        ThemeRepository.init();

        // A client id is generated only when none is stored, and its serial number is reset to 0
        // along with it; later launches keep both values.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString2("io.selvotra.android.data.PS.KEY_CLIENT_ID"))) {
            String clientId = UUID.randomUUID().toString();
            PreferenceStore.getInstance().putString2("io.selvotra.android.data.PS.KEY_CLIENT_ID", clientId);
            PreferenceStore.getInstance().putLong2("io.selvotra.android.data.PS.KEY_CLIENT_SN", 0L);
        }

        SentryAndroid.init(this, this::configureSentry);

        // This runs after PreferenceStore.init and the client id setup because it reads and writes
        // the stored app version through PreferenceStore.
        checkUpgrade();

        LocaleManager.applyLocale(this);

        initAnalytics();

        // initServices is posted with a 10000 ms delay on the dispatcher instead of running
        // inline, which keeps it out of the onCreate path.
        ThreadDispatcher.getInstance().postBackgroundDelayed(this::initServices, 10000L);

        // The observer is tied to the whole process lifecycle, not to a single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));

        AppStartMetrics.onApplicationPostCreate(this);
    }
}
