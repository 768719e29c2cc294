/*
 * Sets up the app's process-wide services at launch and keeps a few of them current afterwards.
 * onCreate runs a fixed sequence: it brings up the preference store and logging, gives the install
 * a random client id on first launch, and initializes crash reporting, the data stores, managers
 * and analytics. It then tries to start Leanplum from remote configuration, checks the installed
 * version against the stored one, and logs an app start. Leanplum setup reads ConfigManager and
 * DataManager, so it must run after their init calls. publicConfigUpdated runs the same setup
 * again, so a Leanplum configuration that arrives later can still start it.
 */
package io.selvotra.android;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.appsflyer.i;
import com.facebook.k;
import com.leanplum.Leanplum;
import com.leanplum.LeanplumActivityHelper;
import com.leanplum.LeanplumPushNotificationCustomizer;
import com.leanplum.LeanplumPushService;
import com.leanplum.annotations.Parser;

import io.selvotra.android.data.DataManager;
import io.selvotra.android.data.DataStore;
import io.selvotra.android.data.LeanplumConfig;
import io.selvotra.android.data.PreferenceStore;
import io.selvotra.android.data.UserStore;
import io.selvotra.android.data.model.UserSession;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.services.AccountService;
import io.selvotra.android.sync.CourseDataSync;
import io.selvotra.android.utils.Analytics;
import io.selvotra.android.utils.AppIndexer;
import io.selvotra.android.utils.AppPreferences;
import io.selvotra.android.utils.AudioPlayer;
import io.selvotra.android.utils.BackgroundExecutor;
import io.selvotra.android.utils.ConfigManager;
import io.selvotra.android.utils.ConfigManager2;
import io.selvotra.android.utils.CourseStateManager;
import io.selvotra.android.utils.CrashReporter;
import io.selvotra.android.utils.EventTracker;
import io.selvotra.android.utils.EventTracker2;
import io.selvotra.android.utils.FontManager;
import io.selvotra.android.utils.GrammarManager;
import io.selvotra.android.utils.LessonManager;
import io.selvotra.android.utils.LocaleManager;
import io.selvotra.android.utils.NotificationHelper;
import io.selvotra.android.utils.PaySiteManager;
import io.selvotra.android.utils.SettingsStore;
import io.selvotra.android.utils.StartupHelper;
import io.selvotra.android.utils.StorageManager;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;

import java.util.UUID;

public class SelvotraApplication extends MultiDexApplication {
    /**
     * Tagged with the runtime simple class name, so its lines read "SelvotraApplication" unless a
     * subclass is instantiated.
     */
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Called when the public configuration has been updated; retries the Leanplum setup.
     */
    public void publicConfigUpdated() {
        logger.info("onPublicConfigUpdated()");
        // Calling this more than once does no harm, because initLeanplum2 does nothing once
        // Leanplum has started or while the config lacks an app id or access key.
        initLeanplum2();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first, since the client id check below and checkUpgrade2 read values through
        // PreferenceStore.getInstance().
        PreferenceStore.init(this);

        Logger.init(this);

        logger.info("onCreate()");

        // On first launch, or when the stored id is empty, a random UUID becomes the client id and
        // KEY_CLIENT_SN is set to 0L. Later launches keep both values.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID"))) {
            String clientId = UUID.randomUUID().toString();
            PreferenceStore.getInstance().put("io.selvotra.android.data.PS.KEY_CLIENT_ID", clientId);
            PreferenceStore.getInstance().put("io.selvotra.android.data.PS.KEY_CLIENT_SN", 0L);
        }

        // The Sentry DSN comes from the sentry_id string resource.
        Sentry.init(getString(R.string.sentry_id), new AndroidSentryClientFactory(this));

        NotificationHelper.init(this);
        i.c().a(this, getString(R.string.appsflyer_dev_key));
        i.c().a(false);
        k.a(this);

        BackgroundExecutor.init();

        CourseDataSync.init();

        LocaleManager.init();
        UserStore.init(this);
        DataStore.init(this);
        AccountService.init(this);
        SettingsStore.init(this);

        CrashReporter.init(this);

        // Initialized after UserStore, DataStore and AccountService. initLeanplum2 and the session
        // check at the end of onCreate read its session.
        DataManager.init();

        AudioPlayer.init(this);

        // Must be ready before initLeanplum2, which reads the "leanplum" entry from it.
        ConfigManager.init(this);

        GrammarManager.init(this);

        ConfigManager2.init(this);

        FontManager.init(this);

        LessonManager.init(this);
        StorageManager.init(this);
        CourseStateManager.init(this);
        EventTracker2.init(this);
        Analytics.init(this);
        PaySiteManager.init(this);

