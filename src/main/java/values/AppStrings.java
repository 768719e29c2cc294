package values;

import io.selvotra.android.R;

/**
 * String resources that hold the base URL of the REST API.
 */
public class AppStrings {
    public static int endpoint = R.string.endpoint;
}
