/*
 * Shows a list of conjugation data that arrives in the launching intent, and wires the title and
 * subtitle views to navigation. The title either closes just this screen or finishes the task's
 * affinity, depending on a boolean extra. The subtitle opens the exercise screen with the same
 * extras. Audio taps from the adapter reach the view model through the Listener callback, and the
 * observed playState is fed back into the adapter's selection.
 */
package io.selvotra.android.zenbenor.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.zenbenor.ZenbenorSummaryViewModel
import app.zenbenor.ZenbenorSummaryViewModel.AudioStep
import zenbenor.adapter.ZenbenorSummaryAdapter
import resources.StringIds
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.zenbenor.model.ConjugationSummaryData
import viewbinding.CoordinatorBinding

class ZenbenorSummaryActivity : BaseActivity(), ZenbenorSummaryAdapter.Listener {
    private val viewModel: ZenbenorSummaryViewModel by viewModels()
    /**
     * Adapter callback: the audios go to the view model, and its playState later comes back to the
     * adapter through the observer in onCreate.
     */
    override fun playAudios(audios: List<ZenbenorSummaryViewModel.ConjugationAudio>) {
        viewModel.playAudios(audios)
    }

    /**
     * Assigned first thing in onCreate; reading it before then throws.
     */
    private lateinit var binding: CoordinatorBinding

    companion object {

        private fun onCloseClick(self: ZenbenorSummaryActivity, View: View) {
            self.finish()
        }

        /**
         * Finishes this activity and those below it in the task that share its affinity. It is
         * used when the back flag is absent.
         */
        private fun onFinishAffinityClick(self: ZenbenorSummaryActivity, View: View) {
            self.finishAffinity()
        }

        /**
         * Copies every extra of this intent, including the summary data and the back flag, so the
         * exercise screen receives the same input. Finishing afterwards removes the summary from
         * the back stack.
         */
        private fun onStartExerciseClick(self: ZenbenorSummaryActivity, View: View) {
            val intent = Intent(self, ZenbenorExerciseActivity::class.java)
            intent.putExtras(self.intent)
            self.startActivity(intent)
            self.finish()
        }

        private fun forwardAudioSelection(
            summaryAdapter: ZenbenorSummaryAdapter,
            it: AudioStep?,
        ) {
            // A null step is passed through unchanged.
            summaryAdapter.setSelected(it)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CoordinatorBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val self = this

        binding.recyclerView.layoutManager = LinearLayoutManager(self)
        // The !! throws if the extra is missing, so any launcher must put a ConjugationSummaryData
        // under exactly this key.
        val data: ConjugationSummaryData = intent.getParcelableExtra(
            "io.selvotra.android.zenbenor.activity.ZenbenorSummaryActivity.Extras.EXTRA_DATA"
        )!!

        // This activity is passed twice; it also implements ZenbenorSummaryAdapter.Listener.
        val summaryAdapter = ZenbenorSummaryAdapter(self, data, self)
        binding.recyclerView.adapter = summaryAdapter


        // The flag defaults to false, so without the extra the title finishes the affinity rather
        // than only this screen.
        if (intent.getBooleanExtra("io.selvotra.android.base.ActivityHelper.EXTRA_SHOW_BACK", false)) {
            binding.title.setXml(StringIds.BACK)

            binding.title.setOnClickListener {
                onCloseClick(self, it)
            }
        } else {
            binding.title.setXml(StringIds.CLOSE)

            binding.title.setOnClickListener {
                onFinishAffinityClick(self, it)
            }
        }

        binding.subtitle.setOnClickListener {
            onStartExerciseClick(self, it)
        }


        // The observer is tied to this activity's lifecycle, and each emitted step updates the
        // adapter's selection.
        viewModel.playState.observe(self, {
            forwardAudioSelection(summaryAdapter, it)
        })
    }
}
