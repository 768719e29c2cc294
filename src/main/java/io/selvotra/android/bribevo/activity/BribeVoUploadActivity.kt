/*
 * Acts as a windowless-looking helper that gets a photo, image or document for a lesson and hands
 * the upload outcome back to its caller. The view model drives it through LiveData events:
 * uriResult asks for the camera to save into a URI, textResult asks for a picker with a MIME type,
 * uploadResult carries the finished upload, and errorEvent reports failure. Results from the
 * camera or picker go back to the model through onCameraResult or onFileResult. A cancelled step,
 * a missing app or an error finishes the activity without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package io.selvotra.android.bribevo.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.model.PostLessonFilesRequest
import common.LayoutRes
import common.StringIds
import pelnoto.BribeVoUploadViewModel
import app.input.InputMode
import io.selvotra.android.base.activity.BaseActivity
import app.resources.DrawableIds
import app.util.UiUtils

class BribeVoUploadActivity : BaseActivity() {

    private lateinit var model: BribeVoUploadViewModel

    override fun usesAppTheme(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.bribeVoUploadActivity)

        // Clears the window background so no colour is drawn behind the layout.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The lesson id is required through !!, and a missing TYPE extra makes the cast to the
        // non-null InputMode throw.
        val lessonUuid = intent.getStringExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.Extras.LESSON_UUID")!!
        val inputMode = intent.getSerializableExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.Extras.TYPE") as InputMode
        val viewModelFactory = BribeVoUploadViewModel.ViewModelFactory(lessonUuid, inputMode)
        model = ViewModelProvider(this, viewModelFactory).get(BribeVoUploadViewModel::class.java)

        // The model supplies the target URI, because TakePicture reports only success or failure
        // and the model must already know where the picture was written.
        model.uriResult.observe(this, Observer { uri ->
            launchCamera(uri)
        })

        // Despite its name, this event carries a MIME type, not text.
        model.textResult.observe(this, Observer { mimeType ->
            launchFilePicker(mimeType)
        })

        model.uploadResult.observe(this@BribeVoUploadActivity, Observer { result ->
            returnResult(result)
        })

        model.errorEvent.observe(this@BribeVoUploadActivity, Observer {
            showErrorAndFinish(it)
        })
    }

    private fun launchCamera(uri: Uri?) {
        try {
            // A null URI throws here. When no camera app exists, the error is logged and the
            // activity finishes without a result.
            photoLauncher.launch(uri!!)
        } catch (e: ActivityNotFoundException) {
            log.error(e)
            finish()
        }
    }

    private fun launchFilePicker(mimeType: String?) {
        try {
            if (mimeType == "image/*") {
                imagePickerLauncher.launch(mimeType)
            } else {
                documentPickerLauncher.launch(mimeType!!)
            }
        } catch (e: ActivityNotFoundException) {
            log.error(e)
            finish()
        }
    }

    /**
     * The launchers are property initializers, so they are registered while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val photoLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { onPhotoTaken(it) }

    private val imagePickerLauncher =
        registerForActivityResult(OpenMimeTypesContract(arrayOf(
            PostLessonFilesRequest.FileContentType.IMAGE_JPEG.toString(),
            PostLessonFilesRequest.FileContentType.IMAGE_PNG.toString()
        ))) { onImagePicked(it) }

    private val documentPickerLauncher =
        registerForActivityResult(OpenMimeTypesContract(arrayOf(
            "text/plain",
            PostLessonFilesRequest.FileContentType.APPLICATION_PDF.toString()
        ))) { onDocumentPicked(it) }

    /**
     * A false value means no picture was saved, so the activity finishes without calling
     * setResult.
     */
    private fun onPhotoTaken(taken: Boolean) {
        if (taken) {
            model.onCameraResult()
        } else {
            finish()
        }
    }

    /**
     * A null URI means the user left the picker without choosing a file.
     */
    private fun onImagePicked(uri: Uri?) {
        if (uri != null) {
            model.onFileResult(uri)
        } else {
            finish()
        }
    }

    private fun onDocumentPicked(uri: Uri?) {
        if (uri != null) {
            model.onFileResult(uri)
        } else {
            finish()
        }
    }

    private fun showErrorAndFinish(unit: Unit) {
        UiUtils.showToast(this, DrawableIds.errorIcon, StringIds.uploadFailedText, null)
        finish()
    }

    /**
     * A remote file id takes priority over local text. For example, if remoteText is empty and
     * localText is "abc", the caller receives the TEXT extra. If both are empty, no result is set
     * before finish.
     */
    private fun returnResult(result: BribeVoUploadViewModel.UploadResult) {
        val fileUuid = result.remoteText
        val text = result.localText

        if (!fileUuid.isNullOrEmpty()) {
            val resultData = Intent().apply {
                putExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULTS.FILE_UUID", fileUuid)
            }
            setResult(Activity.RESULT_OK, resultData)
        } else if (!text.isNullOrEmpty()) {
            val resultData = Intent().apply {
                putExtra("io.selvotra.android.bribevo.activity.OcrCameraActivity.RESULTS.TEXT", text)
            }
            setResult(Activity.RESULT_OK, resultData)
        }

        finish()
    }

    // Content picker limited to the given MIME types.
    class OpenMimeTypesContract(private val mimeTypes: Array<String>) : ActivityResultContracts.GetContent() {

        /**
         * The base contract builds a get-content intent using input as its type, and the extra
         * limits the selectable types to mimeTypes.
         */
        override fun createIntent(context: Context, input: String): Intent {
            val intent = super.createIntent(context, input)
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)

            return intent
        }
    }



}
