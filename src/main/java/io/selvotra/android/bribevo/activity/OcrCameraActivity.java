/*
 * Launches a camera app to take a photo into a cache file shared through a FileProvider URI. A
 * background task then shrinks the photo to 2 MB or less and makes three chained API calls:
 * request an upload (which returns a URL, form fields and an id), send the file as a multipart
 * upload to that URL, and fetch the OCR text for that id. Non-empty text is returned in a result
 * extra. On a failed call or a missing file the activity finishes without setting RESULT_OK. The
 * lesson UUID extra is required, and the image path survives recreation through saved state.
 */
package io.selvotra.android.bribevo.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import e9.LayoutRes;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.HeavyState;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.h0_2;

import org.joda.time.DateTime;

import s7.OcrResult;
import s7.OcrUploadRequest;
import s7.OcrUploadResponse;

import s8.ApiCallback;
import s8.ApiClient;

import v8.TaskExecutor;

public class OcrCameraActivity extends BaseActivity {
    /**
     * Where the camera writes the photo; restored from saved state when the activity is recreated.
     */
    private File imageFile;
    private String lessonUuid;
    private final int requestCode = 1;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Names the file by a timestamp down to hundredths of a second. mkdirs is ignored because it
     * also returns false when the directory already exists.
     */
    private File createImageFile() {
        File cacheDir = new File(getCacheDir().getAbsoluteFile(), "files");
        //noinspection ResultOfMethodCallIgnored
        cacheDir.mkdirs();

        return new File(cacheDir, "Camera_" + new DateTime().toString("yyyy-MM-dd-HH-mm-ss-SS") + ".jpg");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activityOcrCamera);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        lessonUuid = getIntent().getStringExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.EXTRA_LESSON_UUID");
        // Without a lesson UUID no API call can be made, so the activity ends without a result.
        if (TextUtils.isEmpty(lessonUuid)) {
            finish();
            return;
        }

        log.debug("onCreate() " + savedInstanceState);

