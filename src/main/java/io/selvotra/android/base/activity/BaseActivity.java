/*
 * Provides shared behaviour for the app's screens: before the superclass is created it applies the
 * saved theme and the system bar style, then registers for bus events and records lifecycle flags.
 * Those flags, started and resumed, are set only when the user is signed in or the screen does not
 * require it, and several paths redirect to sign-in otherwise. A single progress dialog is found
 * by a fixed fragment tag, and its show and hide calls share one visibility flag that a delayed
 * show re-checks. Screen names for analytics come from the activity or, failing that, from its
 * fragment tree.
 */
package io.selvotra.android.base.activity;

import app.resources.AppThemeIds;
import app.resources.DrawableIds;
import app.resources.Ids;
import base.IdRes;
import common.IntentFactory;
import base.StringIds;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.activity.SystemBarStyle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import events.BusEventListener;
import events.EventBus;
import app.dialog.ExitAppDialog;
import app.dialog.ForceUpgradeAlertDialog;
import app.dialog.ProgressDialog;
import app.dialog.ProgressDialog.ProgressListener;
import app.logging2.ErrorReporter;
import app.util.SignatureVerifier;
import app.util.UiUtils;
import app.util.UiUtilsK;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.PublicConfig;
import io.selvotra.android.business.model.VersionInfo;
import io.selvotra.android.business.repository.ThemeRepository;
import io.selvotra.android.business.utils.LocaleManager;
import io.selvotra.android.business.utils.ThreadDispatcher;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Most bus callbacks here are empty hooks for subclasses; events can reach this activity only
 * between the register call in onCreate and the unregister call in onDestroy.
 */
public class BaseActivity extends AppCompatActivity implements BusEventListener {

    /**
     * getClass() returns the runtime subclass, so each screen's reports carry its own simple class
     * name.
     */
    protected ErrorReporter log = new ErrorReporter(getClass().getSimpleName());

    /**
     * Every show, re-show and hide path looks up the dialog with this tag, so they all act on the
     * same fragment.
     */
    private static final String TAG_PROGRESS_DIALOG = "io.selvotra.android.activity.BaseActivity.TAG_PROGRESS_DIALOG";

    protected SelvotraApplication application;
    protected Toolbar toolbar;

    /**
     * Changed only through setKeyboardVisible, which calls the hook only when the value flips.
     */
    private boolean keyboardVisible = false;
    /**
     * Set true in onResume only after the sign-in check passes.
     */
    private boolean resumed;
    /**
     * Records the last requested visibility; the delayed show reads it 500 ms later to decide
     * whether to still appear.
     */
    private boolean progressDialogShowing = false;
    /**
     * True between onStart and onStop, but only when onStart's sign-in condition held; it gates
     * dialogs that need a started activity.
     */
    private boolean started;

    /**
     * Assigned only when usesAppTheme() is true; otherwise it stays null and getThemeMode returns
     * null.
     */
    private ThemeRepository.Theme themeMode;

    protected boolean showsNavigationIcon() {
        return false;
    }

    @Override
    public void onLowStorage() {

        // Free space on the app's files volume is formatted into a short readable size just for
        // the report message.
        StatFs stat = new StatFs(getFilesDir().getPath());
        String availableBytes = Formatter.formatShortFileSize(this, stat.getAvailableBytes());

        this.log.captureExceptionHandled(new IllegalStateException("User device out of space (available " + availableBytes + ")"), true);

        // The exit dialog is shown only while started; otherwise no dialog is attempted and
        // finishAffinity closes this activity and those beneath it in the task with the same
        // affinity.
        if (this.started) {
            ExitAppDialog dialog = new ExitAppDialog();
            dialog.show(getSupportFragmentManager(), "DiskFullDialog");
        } else {
            finishAffinity();
        }

    }

    @Override
    public void onAuthError(String msg) {
        // Hiding first clears progressDialogShowing, so a delayed show still pending will also
        // stop itself.
        hideProgressDialog();

        if (requiresSignIn()) {
            this.redirectToSignIn();
        }
    }

    @Override
    public void onErrorMessage(String msg) {
    }

    @Override
    public void onWarningMessage(String msg) {
    }

    @Override
    public void onInfoMessage(String msg) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onSessionExpired() {
    }

    @Override
    public void onDataSynced() {
    }

    @Override
    public void onConnectionChanged(boolean connected, String endpoint) {
    }

