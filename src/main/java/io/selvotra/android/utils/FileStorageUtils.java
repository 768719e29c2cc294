/*
 * Resolves a remote asset path to a local file and downloads the file on first use. The file type
 * picks a base URL from remote config and a private app directory. The directory part of the path
 * is recreated under that directory. The file is fetched over HTTP only when it does not already
 * exist, so later calls return the cached copy without network access. A failed download removes
 * its partial file and rethrows.
 */
package io.selvotra.android.utils;

import android.content.Context;
import android.text.TextUtils;

import io.selvotra.android.SelvotraApplication;
import io.selvotra.android.http.HttpHelper;
import io.selvotra.android.logging.Logger;
import io.selvotra.android.reporting.ErrorReporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileStorageUtils {

    private static Logger log = new Logger("FileStorageUtils");

    public enum FileType {
        DATA, MEDIA,
    }

    public static String getLocalFilePath(SelvotraApplication context, String path, FileType type) throws Exception {
        String baseUrl;
        String localDir;
        switch (type) {
            case DATA:
                baseUrl = RemoteConfig.getInstance().getString("assets-base-url");
                localDir = "data";
                break;
            case MEDIA:
                baseUrl = RemoteConfig.getInstance().getString("media-base-url");
                localDir = "media";
                break;
            default:
                baseUrl = null;
                localDir = null;
                break;
        }

        // A missing or empty base URL fails here, before any directory is created or request is
        // made.
        if (TextUtils.isEmpty(baseUrl)) {
            throw new IllegalStateException("url null for type: " + type);
        }

        String fullUrl = baseUrl + path;

        String fileName;

        // The path must contain '/': with none, lastIndexOf gives -1 and substring(0, -1) throws.
        // For "img/cat/a.png", fileName is "a.png" and dirPath is "img/cat".
        int fileNameSep = path.lastIndexOf('/');
        fileName = path.substring(fileNameSep + 1);
        String dirPath = path.substring(0, fileNameSep);

        File baseDir = context.getDir(localDir, Context.MODE_PRIVATE);
        File resourceDir = new File(baseDir, dirPath);
        resourceDir.mkdirs();
        File resourceFile = new File(resourceDir, fileName);
        // The only cache test is existence, so any existing file is returned as is, with no size
        // or freshness check.
        if (!resourceFile.exists()) {
            InputStream inputStream = HttpHelper.getInstance().downloadStream2(fullUrl);
            try {
                OutputStream outputStream = new FileOutputStream(resourceFile);
                try {
                    byte[] readBuffer = new byte[8192];
                    int read;

                    while ((read = inputStream.read(readBuffer)) != -1) {
                        try {
                            outputStream.write(readBuffer, 0, read);
                        } catch (IOException e) {
                            ErrorReporter.getInstance().reportWriteFailure();
                            log.error(e, true);
                            // The rethrow lets the outer catch delete the half-written file before
                            // the error leaves the method.
                            throw e;
                        }
                    }
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
            } catch (Exception e) {
                // A partial file would be taken for a finished download by the next call.
                resourceFile.delete();
                throw e;
            } finally {
                // The download stream is closed on both success and failure, after the output
                // stream has been closed.
                inputStream.close();
            }
        }
        return resourceFile.getAbsolutePath();
    }
}
