package app.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * ListenableFuture interface for handling the callback for a {@link Future}.
 */
public interface ListenableFuture<V> extends Future<V> {

    /**
     * Registers a listener to be run on the given executor.
     */
    void addListener(Runnable listener, Executor executor);
}
