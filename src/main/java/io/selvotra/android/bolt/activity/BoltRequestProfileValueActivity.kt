/*
 * Asks for one profile value, chosen by an int intent extra: 1 for a full name, 2 for a numeric
 * ID. The type sets the title, texts, hint and keyboard, and any other value closes the screen at
 * once. A text watcher re-checks the input after each edit to enable the submit button, and
 * submitting returns the typed text with RESULT_OK.
 */
package io.selvotra.android.bolt.activity

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.lifecycleScope
import common.StringResources
import databinding.ActivityBoltRequestProfileValueBinding
import app.util.UiUtils
import io.selvotra.android.base.activity.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BoltRequestProfileValueActivity : BaseActivity() {
	/**
	 * Falls back to the base screen name when the extra is missing, which reads as -1.
	 */
	override fun getScreenName(): String? = when (intent.getIntExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PROFILE_VALUE_TYPE", -1)) {
		1 -> "Name and Surname"
		2 -> "ID Number"
		else -> super.getScreenName()
	}

	fun isBottomBarVisible(): Boolean = true

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val binding = ActivityBoltRequestProfileValueBinding.inflate(layoutInflater).apply {
			setContentView(root)
		}

		val type = intent.getIntExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PROFILE_VALUE_TYPE", -1)
		when (type) {
			1 -> {
				binding.toolbar.setTitle(StringResources.NAME_TITLE)
				binding.descriptionView.setXml(StringResources.NAME_TEXT)
				binding.submitButton.setXml(StringResources.NAME_BUTTON)
				binding.valueInput.hint = getString(StringResources.NAME_HINT)
				binding.valueInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
			}
			2 -> {
				binding.toolbar.setTitle(StringResources.ID_NUMBER_TITLE)
				binding.descriptionView.setXml(StringResources.ID_NUMBER_TEXT)
				binding.submitButton.setXml(StringResources.ID_NUMBER_BUTTON)
				binding.valueInput.hint = getString(StringResources.ID_NUMBER_HINT)
				binding.valueInput.inputType = InputType.TYPE_CLASS_NUMBER
			}
			else -> {
				finish()
				return
			}
		}

		binding.submitButton.setOnClickListener { submitValue(binding, it) }


		// Prefills only on first creation, so a recreated activity keeps what the user typed.
		if (savedInstanceState == null) {
			binding.valueInput.setText(intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PROFILE_VALUE_DEFAULT"))
		}
		binding.valueInput.addTextChangedListener(object : TextWatcher {
			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
			override fun afterTextChanged(s: Editable?) {
				onInputChanged(type, binding)
			}
		})
		// Runs once by hand, since the watcher fires only on later edits and the prefilled text
		// must still set the button state.
		onInputChanged(type, binding)

		// After a 300 ms delay, focuses the field, puts the caret after the text and shows the
		// keyboard; the coroutine stops with the lifecycle.
		lifecycleScope.launch {
			delay(300)
			binding.valueInput.requestFocus()
			binding.valueInput.setSelection(binding.valueInput.text?.length ?: 0)
			UiUtils.toggleKeyboard(this@BoltRequestProfileValueActivity, true, binding.valueInput, null)
		}
	}

	private fun onInputChanged(type: Int, binding: ActivityBoltRequestProfileValueBinding) {
		when (type){
			1 -> binding.submitButton.isEnabled = binding.valueInput.text.toString().isNotEmpty()
			2 -> {
				// A valid ID is exactly 11 digits ending in 3 to 6: "12345678904" passes, while
				// "12345678902" or a 10-digit value keeps the button disabled.
				val isValidId = binding.valueInput.text.toString().let {
					it.length == 11 && it.all(Char::isDigit) && it.last() in listOf('3', '4', '5', '6')
				}
				binding.submitButton.isEnabled = isValidId
			}
		}
	}

	private fun submitValue(binding: ActivityBoltRequestProfileValueBinding, view: View) {
		val resultValue = binding.valueInput.text.toString()
		// The result is added to the launching intent itself, which then goes back as the result
		// data.
		setResult(Activity.RESULT_OK, intent.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_PROFILE_VALUE_RESULT", resultValue))
		finish()
	}
}
