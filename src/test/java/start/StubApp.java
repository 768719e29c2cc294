package start;

import io.selvotra.android.business.data.DataProvider;
import kotlinx.coroutines.JobKt;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Runs each test of a class against the backend stand-in, signed out: before the test (and before
 * the class's own set-up) it starts the stand-in and the app's driver, whose start signs out an
 * account that an earlier test left signed in; after the test (and after the class's own
 * tear-down) it signs the account out and stops the stand-in. The app's account outlives a test in
 * this JVM as it would not outlive a process, so each test starts and ends as a fresh install.
 */
public final class StubApp extends ExternalResource {
    private StubServer server;
    private AppDriver app;

    @Override
    protected void before() {
        server = StubServer.start();
        app = new AppDriver();
    }

    @Override
    protected void after() {
        AppDriver.signedOut();
        // the app's background jobs end with its process: one still waiting on this test's main
        // looper would otherwise hold the event sync, which runs one job at a time, in later tests
        JobKt.cancelChildren(DataProvider.holder.getScope().getCoroutineContext(), null);
        server.stop();
    }

    /** The stand-in that this test's app talks to. */
    public StubServer server() {
        return server;
    }

    /** The driver of this test's app. */
    public AppDriver app() {
        return app;
    }
}
