/*
 * Reads a language code and a welcome-screen variant from the launching intent and configures the
 * layout from them. Without a language code the screen closes before showing anything. Variant "a"
 * or "b" decides which image is hidden, and only "a" fills the title and body with the language
 * code. The start button passes the same intent extras on to language selection.
 */
package io.selvotra.android.bolt.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import common.StringResources
import databinding.BoltStartBinding
import io.selvotra.android.base.activity.BaseActivity

// Bolt 1. screen: texts are filled in with the language code passed in the intent
class BoltStartActivity : BaseActivity() {

    override fun getScreenName() = "Bolt Welcome"

    // A partner app opens it for users who have no account yet.
    override fun requiresSignIn() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val languageCode = intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_LANGUAGE_CODE")
        val welcomeScreen = intent.getStringExtra("io.selvotra.android.base.ActivityHelper.EXTRA_WELCOME_SCREEN")

        log.debug("language code: $languageCode, welcomeScreen: $welcomeScreen")
        if (languageCode == null) {
            // finish does not stop onCreate, so the return keeps the layout from being inflated.
            finish()
            log.warning("no language code provided")
            return
        }

        val binding = BoltStartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.startButton.setOnClickListener { view -> onStartClicked(view) }

        if (welcomeScreen == "a") {
            binding.imageViewA.visibility = View.GONE
            binding.titleView.setXmlResource(
                StringResources.boltWelcomeTitle,
                mapOf("tl" to languageCode)
            )
            binding.bodyView.setXmlResource(
                StringResources.boltWelcomeText,
                mapOf("tl" to languageCode)
            )
        } else if (welcomeScreen == "b") {
            binding.imageViewB.visibility = View.GONE
        } else {
            // An unknown variant is reported, and the screen closes after its layout is already
            // set.
            log.reportError(IllegalArgumentException("Unknown welcome screen: $welcomeScreen"), true)
            finish()
        }

    }

    private fun onStartClicked(view: View) {
        // putExtras copies every extra of the launching intent, so the next screen gets the same
        // language code and variant.
        startActivity(
            Intent(
                this,
                BoltLanguageSelectionActivity::class.java
            ).putExtras(intent)
        )
    }

    override fun showsNavigationIcon(): Boolean {
        return false
    }
}
