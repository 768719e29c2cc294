/*
 * Lets the user add a new text to a course. The screen inflates a two-input form and keeps the
 * submit control enabled only while the second input has text. On click it passes two intent
 * extras and both inputs to the view model. The view model's result LiveData drives the outcome:
 * success shows a toast, finishes the screen and logs an analytics event, while an error shows a
 * toast whose message depends on the exception type. A progress dialog is shown on click and
 * hidden on every result emission.
 */
package io.selvotra.android.texts.activity

import app.analytics2.Analytics
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.databinding4.EditFormBinding
import app.event.Result
import io.selvotra.android.base.activity.BaseActivity
import app.resources.DrawableIds
import strings.StringIds
import unnamed.TextExercisesRemoteDataSource.WrongLanguageException
import app.util.UiUtils
import texts.model.TextAddNewViewModel

public class TextAddNewActivity : BaseActivity() {
    /**
     * Obtained lazily through viewModels(), so the same instance survives configuration changes
     * while the activity is recreated.
     */
    private val viewModel: TextAddNewViewModel by viewModels()

    /**
     * Assigned in onCreate before any listener is attached; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    public lateinit var binding: EditFormBinding

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        val activity: TextAddNewActivity = this@TextAddNewActivity

        super.onCreate(savedInstanceState)

        activity.binding = EditFormBinding.inflate(activity.layoutInflater)

        activity.setContentView(activity.binding.root)

        // Every edit to the second input re-evaluates the submit state. Only afterTextChanged does
        // work, because the check needs the text after the change.
        activity.binding.secondInput.addTextChangedListener(/* watcher = */ object : TextWatcher {
            // android.text.TextWatcher
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            // android.text.TextWatcher
            override fun onTextChanged(
                charSequence: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
            }

            // android.text.TextWatcher
            override fun afterTextChanged(editable: Editable?) {
                this@TextAddNewActivity.updateSubmitEnabled()
            }
        })
        // Runs once up front so the button starts disabled when the second input starts empty,
        // since the watcher fires only on later edits.
        activity.updateSubmitEnabled()

        // Both extras are force-unwrapped, so opening this screen without the course UUID or text
        // extra crashes on the first click. The second input is passed as the third argument and
        // the first input as the fourth.
        activity.binding.label.setOnClickListener {
            activity.showProgressDialog(null)
            activity.viewModel.onTextAdded(
                activity.intent.getStringExtra(
                    "io.selvotra.android.texts.activity.TextAddNewActivity.Extras.EXTRA_COURSE_UUID"
                )!!,
                activity.intent.getStringExtra(
                    "io.selvotra.android.texts.activity.TextAddNewActivity.Extras.EXTRA_TEXT"
                )!!,
                activity.binding.secondInput.text.toString(),
                activity.binding.firstInput.text.toString(),
            )
        }

        // The activity is the lifecycle owner, so emissions are delivered only while it is
        // started, and the observer is removed when it is destroyed.
        activity.viewModel.result.observe(
            activity,
            Observer {
                activity.hideProgressDialog()
                // A null wrapper or a null result falls to the else branch and shows the generic
                // error.
                when (val result = it?.result) {
                    is Result.Success<*> -> {
                        UiUtils.showToast(
                            activity,
                            DrawableIds.successIcon,
                            StringIds.textAddedMessage,
                            null,
                        )
                        // finish() only schedules teardown, so the analytics event below is still
                        // sent.
                        activity.finish()
                        Analytics.trackEvent(
                            "text-exercises",
                            "text-added",
                            null,
                        )
                    }
                    is Result.Error ->
                        if (result.exception is WrongLanguageException) {
                            // The wrong-language message is filled with the course's target
                            // language under the key tl. it!! cannot throw here, because reaching
                            // this branch requires a non-null result from it.
                            UiUtils.showToast(
                                activity,
                                DrawableIds.errorIcon,
                                StringIds.wrongLanguageMessage,
                                mapOf(Pair("tl", it!!.course.targetLanguage)),
                            )
                        } else {
                            UiUtils.showToast(
                                activity,
                                DrawableIds.errorIcon,
                                StringIds.genericErrorMessage,
                                null,
                            )
                        }
                    else ->
                        UiUtils.showToast(
                            activity,
                            DrawableIds.errorIcon,
                            StringIds.genericErrorMessage,
                            null,
                        )
                }
            },
        )
    }

    /**
     * Whitespace-only text counts as non-empty and enables submit. The !! assumes the EditText
     * never returns null text.
     */
    private fun updateSubmitEnabled() {
        this.binding.label.isEnabled = this.binding.secondInput.text!!.isNotEmpty()
    }

}
