package io.selvotra.android.business.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import start.SignedIn;
import start.StubApp;
import stubserver.StubServer;

/**
 * The event upload's rules (signed out, so through the unauthenticated endpoint): a batch the
 * server takes is marked sent, one it refuses as bad (400) is dropped and not sent again, and one
 * that fails on the way stays queued for the next round; one added while a batch is on its way
 * goes out with the next.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsSyncTest {
    private static final String NAME = "language_request:1.0";
    private static final String SCHEMA = "urn:selvotra:schemas:events:" + NAME;
    @Rule
    public final StubApp stub = new StubApp();
    private StubServer server;
    private final EventsRepository repository = new EventsRepository();

    @Before
    public void setUp() {
        server = stub.server();
    }

    private void queue(String schema) throws Exception {
        SignedIn.await((scope, c) -> repository.addUnAuthorizedEvent(schema, Collections.singletonMap("target_language", "sv"), c));
    }

    private void sync() throws Exception {
        SignedIn.await((scope, c) -> repository.syncEvents(true, false, c));
    }

    private int queued() throws Exception {
        List<?> dirty = SignedIn.await((scope, c) -> repository.getStore().getDirtyUnauthenticatedEvents(c));
        return dirty.size();
    }

    @Test
    public void takenEventsAreSentOnceRefusedOnesDroppedAndFailedOnesKept() throws Exception {
        queue(SCHEMA);
        sync();
        assertEquals(0, queued());
        List<JsonObject> sent = SignedIn.sent(server, NAME);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).has("unauthenticated_user_uuid"));
        int stored = server.events().size();

        // A schema the server does not know: 400, never retried.
        queue("language_request");
        sync();
        assertEquals(0, queued());
        assertEquals(stored, server.events().size());

        // No server: the event waits for the next round.
        server.stop();
        queue(SCHEMA);
        sync();
        assertEquals(1, queued());
    }

    /** An event added while a batch is on its way (its answer not yet taken) goes out with the next one. */
    @Test
    public void anEventAddedWhileABatchIsOnItsWayIsSentNext() throws Exception {
        queue(SCHEMA);
        // the delayed upload sends it; its answer waits for the main looper, which does not run here
        for (int i = 0; i < 4500 && SignedIn.sent(server, NAME).isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, SignedIn.sent(server, NAME).size());
        Thread add = new Thread(() -> {
            try {
                BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> repository.addUnAuthorizedEvent(SCHEMA, Collections.singletonMap("target_language", "is"), c));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        add.start();
        add.join();
        assertTrue(SignedIn.waitFor(stub.app(), () -> SignedIn.sent(server, NAME).size() == 2));
    }
}
