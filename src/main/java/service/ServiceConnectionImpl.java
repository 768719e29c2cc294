package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The connection that ServiceConnectionManager binds with: a connected service hands its binder on to the
 * pending tasks; a disconnected one leaves the repository without a binder.
 */
final class ServiceConnectionImpl implements ServiceConnection {
    final ServiceConnectionManager repository;

    ServiceConnectionImpl(ServiceConnectionManager repository) {
        this.repository = repository;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        ServiceConnectionManager.getLogger(repository).debug("onServiceConnected(" + name + ")");
        new ServiceConnectedTask(this, service).run();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        ServiceConnectionManager.getLogger(repository).debug("onServiceDisconnected(" + name + ")");
        synchronized (ServiceConnectionManager.getLock(repository)) {
            ServiceConnectionManager.setBinder(repository, null);
            ServiceConnectionManager.setBound(repository, false);
        }
    }
}
