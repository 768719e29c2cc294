/*
 * Both permission callbacks do nothing here unless a subclass overrides them.
 */
package view.base;

import app.permission.PermissionActivity;

public abstract class BaseLayout extends PermissionActivity {

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onPermissionDenied() {
    }
}
