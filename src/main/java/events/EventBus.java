/*
 * A lazily created, process-wide singleton that keeps the registered listeners and wraps each
 * typed call in a Delivery. Each Delivery is posted to the main looper, where it runs against
 * every listener registered at that moment. Any thread may call the public methods, while
 * listeners are always called on the main thread, in registration order. A listener stays
 * referenced until unregister is called.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands app-wide events to the registered listeners (screens), always on the main thread, so a
 * background sync can post them.
 */
public class EventBus {
    private static EventBus instance;

    /**
     * Copy-on-write lets a listener register or unregister while a delivery loop runs, without a
     * ConcurrentModificationException, because the loop iterates a snapshot.
     */
    private final List<BusEventListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(BusEventListener listener) {
        // The contains check keeps a listener from being added twice, which would otherwise make
        // it receive each event twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(BusEventListener listener) {
        listeners.remove(listener);
    }

    private interface Delivery {
        void deliver(BusEventListener listener);
    }

    private void dispatch(Delivery delivery) {
        // The list is read when the posted runnable runs, not when dispatch is called, so a
        // listener unregistered in between misses the event.
        mainHandler.post(() -> {
            for (BusEventListener listener : listeners) {
                delivery.deliver(listener);
            }
        });
    }

    public void post(Object event) {
        dispatch(l -> l.onEvent(event));
    }

    /** The account is signed out (a 401 or the user's sign-out): screens that need an account go to sign-in. */
    public void onAuthError(String accountId) {
        dispatch(l -> l.onAuthError(accountId));
    }

    public void onDiskFull() {
        // The disk-full signal reaches listeners through onLowStorage.
        dispatch(BusEventListener::onLowStorage);
    }

    public void onEmailChanged(String error) {
        dispatch(l -> l.onEmailChanged(error));
    }

    public void onNameChanged(String error) {
        dispatch(l -> l.onNameChanged(error));
    }

    public void onPasswordChanged(String error) {
        dispatch(l -> l.onPasswordChanged(error));
    }

    public void onMarketingOptInChanged(boolean optIn, String error) {
        dispatch(l -> l.onMarketingOptInChanged(optIn, error));
    }

    public void onUserDataUpdated() {
        dispatch(BusEventListener::onUserDataUpdated);
    }

    public void onPublicConfigUpdated() {
        dispatch(BusEventListener::onPublicConfigUpdated);
    }

    public void onExercisesUpdated() {
        dispatch(BusEventListener::onExercisesUpdated);
    }
}
