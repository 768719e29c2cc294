/*
 * Defines the app_set_id Feature at version 1 and a one-element array holding it.
 */
package app.setid;

import com.google.android.gms.common.Feature;

public final class AppSetIdConstants {
    public static final Feature appSetIdFeature = new Feature("app_set_id", 1);
    public static final Feature[] appSetIdFeatures = {appSetIdFeature};
}
