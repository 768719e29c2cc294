package common;

import android.content.Context;
import android.content.Intent;

/**
 * Creates the Intents by which screens start one another, naming the target activity by its
 * class name.
 */
public final class IntentFactory {

    private IntentFactory() {
    }

    public static Intent create(Context context, String className) {
        return new Intent().setClassName(context, className);
    }

    public static Intent createIntent(Context context, String className) {
        return create(context, className);
    }
}
