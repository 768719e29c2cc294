// Stand-in for the Facebook SDK (com.facebook.android:facebook-*), a sign-in and sharing service that is not rebuilt here: one crash
// report: the time, its type and the stack trace, kept as a JSON file until it is sent.
package app.crashreport;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

public final class CrashReport {
    /**
     * This stub has only the crash type; the SDK also files other kinds of report, such as ANR
     * reports.
     */
    public enum ReportType {
        CrashReport
    }

    private final File file;
    private final JSONObject json;

    private CrashReport(File file, JSONObject json) {
        this.file = file;
        this.json = json;
    }

    public static final class Factory {
        private Factory() {
        }

        public static CrashReport create(Throwable e, ReportType type) {
            JSONObject json = new JSONObject();
            try {
                long time = System.currentTimeMillis();
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                json.put("timestamp", time);
                json.put("type", type.name());
                json.put("callstack", trace.toString());
                return new CrashReport(new File(CrashReporter.directory(), "crash_" + time + ".json"), json);
            } catch (JSONException x) {
                throw new IllegalStateException(x);
            }
        }

        public static CrashReport load(File file) {
            try {
                byte[] bytes = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    new DataInputStream(in).readFully(bytes);
                }
                return new CrashReport(file, new JSONObject(new String(bytes, StandardCharsets.UTF_8)));
            } catch (IOException | JSONException e) {
                return new CrashReport(file, new JSONObject());
            }
        }
    }

    public boolean isValid() {
        return json.has("timestamp") && json.has("callstack");
    }

    /** Older reports first. */
    public int compareByTime(CrashReport other) {
        return Long.compare(json.optLong("timestamp"), other.json.optLong("timestamp"));
    }

    /** Keeps the report until it is sent. */
    public void send() {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.w("CrashReport", "not kept", e);
        }
    }

    public void delete() {
        file.delete();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
