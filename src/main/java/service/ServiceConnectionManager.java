package service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.logging2.ErrorReporter;

/**
 * Keeps the binding to one remote service. Tasks run at once while the service is connected;
 * before that they wait in pendingTasks, and the first of them starts the binding. ConnectTask
 * and UnbindTask count the callers that use the connection; the last one to leave unbinds.
 */
public final class ServiceConnectionManager {
    private final Context context;
    private final Intent serviceIntent;
    private final ErrorReporter logger;
    private final Object lock = new Object();
    private final AtomicInteger connectionCount = new AtomicInteger();
    private final List<Runnable> pendingTasks = new ArrayList<>();
    private TaskCompletionSource completion;
    private ServiceConnection serviceConnection;
    private IInterface binder;
    private boolean bound;

    public ServiceConnectionManager(Context context, Intent serviceIntent, String tag) {
        this.context = context;
        this.serviceIntent = serviceIntent;
        this.logger = new ErrorReporter(tag);
    }

    static Object getLock(ServiceConnectionManager owner) {
        return owner.lock;
    }

    static AtomicInteger getConnectionCount(ServiceConnectionManager owner) {
        return owner.connectionCount;
    }

    static ErrorReporter getLogger(ServiceConnectionManager owner) {
        return owner.logger;
    }

    static Context getContext(ServiceConnectionManager owner) {
        return owner.context;
    }

    static List<Runnable> getPendingTasks(ServiceConnectionManager owner) {
        return owner.pendingTasks;
    }

    static ServiceConnection getServiceConnection(ServiceConnectionManager owner) {
        return owner.serviceConnection;
    }

    static void setService(ServiceConnectionManager owner, ServiceConnection serviceConnection) {
        owner.serviceConnection = serviceConnection;
    }

    static IInterface getBinder(ServiceConnectionManager owner) {
        return owner.binder;
    }

    static void setBinder(ServiceConnectionManager owner, IInterface binder) {
        owner.binder = binder;
    }

    static void setBound(ServiceConnectionManager owner, boolean bound) {
        owner.bound = bound;
    }

    static void setCompletion(ServiceConnectionManager owner, TaskCompletionSource completion) {
        owner.completion = completion;
    }

    /**
     * Runs the task when the service is connected; otherwise queues it, and binds when no binding
     * is under way. A failed bind fails every queued task.
     */
    static void setNextTask(ServiceConnectionManager owner, ServiceTask task) {
        if (owner.binder == null && !owner.bound) {
            owner.logger.debug("Initiate binding to the service.");
            owner.pendingTasks.add(task);
            owner.serviceConnection = new ServiceConnectionImpl(owner);
            owner.bound = true;
            if (!owner.context.bindService(owner.serviceIntent, owner.serviceConnection, Context.BIND_AUTO_CREATE)) {
                owner.logger.debug("Failed to bind to the service.");
                owner.bound = false;
                for (Runnable pending : owner.pendingTasks) {
                    ((ServiceTask) pending).fail(new RemoteException("Failed to bind to the service."));
                }
                owner.pendingTasks.clear();
            }
        } else if (owner.bound) {
            owner.logger.debug("Waiting to bind to the service.");
            owner.pendingTasks.add(task);
        } else {
            task.run();
        }
    }

    /** Watches the connected binder: when the service dies, the stored completion fails. */
    static void notifyConnected(ServiceConnectionManager owner) {
        owner.logger.debug("linkToDeath");
        try {
            owner.binder.asBinder().linkToDeath(() -> {
                owner.logger.debug("reportBinderDeath");
                synchronized (owner.lock) {
                    failCompletion(owner, "Binder died.");
                    owner.binder = null;
                }
            }, 0);
        } catch (RemoteException e) {
            owner.logger.debug("linkToDeath failed");
        }
    }

    /** After the unbind a completion still open can get no answer from the service: it fails. */
    static void onUnbindComplete(ServiceConnectionManager owner) {
        failCompletion(owner, "Unbound from the service.");
    }

    private static void failCompletion(ServiceConnectionManager owner, String reason) {
        if (owner.completion != null) {
            owner.completion.trySetException(new RemoteException(reason));
            owner.completion = null;
        }
    }
}
