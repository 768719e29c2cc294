/*
 * Maps remote asset paths to files in the app's private storage and downloads them. getStorageFile
 * turns a relative path into a file under a directory for each storage type and creates the parent
 * folders. downloadFile fetches the base URL plus the path into that same file through a
 * Sentry-instrumented stream.
 */
package io.selvotra.android.business.utils;

import android.content.Context;
import android.text.TextUtils;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import network.AccountRepository;
import strings.AudioStrings;
import app.logging2.ErrorReporter;
import network.Api;

public class FileStorageUtils {
    /**
     * Selects both the base URL string resource and the private directory, "data" or "media", for
     * a file.
     */
    public enum StorageType {
        DATA,
        MEDIA,
    }

    private static ErrorReporter log = new ErrorReporter("FileStorageUtils");

    public FileStorageUtils() {
    }

    /**
     * Blocks until the whole body is written, then returns the absolute path; a missing base URL
     * or any read or write failure throws.
     */
    public static String downloadFile(Context ctx, String path, StorageType storageType) throws Exception {
        File targetFile = getStorageFile(ctx, path, storageType);

        String baseUrl = null;

        switch (storageType) {
            case DATA:
                baseUrl = ctx.getString(AudioStrings.dataUrl);

                break;

            case MEDIA:
                baseUrl = ctx.getString(AudioStrings.mediaUrl);

                break;
        }

        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalStateException("url null for type: " + storageType);
        }

        // Nothing is inserted between the two parts, so base "B/" and path "x/y" give "B/x/y".
        String url = baseUrl + path;

        InputStream stream = AccountRepository.getInstance().downloadStream(url);

        try {
            OutputStream outputStream = SentryFileOutputStream.Factory.create(new FileOutputStream(targetFile), targetFile);

            try {
                int read = 0;
                byte[] bytes = new byte[1024 * 8];
                while ((read = stream.read(bytes)) != -1) {
                    try {
                        outputStream.write(bytes, 0, read);
                    } catch (IOException e) {
                        // A write failure cancels all pending Api requests before the error is
                        // logged and rethrown to the outer handler.
                        Api.cancelAll();
                        log.captureExceptionHandled(e, true);
                        throw e;
                    }
                }
                outputStream.flush();
            } finally {
                outputStream.close();
            }
        } catch (Exception e) {
            // A partial file would be taken for a finished download by the next call.
            targetFile.delete();
            throw e;
        } finally {
            stream.close();
        }

        return targetFile.getAbsolutePath();
    }

    public static File getStorageFile(Context ctx, String path, StorageType storageType) {
        String strPath = "/" + path;
        String storagePath = null;

        switch (storageType) {
            case DATA:
                storagePath = "data";

                break;
            case MEDIA:
                storagePath = "media";

                break;
        }

        // Example: "audio/a.mp3" becomes "/audio/a.mp3" and is split at index 6 into the directory
        // "/audio" and the name "a.mp3"; a path with no slash lands directly in the type's
        // directory.
        int fnSlash = strPath.lastIndexOf('/');
        String filename = strPath.substring(fnSlash + 1);

        File d = new File(ctx.getDir(storagePath, Context.MODE_PRIVATE), strPath.substring(0, fnSlash));
        // Creates the parent folders as a side effect, so callers can write to the returned file
        // at once.
        d.mkdirs();

        return new File(d, filename);
    }
}
