// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: its crash
// reporting. Only crashes in the SDK's own code are reported; reports wait as files in the app's
// cache until the Graph server takes them, and there is no Graph server here, so none is taken.
package app.crashreport;

import app.core.ApiResponse;

import io.selvotra.android.business.data.DataProvider;

import org.json.JSONArray;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CrashReporter {
    private CrashReporter() {
    }

    public static boolean shouldReport(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (frame.getClassName().startsWith("com.facebook.")) {
                    return true;
                }
            }
        }
        return false;
    }

    static File directory() {
        File dir = new File(DataProvider.holder.getContext().getCacheDir(), "crash_reports");
        dir.mkdirs();
        return dir;
    }

    public static List<File> listCrashFiles() {
        File[] files = directory().listFiles();
        return files == null ? new ArrayList<>() : Arrays.asList(files);
    }

    public static void send(String name, JSONArray reports, Function1<ApiResponse, Unit> callback) {
        callback.invoke(new ApiResponse("no Graph server", null));
    }
}