    @Deprecated
    public boolean checkForcedUpgrade() {
        this.log.addExtra("checkUpgrade()");

        VersionInfo versionInfo = PublicConfig.getInstance().getObjectConfig(VersionInfo.class, "android_client_version");
        // Any missing level of the config, from the object down to the version code, means no
        // upgrade is enforced.
        if (versionInfo == null || versionInfo.getRequired() == null || versionInfo.getRequired().getVersionCode() == null) {
            return false;
        }

        try {
            // check current version
            int currentVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
            Integer requiredVersion = versionInfo.getRequired().getVersionCode();
            this.log.addExtra("checkUpgrade() current version: " + currentVersion + ", required version: " + requiredVersion);

            // Unboxing is safe here because a null version code already returned false above.
            if (requiredVersion > currentVersion) {
                ForceUpgradeAlertDialog dialog = new ForceUpgradeAlertDialog();
                Bundle args = new Bundle();
                args.putString("io.selvotra.android.dialog.ForceUpgradeAlertDialog.EXTRA_DOWNLOAD_URL", versionInfo.getLatestDownloadUrl());
                dialog.setArguments(args);
                dialog.show(getSupportFragmentManager(), "forceUpgradeDialog");

                Analytics.logEvent("update-required", "open", null, true);
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is reported and the method falls through to false.
            this.log.captureException(e);
        }

        return false;
    }

    public void hideProgressDialog() {
        this.log.addExtra("hideProgressDialog()");
        updateProgressDialog(false, false, null);
    }

    public void showProgressDialog(final ProgressListener listener) {
        this.log.addExtra("showProgressDialog()");

        updateProgressDialog(true, false, listener);
    }

    public void showProgressDialogWithDelay(final ProgressListener listener) {
        this.log.addExtra("showProgressDialogWithDelay()");

        updateProgressDialog(true, true, listener);
    }

    /**
     * Shows or hides the tagged ProgressDialog. The flag is written at once, before any delay, so
     * a hide arriving during the 500 ms wait wins. For example, a delayed show at 0 ms followed by
     * a hide at 300 ms leaves the flag false, and the runnable returns at 500 ms without showing
     * anything. An existing dialog is reused, not duplicated.
     */
    private void updateProgressDialog(final boolean visible, final boolean delayed, final ProgressListener listener) {
        try {
            if (visible) {
                this.progressDialogShowing = true;

                if (delayed) {
                    ThreadDispatcher.getInstance().postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Also skips when the activity was stopped during the wait, since a
                            // fragment transaction then may fail.
                            if (!progressDialogShowing || !started) {
                                return;
                            }

                            Fragment progressDialog = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG);

                            if (progressDialog == null) {
                                try {
                                    ProgressDialog df = new ProgressDialog();
                                    df.setListener(listener);
                                    df.show(getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
                                } catch (Exception e) {
                                    log.captureException(e);
                                }
                            } else {
                                // A null listener keeps whatever listener the existing dialog
                                // already has.
                                if (listener != null) {
                                    ((ProgressDialog) progressDialog).setListener(listener);
                                }
                            }
                        }
                    }, 500);
                } else {
                    Fragment progressDialog = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG);
                    if (progressDialog == null) {
                        try {
                            ProgressDialog df = new ProgressDialog();
                            df.setListener(listener);
                            df.show(getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
                        } catch (Exception e) {
                            this.log.captureException(e);
                        }
                    } else {
                        if (listener != null) {
                            ((ProgressDialog) progressDialog).setListener(listener);
                        }
                    }
                }
            } else {
                // Cleared even when no dialog exists yet, which is what cancels a pending delayed
                // show.
                this.progressDialogShowing = false;
                Fragment progressDialog = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG);
                if (progressDialog != null) {
                    ProgressDialog df = (ProgressDialog) progressDialog;
                    df.dismiss();
                }
            }
        } catch (Exception e) {
            // The outer catch also covers the cast if the tagged fragment is not a ProgressDialog.
            this.log.captureException(e);
        }
    }

    /**
     * Returning false skips setTheme entirely and gives light system bars, since isDarkMode then
     * stays false.
     */
    protected boolean usesAppTheme() {
        return true;
    }

    protected void onStarted() {
    }

    protected void onKeyboardVisibilityChanged(boolean visible) {
    }

    /**
     * A null or empty name makes callers fall back to the first named BaseFragment.
     */
    public String getScreenName() {
        return null;
    }

    public Map<String, String> getAnalyticsParams() {
        return null;
    }

    public int getNavigationIconRes() {
        return DrawableIds.navigationBack;
    }

    public ThemeRepository.Theme getThemeMode() {
        return this.themeMode;
    }

    /**
     * Returns the activity's own name if non-empty, else the first non-empty fragment name found
     * depth first, else null.
     */
    public String resolveScreenName() {
        String screenName = this.getScreenName();
        if (TextUtils.isEmpty(screenName)) {
            screenName = findFragmentTitle(getSupportFragmentManager().getFragments());
        }

        return screenName;
    }

    public boolean usesEdgeToEdge() {
        return true;
    }

    public boolean requiresSignIn() {
        return true;
    }

    public boolean isActivityResumed() {
        return this.resumed;
    }

    public boolean isProgressDialogShowing() {
        return this.progressDialogShowing;
    }

    public boolean isStarted() {
        return this.started;
    }

    @Override
    public void onBackPressed() {
        // Same lookup as resolveScreenName; the back event is sent only when some name is found,
        // and normal back handling always follows.
        String screenName = this.getScreenName();
        if (TextUtils.isEmpty(screenName)) {
            screenName = findFragmentTitle(getSupportFragmentManager().getFragments());
        }
        if (!TextUtils.isEmpty(screenName)) {
            MixpanelAnalytics.trackScreen("Back Clicked", screenName, null);
        }

        super.onBackPressed();
    }

    /**
     * Also reached from the toolbar navigation icon, so both routes record the back event.
     */
    public void goBack() {
        this.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // The locale is applied after the base context is attached, so resources resolved
        // afterwards use it.
        LocaleManager.applyLocale(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme and bar style are set before super.onCreate so that views created during creation
        // already use the chosen theme. AUTOMATIC follows the device night mode at creation time.
        boolean isDarkMode = false;
        if (this.usesAppTheme()) {
            // set correct theme from the settings.
            this.themeMode = ThemeRepository.getTheme();

            switch (this.themeMode) {
                case LIGHT:
                    setTheme(AppThemeIds.themeLight);
                    break;
                case DARK:
                    isDarkMode = true;
                    setTheme(AppThemeIds.themeDark);
                    break;
                case AUTOMATIC:
                    isDarkMode = UiUtilsK.isNightMode(this);
                    if (isDarkMode) {
                        setTheme(AppThemeIds.themeDark);
                    } else {
                        setTheme(AppThemeIds.themeLight);
                    }
                    break;
            }
        }

        this.setSystemBarsStyle(isDarkMode);

        super.onCreate(savedInstanceState);

        this.log.setUser("onCreate()");

        EventBus.getInstance().register(this);

        this.application = (SelvotraApplication) this.getApplication();

        // finish() only requests closing; the steps below still run for this instance.
        if (!SignatureVerifier.getInstance().isValid()) {
            finish();
        }

        // Only logged on first creation, so recreating the screen with saved state, such as after
        // rotation, does not log the navigation twice.
        if (savedInstanceState == null
                && getIntent().hasExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NAVIGATION_EVENT")) {
            Bundle bundle = getIntent().getBundleExtra("io.selvotra.android.base.ActivityHelper.EXTRA_NAVIGATION_EVENT");
            if (bundle != null) {
                Analytics.logNavigation(bundle.getString("screen"), bundle.getString("action"), bundle.getString("context"));
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        this.log.setUser("onPostCreate()");

        // Looked up after onCreate so a subclass's content view is in place; a layout without a
        // toolbar gives null, which setupToolbar ignores.
        this.toolbar = (Toolbar) UiUtils.findActivityView(this, IdRes.toolbar);
        this.setupToolbar(this.toolbar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.log.setUser("onDestroy()");

        EventBus.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.log.setUser("onResume()");

        // Returns before setting resumed and tracking the view, so a screen that redirects is
        // never counted as loaded.
        if (!AccountManager.isSignedIn() && this.requiresSignIn()) {
            this.log.addExtra("not signed in, redirect to sign in page");

            this.redirectToSignIn();

            return;
        }

        this.resumed = true;

        this.trackScreenView();
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.log.setUser("onPause()");

        // Mirrors onResume: when signed out on a screen that requires sign-in, resumed is left
        // untouched.
        if (!AccountManager.isSignedIn() && this.requiresSignIn()) {
            return;
        }

        this.resumed = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        this.log.setUser("onStart()");

        // onStarted runs only when this condition holds, so subclasses can rely on a usable
        // session or on a screen that needs none.
        if (AccountManager.isSignedIn() || !this.requiresSignIn()) {
            this.started = true;

            this.onStarted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        this.log.setUser("onStop()");

        // Cleared unconditionally, unlike the guarded set in onStart.
        this.started = false;
    }


    /**
     * Uses only the activity's own name, without the fragment fallback used for back events.
     */
    public void trackScreenView() {
        // report screen view
        String screenName = this.getScreenName();
        if (!TextUtils.isEmpty(screenName)) {
            MixpanelAnalytics.trackScreen("App Screen Loaded", screenName, this.getAnalyticsParams());
        }
    }

    /**
     * Searches depth first: each fragment's own name, then its children, then the next sibling.
     * For fragments A with no name holding child B named "Cart", followed by C named "Home", the
     * result is "Cart". An IllegalStateException aborts the whole search and yields null.
     */
    private String findFragmentTitle(List<Fragment> fragments) {
        try {
            for (Fragment f : fragments) {
                if (f instanceof BaseFragment) {
                    BaseFragment fragment = (BaseFragment) f;
                    String screenName = fragment.getScreenName();
                    if (!TextUtils.isEmpty(screenName)) {
                        return screenName;
                    }
                }

                // check child fragments
                String screenName = findFragmentTitle(f.getChildFragmentManager().getFragments());
                if (!TextUtils.isEmpty(screenName)) {
                    return screenName;
                }
            }
        } catch (IllegalStateException e) {
            this.log.captureException(e);
        }

        return null;
    }

    private void setSystemBarsStyle(boolean isDarkMode) {
        // The same transparent style is used for both status and navigation bars, dark icons style
        // for dark theme and light otherwise.
        final SystemBarStyle style = isDarkMode ? SystemBarStyle.dark(Color.TRANSPARENT) : SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT);
        EdgeToEdge.enable(this, style, style);

        // Inset padding is added on all four sides only when the subclass keeps edge-to-edge; the
        // keyboard listener is installed either way.
        if (this.usesEdgeToEdge()) {
            UiUtilsK.applyInsetPadding(getWindow().getDecorView(), true, true, true, true);
        }
        UiUtilsK.setImeVisibilityListener(getWindow().getDecorView().findViewById(android.R.id.content),
                visible -> BaseActivity.this.setKeyboardVisible(visible));
    }

    public void setupToolbar(Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }

        // The icon is tinted with the theme's navigation colour and given a spoken description;
        // clicks go through goBack.
        if (this.showsNavigationIcon()) {
            Drawable drawable = UiUtils.getTintedDrawable(this, this.getNavigationIconRes(), UiUtils.resolveThemeColor(this, Ids.navigationIconColor));
            toolbar.setNavigationIcon(drawable);

            toolbar.setNavigationOnClickListener(v -> BaseActivity.this.onNavigationClick(v));
            toolbar.setNavigationContentDescription(StringIds.navigateUpDescription);
        }
    }

    public boolean isKeyboardVisible() {
        return this.keyboardVisible;
    }

    private void setKeyboardVisible(boolean keyboardVisible) {
        // Repeated reports of the same state are ignored, so the hook fires once per change.
        if (this.keyboardVisible != keyboardVisible) {
            this.keyboardVisible = keyboardVisible;
            this.onKeyboardVisibilityChanged(keyboardVisible);
        }
    }

    private void onNavigationClick(View v) {
        this.goBack();
    }

    private void redirectToSignIn() {
        // try to open signin screen on the base screen
        String stateMessage = this.getClass().getName();
        this.log.addExtra("openSignInScreen(): " + stateMessage);

        if(stateMessage.equals("io.selvotra.android.hub.activity.HubActivity")){
            Intent intent = IntentFactory.createIntent(this, "io.selvotra.android.registration.activity.RegistrationActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
        }

        this.finish();
    }

    public Uri takeScreenshot(View view, String fileName, Bitmap header, int backgroundColor) {
        this.log.addExtra("takeScreenShot(): " + fileName);

        Uri uri = null;

        try {
            // Output goes to a "files" subfolder of the cache directory, created if absent, and an
            // existing file with the same name is overwritten.
            File outputDirFolder = new File(getCacheDir().getAbsoluteFile(), "files");
            outputDirFolder.mkdirs();
            File outputFile = new File(outputDirFolder, fileName);

            // The drawing cache is enabled only around the capture, and a new bitmap is built from
            // it before disabling.
            view.setDrawingCacheEnabled(true);
            Bitmap generatedImage = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);

            if (header != null) {
                int padding = UiUtils.dpToPx(this, 16.0f);
                // Sized to stack the header above the view with padding above and below the
                // header. For example, a 1080x1920 view, a 600x200 header and 48 px padding give
                // 1080x2216; the header is drawn at x 240, y 48, and the view at y 296.
                Bitmap withHeader = Bitmap.createBitmap(generatedImage.getWidth(), generatedImage.getHeight() + header.getHeight() + padding * 2, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(withHeader);
                c.drawColor(backgroundColor);
                c.drawBitmap(header, (generatedImage.getWidth() - header.getWidth()) / 2f, padding, null);
                c.drawBitmap(generatedImage, 0, header.getHeight() + padding * 2, null);
                generatedImage = withHeader;
            }

            // The stream is closed by try-with-resources even if compression fails; the Sentry
            // wrapper instruments the write. PNG is lossless, so the quality value has no effect.
            try (FileOutputStream fileOutputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(outputFile), outputFile)) {

                generatedImage.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);

                fileOutputStream.flush();
            }

            // Any failure, including in capture or sharing, is reported and leaves the result
            // null, so callers must handle a null Uri.
            uri = FileProvider.getUriForFile(this, "io.selvotra.android.PS.fileProvider", outputFile);
        } catch (Throwable t) {
            this.log.captureExceptionHandled(t, true);
        }

        return uri;
    }

}
