package application;

import android.app.Application;

/**
 * The Application base class of the app; SelvotraApplication builds its start-up on it.
 */
public class BaseApplication extends Application {
}
