/*
 * Lets the user title and submit a new text for a course. Each edit of the title field re-checks
 * whether the add button is enabled. A click sends the course id and text from the launching
 * intent, plus the typed title and source, to TextAddViewModel. The view model's result LiveData
 * then decides the toast and, on success, closes the screen and logs an analytics event.
 */
package io.selvotra.android.exercise.activity

import analytics.Analytics
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import api.ApiResult
import databinding.ActivityTextAddNewBinding
import io.selvotra.android.base.activity.BaseActivity
import resources.R
import unnamed.ApiErrors.ValidationException
import utils.ViewUtils
import viewmodel.TextAddViewModel

class TextAddNewActivity : BaseActivity() {

    private val viewModel: TextAddViewModel by viewModels()

    lateinit var binding: ActivityTextAddNewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTextAddNewBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Re-evaluates the button after every edit, so clearing the title disables it again.
        binding.titleInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                updateSaveButton()
            }
        })

        // Sets the initial state before any typing; with an empty title the button starts
        // disabled.
        updateSaveButton()

        binding.addButton.setOnClickListener {
            // Clears any earlier error before each new submission.
            setError(null)

            // Both extras are required; a caller that omits either makes the click throw a
            // NullPointerException.
            val courseUuid = intent.getStringExtra(Extras.EXTRA_COURSE_UUID)!!
            val text = intent.getStringExtra(Extras.EXTRA_TEXT)!!

            viewModel.addText(courseUuid, text, binding.titleInput.text.toString(), binding.sourceInput.text.toString())
        }

        // Every outcome hides the loading indicator first. A null result has no response and falls
        // through to the generic error branch.
        viewModel.result.observe(this) { result ->
            hideLoading()

            val response = result?.response

            when {
                response is ApiResult.Success -> {
                    ViewUtils.showToast(
                        this,
                        R.drawable.ic_success,
                        R.string.text_added,
                        null
                    )
                    finish()

                    Analytics.trackEvent("text-exercises", "text-added", null)
                }

                // Validation failures get their own message, which receives the title the user
                // submitted, read from the result's input, under the key tl.
                response is ApiResult.Error && response.error is ValidationException -> {
                    ViewUtils.showToast(
                        this,
                        R.drawable.ic_error,
                        R.string.text_add_error_title,
                        mapOf("tl" to result!!.input.title)
                    )
                }

                else -> {
                    ViewUtils.showToast(
                        this,
                        R.drawable.ic_error,
                        R.string.error_generic,
                        null
                    )
                }
            }
        }
    }

    /**
     * Enabled only while the title holds at least one character.
     */
    private fun updateSaveButton() {
        binding.addButton.isEnabled = binding.titleInput.text!!.isNotEmpty()
    }

    override fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    object Extras {
        const val EXTRA_COURSE_UUID = "io.selvotra.android.exercise.activity.TextAddNewActivity.Extras.EXTRA_COURSE_UUID"
        const val EXTRA_TEXT = "io.selvotra.android.exercise.activity.TextAddNewActivity.Extras.EXTRA_TEXT"
    }
}
