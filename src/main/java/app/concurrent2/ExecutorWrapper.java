/*
 * Wraps an Executor in a new WrappedExecutor through one static factory method.
 */
package app.concurrent2;

import java.util.concurrent.Executor;

public class ExecutorWrapper {

    public static Executor wrap(Executor executor) {

        return new WrappedExecutor(executor);
    }
}