        EventTracker.init();
        // If the config holds no Leanplum settings yet, nothing starts here, and
        // publicConfigUpdated can trigger the setup later.
        initLeanplum2();

        AppIndexer.init(this);

        AppPreferences.init(this);

        // Runs after the stores are up, so the stored last version can be compared with the
        // installed one.
        checkUpgrade2();

        StartupHelper.update(this);

        // The extra null check covers hasSession returning true while getSession still yields
        // null. Only a real session's user id reaches i.c().a.
        if (DataManager.hasSession()) {
            UserSession s = DataManager.getInstance().getSession();

            if (s != null) {
                i.c().a(s.userId);
            }
        }

        Analytics.logEvent("AppStart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        logger.info("onConfigurationChanged()");
        super.onConfigurationChanged(newConfig);

        // Reruns the same helper as the end of onCreate, so it sees the new configuration.
        StartupHelper.update(this);
    }

    /**
     * Starts Leanplum at most once, and only when the "leanplum" config exists with a non-empty
     * app id and access key. Otherwise it only logs. The context, variable parsing and lifecycle
     * callbacks are all set before the app id and the start call.
     */
    private void initLeanplum2() {
        LeanplumConfig config = ConfigManager.getInstance().getConfig(LeanplumConfig.class, "leanplum");

        logger.info("initLeanplum(): " + config + ", leanplumStarted: " + Leanplum.hasStarted());
        if (!Leanplum.hasStarted() && config != null && !TextUtils.isEmpty(config.getAppId()) &&
            !TextUtils.isEmpty(config.getAccessKey()))
        {
            Leanplum.setApplicationContext(this);

            Parser.parseVariables(this);

            LeanplumActivityHelper.enableLifecycleCallbacks(this);

            String accessKey = config.getAccessKey();

            // The access key alone selects the mode: for example, "dev_abc" gives development
            // mode, and any key without that prefix gives production mode.
            if (accessKey.startsWith("dev_")) {
                logger.info("initLeanplum() dev mode");
                Leanplum.setAppIdForDevelopmentMode(config.getAppId(), accessKey);
            } else {
                logger.info("initLeanplum() production mode");
                Leanplum.setAppIdForProductionMode(config.getAppId(), accessKey);
            }

            // A custom host is applied only when both the host and the servlet are non-empty.
            if (!TextUtils.isEmpty(config.getApiHost()) && !TextUtils.isEmpty(config.getApiServlet())) {
                Leanplum.setApiConnectionSettings(config.getApiHost(), config.getApiServlet(), true);
            }

            // NotificationCompat builders are given the intercom_push_icon drawable and the
            // source_primary_paper colour. The Notification.Builder overload leaves its builder
            // untouched.
            LeanplumPushService.setCustomizer(new LeanplumPushNotificationCustomizer() {
                @Override
                public void customize(NotificationCompat.Builder builder, Bundle data) {
                    builder.a(R.drawable.intercom_push_icon);
                    builder.c(getResources().getColor(R.color.source_primary_paper));
                }

                @Override
                public void customize(Notification.Builder builder,
                                      Bundle notificationPayload,
                                      Notification.Style style) {
                    return;
                }
            });

            UserSession s = DataManager.getInstance().getSession();

            // With a session, Leanplum starts under that user's id; without one, it starts with no
            // user id.
            if (s != null) {
                Leanplum.start(this, s.userId);
            } else {
                Leanplum.start(this);
            }

            logger.info("initLeanplum() started");
        }
    }

    /**
     * Compares the stored last version code (1 when none is stored, narrowed from long to int)
     * with the installed versionCode, and acts only when the installed code is higher. For
     * example, stored 41 and installed 42 calls onUpgrade2(41, 42) and saves 42. An equal or lower
     * code changes nothing.
     */
    private void checkUpgrade2() {
        logger.info("checkUpgrade()");
        int lastVersion = (int) PreferenceStore.getInstance().getLong("io.selvotra.android.data.PS.KEY_LAST_APP_VERSION", 1L);
        int currentVersion;

        try {
            currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            if (currentVersion > lastVersion) {
                onUpgrade2(lastVersion, currentVersion);
                // Saved only after onUpgrade2 returns, so an exception thrown there leaves the old
                // value and the upgrade is seen again on the next launch.
                PreferenceStore.getInstance().put("io.selvotra.android.data.PS.KEY_LAST_APP_VERSION", currentVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is logged and the stored version stays unchanged.
            logger.error(e);
        }
    }

    private void onUpgrade2(int lastVersion, int currentVersion) {
        // Only logs the two versions; no migration step runs here.
        logger.info("onUpgrade() lastVersion: " + lastVersion + ", currentVersion: " + currentVersion);
    }
}
