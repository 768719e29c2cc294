package app.concurrent2;

import java.util.concurrent.Executor;

/**
 * Hands each task to the executor it wraps.
 */
final class WrappedExecutor implements Executor {
    private final Executor executor;

    WrappedExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