        // The camera is started only on first creation. After recreation the saved file is
        // restored, so the pending onActivityResult still knows where the photo went.
        if (savedInstanceState == null) {
            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile = createImageFile();

            // A content URI is passed instead of the raw path so that the camera app is allowed to
            // write the cache file.
            Uri u = FileProvider.getUriForFile(this, "io.selvotra.android.PS.fileProvider", imageFile);
            it.putExtra(MediaStore.EXTRA_OUTPUT, u);
            log.debug("onCamera(): " + u);

            try {
                startActivityForResult(it, requestCode);
            } catch (ActivityNotFoundException e) {
                log.error(e);
                finish();
            }
        } else {
            HeavyState<File> st = savedInstanceState.getParcelable("io.selvotra.android.bribevo.activity.OcrCameraActivity.KEY_FILE");
            imageFile = st.get();
        }
    }

    /**
     * Looks the type up by file extension, so "x.jpg" gives "image/jpeg"; an unknown extension
     * gives null.
     */
    private String getMimeType(String path) {
        String type = null;
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);

        if (ext != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        }

        log.debug("path: " + path + ", type: " + type);

        return type;
    }

    /**
     * Returns the input unchanged when it is already at most size bytes. Otherwise it decodes at
     * half width and height (4000×3000 becomes 2000×1500), writes a JPEG at quality 95 to a new
     * cache file, deletes the input and recurses until the result fits.
     */
    private File resizeImage(File file, int size) throws FileNotFoundException {
        log.debug("resizeImage()");

        long fileSize = file.length();

        if (fileSize <= size) {
            return file;
        }

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 2;

        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), o);
        File file2 = createImageFile();

        FileOutputStream fos = new FileOutputStream(file2);
        FileOutputStream out = SentryFileOutputStream.Factory.create(fos, file2);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                log.error(e);
            }
        }

        // Frees the pixel memory right away instead of waiting for garbage collection; this
        // matters because the method can recurse.
        bitmap.recycle();

        log.debug("resizeImage() size after: " + file2.length());

        // This also deletes the camera's own file on the first pass, so only the returned file
        // remains.
        file.delete();

        if (file2.length() > size) {
            return resizeImage(file2, size);
        }

        return file2;
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        log.debug("onActivityResult() " + requestCode + ", result: " + resultCode);

        // The parameter shadows the field, so this compares against this.requestCode.
        if (requestCode != this.requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (resultCode == RESULT_OK) {
            log.debug("onActivityResult() file " + imageFile);

            // The camera can report success and still leave the file empty or missing.
            if (imageFile == null || imageFile.length() <= 0) {
                finish();
                return;
            }

            // Decoding, compressing and building the request run off the main thread.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    log.debug("size: " + imageFile.length());
                    try {
                        // shrink the image until it is at most 2 MB
                        final File f2 = resizeImage(imageFile, 2097152);

                        BitmapFactory.Options bounds = new BitmapFactory.Options();
                        // Reads only the image header to fill outWidth and outHeight, without
                        // allocating pixels.
                        bounds.inJustDecodeBounds = true;

                        BitmapFactory.decodeFile(f2.getAbsolutePath(), bounds);

                        OcrUploadRequest lm = new OcrUploadRequest();
                        // The resize step caps the length at 2 MB, so the int cast cannot
                        // overflow.
                        lm.setSize((int) f2.length());
                        lm.setMimeType(getMimeType(f2.getAbsolutePath()));
                        lm.setWidth(bounds.outWidth);
                        lm.setHeight(bounds.outHeight);

                        ApiCallback<OcrUploadResponse> cb = new ApiCallback<OcrUploadResponse>() {
                            @Override
                            public void onError(String error, int code) {
                                finish();
                            }

                            @Override
                            public void onResponse(final OcrUploadResponse response) {
                                // Step 2 needs the upload URL and form fields from step 1's
                                // response.
                                RequestBody body = RequestBody.create(MediaType.d("multipart/form-data"), f2);

                                MultipartBody.Part part = MultipartBody.Part.createFormData("file", f2.getName(), body);

                                // Each form field from step 1 is sent as its own text part, keyed
                                // by its field name, beside the file part.
                                Map<String, String> formData = (Map) response.getFormData();

                                HashMap<String, RequestBody> multipartBody = new HashMap<>();

                                for (String key : formData.keySet()) {
                                    multipartBody.put(key, RequestBody.create(MediaType.d("multipart/form-data"), formData.get(key)));
                                }

                                ApiCallback<h0_2> cb2 = new ApiCallback<h0_2>() {
                                    @Override
                                    public void onError(String error, int code) {
                                        finish();
                                    }

                                    @Override
                                    public void onResponse(h0_2 response2) {
                                        // Step 3 asks for the recognized text of the upload, using
                                        // the id from step 1.
                                        ApiCallback<OcrResult> cb4 = new ApiCallback<OcrResult>() {
                                            @Override
                                            public void onError(String error, int code) {
                                                finish();
                                            }

                                            @Override
                                            public void onResponse(OcrResult response4) {
                                                log.debug("text: " + response4);

                                                // With empty text no result is set, so the caller
                                                // receives the default RESULT_CANCELED.
                                                if (!TextUtils.isEmpty(response4.getText())) {
                                                    Intent it = new Intent();
                                                    it.putExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULT_TEXT", response4.getText());
                                                    setResult(RESULT_OK, it);
                                                }

                                                finish();
                                            }
                                        };

                                        ApiClient.getInstance().getApi().getOcrText("0", lessonUuid,
                                                response.getId()).enqueue(cb4);
                                        log.debug("upload success: " + response2);
                                    }
                                };

                                // The file goes to the URL returned by step 1 rather than to the
                                // regular API.
                                ApiClient.getInstance().getUploadApi().upload(response.getUrl(), multipartBody, part).enqueue(cb2);
                            }
                        };

                        ApiClient.getInstance().getApi().requestOcrUpload("0", lessonUuid, lm).enqueue(cb);
                    } catch (FileNotFoundException e) {
                        log.error(e);
                        finish();
                    }
                }
            });
        } else {
            // A cancel or failure from the camera is passed on as this activity's result.
            log.debug("camera not ok");

            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the image file path so that onCreate can restore imageFile after recreation.
        outState.putParcelable("io.selvotra.android.bribevo.activity.OcrCameraActivity.KEY_FILE", new HeavyState<>(imageFile));

        super.onSaveInstanceState(outState);
    }
}
