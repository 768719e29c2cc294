/*
 * Lets the user adjust a placement result by moving a seek bar across difficulty buckets. Each
 * position marks the buckets before it as already known and writes a word count and difficulty
 * cutoff to the view model owned by the host activity. Setup reads the placement and positions the
 * seek bar from the saved word count. Setup, each slider change and each reset then run the same
 * refresh chain: counter, two sample word lists and finish label. Sample words are drawn
 * round-robin from the buckets on each side of the slider, a pop-up shows longer lists of both,
 * and a continue tap hands control back to the model.
 */
package app.guess.fragment

import ui.adapter.WordListAdapter
import app.analytics2.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.viewModels
import app.model.DifficultyDistributionBucket
import app.databinding.DeckSummaryBinding
import app.playermenu.LearnSkipFragment
import io.selvotra.android.base.fragment.BaseFragment
import io.selvotra.android.base.utils.AutoMeasureLayoutManager
import io.selvotra.android.business.repository.VariationsRepository
import io.selvotra.android.learn.activity.FastTrackingEndActivity
import io.selvotra.android.learn.model.FastTrackingEndViewModel
import resources.StringIds

class PlacementTestEditFragment : BaseFragment() {

    companion object {
        /**
         * Number of sample words each inline list shows; the pop-up asks for up to
         * finish_max_words per list instead.
         */
        private const val preview_count = 10
        private const val finish_max_words = 200
    }

    private lateinit var binding: DeckSummaryBinding
    private lateinit var model: FastTrackingEndViewModel
    override fun getScreenName(): String = "Placement Test Edit"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DeckSummaryBinding.inflate(inflater, container, false)

        // The view model comes from the host activity, so the host must be a
        // FastTrackingEndActivity or this cast throws; values written here are read through that
        // activity's model.
        model = (activity as FastTrackingEndActivity).model

        // Both lists measure their full content and neither scrolls nor takes focus, so they size
        // to their items inside the surrounding layout.
        binding.recycler2.layoutManager = AutoMeasureLayoutManager(activity)
        binding.recycler2.isNestedScrollingEnabled = false
        binding.recycler2.isFocusable = false
        binding.recycler.layoutManager = AutoMeasureLayoutManager(activity)
        binding.recycler.isNestedScrollingEnabled = false
        binding.recycler.isFocusable = false

        binding.easyDifficulty.setDifficultyLevel(VariationsRepository.Difficulty.BEGINNER, false)
        binding.hardDifficulty.setDifficultyLevel(VariationsRepository.Difficulty.ADVANCED, false)

        setupViews()

        if (!model.isFastTracking) {
            binding.statLabel3.visibility = View.VISIBLE
            binding.statLabel4.visibility = View.VISIBLE
        }
        return binding.root
    }

    private fun setupViews() {
        val placement = model.placement
        if (placement == null) {
            // no placement result to edit
            activity.finish()
            return
        }

        // The last bucket's cumulative count is the total word count shown; an empty bucket list
        // would make this index -1 and throw.
        val maxWords = placement.buckets[placement.buckets.size - 1].cumWordCount

        binding.text6.setText(maxWords.toString())
        // One position per bucket plus position zero: progress p means buckets 0 to p-1 count as
        // known, so five buckets give positions 0 to 5.
        binding.seekbar.setMax(placement.buckets.size)

        binding.image.visibility = View.GONE
        // The reset control appears only after the slider departs from the placement result (see
        // updateCounter). Tapping it restores the model values, re-derives the seek bar position
        // and reruns the same refreshes as setup.
        binding.image.setOnClickListener {
            model.updateSliderFromPlacement()
            setupSeekBar()
            updateCounter()
            updateWordLists()
            updateFinishVisibility()
            Analytics.logEvent("ft-add-words", "slider-reset", null)
        }

        binding.summary.setOnClickListener { showMoreExamples() }
        binding.header.setOnClickListener {
            continueLearning()
            // The header stays disabled after the first tap, so onAdjustmentDone is reached only
            // once per view.
            binding.header.isEnabled = false
        }
        if (!model.isFastTracking) {
            binding.header.setXml(StringIds.continueText)
        }

        // setupSeekBar must come first, because the word lists and the finish label read the seek
        // bar's progress and end position.
        setupSeekBar()
        updateCounter()
        updateWordLists()
        updateFinishVisibility()
    }

    private fun continueLearning() {
        binding.header.isEnabled = false
        model.onAdjustmentDone()
        Analytics.logEvent("ft-add-words", "continue", null)
    }

    private fun updateWordLists() {
        val learnedItems = arrayListOf<WordListAdapter.Item>()
        val upcomingItems = arrayListOf<WordListAdapter.Item>()

        getLearnedWords(preview_count).forEach { learnedItems.add(WordListAdapter.Item(text = it)) }
        getUpcomingWords(preview_count).forEach { upcomingItems.add(WordListAdapter.Item(text = it)) }

        val learnedAdapter = (binding.recycler2.adapter as WordListAdapter?)
        if (learnedAdapter == null) {
            binding.recycler2.adapter = WordListAdapter(activity, learnedItems, true)
        } else {
            learnedAdapter.updateItems(learnedItems)
        }
        val upcomingAdapter = (binding.recycler.adapter as WordListAdapter?)
        if (upcomingAdapter == null) {
            binding.recycler.adapter = WordListAdapter(activity, upcomingItems, false)
        } else {
            upcomingAdapter.updateItems(upcomingItems)
        }

        if (learnedItems.isEmpty()) {
            binding.text5.visibility = View.GONE
            binding.recycler2.visibility = View.GONE
        } else {
            binding.text5.visibility = View.VISIBLE
            binding.recycler2.visibility = View.VISIBLE
        }

        if (upcomingItems.isEmpty()) {
            binding.statLabel1.visibility = View.GONE
            binding.recycler.visibility = View.GONE
        } else {
            binding.statLabel1.visibility = View.VISIBLE
            binding.recycler.visibility = View.VISIBLE
        }
    }

    private fun updateCounter() {
        val words = model.wordRange
        binding.text7.setText("$words")
        // The reset control is shown only while the model reports the slider value as changed from
        // the placement.
        binding.image.visibility = if (model.isSliderValueChanged()) View.VISIBLE else View.GONE
    }

    private fun updateFinishVisibility() {
        // The finish label shows only when the slider sits exactly at the end position, the
        // furthest it may go.
        val enabled = (binding.seekbar.progress == binding.seekbar.endPosition)
        if (enabled) {
            binding.statLabel2.visibility = View.VISIBLE
        } else {
            binding.statLabel2.visibility = View.GONE
        }
    }

    private fun setupSeekBar() {
        // Detach the listener while positioning, or setting progress would fire onProgressChanged
        // and overwrite the model's saved word range and slider value.
        binding.seekbar.setOnSeekBarChangeListener(null)

        // set initial position based on saved word count
        val wordRange = model.wordRange ?: 0
        if (wordRange == 0) {
            binding.seekbar.progress = 0
            binding.seekbar.startPosition = 0
        } else {
            // Picks the first bucket whose cumulative count covers the saved range: counts 50,
            // 120, 300 with range 100 give index 1, so progress 2. If the range exceeds every
            // count, progress and start position keep their previous values.
            for ((index, bucket) in model.placement!!.buckets.withIndex()) {
                if (wordRange <= bucket.cumWordCount!!) {
                    binding.seekbar.progress = index + 1
                    binding.seekbar.startPosition = index + 1
                    break
                }
            }
        }

        // set end position to last 'free'
        for ((index, bucket) in model.placement!!.buckets.withIndex()) {
            // endPosition becomes the index of the first bucket that cannot take a threshold, so
            // the slider covers only the buckets before it; if every bucket can, endPosition is
            // left unchanged.
            if (!bucket.canSetThreshold) {
                binding.seekbar.endPosition = index
                break
            }
        }

        binding.seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, value: Int, fromUser: Boolean) {
                // reverting if dragged past finish position
                if (seekBar.progress > binding.seekbar.endPosition) {
                    // Setting progress fires this callback again with the clamped value, and that
                    // nested call performs the model update, so this call returns.
                    seekBar.progress = binding.seekbar.endPosition
                    return
                }

                if (seekBar.progress > 0) {
                    // Progress p maps to bucket p-1: its maxDifficulty becomes the slider value
                    // and its cumulative count the word range, while position zero clears both.
                    val bucket = model.placement!!.buckets[seekBar.progress - 1]
                    model.sliderValue = bucket.maxDifficulty

                    model.wordRange = bucket.cumWordCount
                } else {
                    model.sliderValue = null
                    model.wordRange = 0
                }

                updateCounter()
                updateWordLists()
                updateFinishVisibility()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                Analytics.logEvent("ft-add-words", "slider-slide", null)
            }

        })
    }

    private fun getUpcomingWords(max: Int): ArrayList<String> {
        val res = arrayListOf<String>()

        // show progress - upcoming
        val upcomingCount = binding.seekbar.max - binding.seekbar.progress
        // Upcoming buckets run from the current progress to the last bucket; at full progress
        // there are none and the list stays empty.
        if (upcomingCount > 0) {
            val fullWordList = model.placement!!.buckets
            val subList = fullWordList.subList(binding.seekbar.progress, binding.seekbar.max)
            collectWords(res, subList, max)
        }

        return res
    }

    private fun getLearnedWords(max: Int): ArrayList<String> {
        val res = arrayListOf<String>()

        // show progress - behind
        val learnedCount = binding.seekbar.progress
        if (learnedCount > 0) {
            val fullWordList = model.placement!!.buckets
            // The first progress buckets are the known ones.
            val subList = fullWordList.subList(0, binding.seekbar.progress).toList()
            collectWords(res, subList, max)
        }

        return res
    }

    /**
     * Takes words round-robin by rank: the first sample word of every bucket, then the second of
     * each, and so on, stopping when a pass adds nothing or res reaches max. Buckets A(a1, a2) and
     * B(b1) with max 10 give a1, b1, a2.
     */
    private fun collectWords(res: ArrayList<String>, list: List<DifficultyDistributionBucket>, max: Int) {
        var didAdd: Boolean
        var index = 0
        do {
            didAdd = false

            run bucketLoop@{
                list.forEach {
                    if (index < it.sampleWords.size) {
                        res.add(it.sampleWords[index].word)
                        didAdd = true
                    }

                    if (res.size >= max) {
                        // Because forEach is inline, this return leaves collectWords itself and
                        // ends both loops; the cap is checked after every bucket, so for a
                        // positive max res never grows past it.
                        return
                    }
                }
            }

            index++
        } while (didAdd)
    }

    // pop-up with more example words
    private fun showMoreExamples() {
        val f = LearnSkipFragment()
        // Scoped to this fragment by viewModels, this local model hides the activity model field
        // inside this method and carries the word lists for the pop-up.
        val model: LearnSkipFragment.LearnSkipViewModel by viewModels()


        val learnedList = getLearnedWords(finish_max_words)
        val upcomingList = getUpcomingWords(finish_max_words)

        model.primaryWords = upcomingList
        model.secondaryWords = learnedList
        // Learn mode is on only when at least one bucket is marked as known.
        model.learnMode = !learnedList.isEmpty()

        f.show(childFragmentManager, "d")
        Analytics.logEvent("ft-add-words", "more-examples", null)
    }

}
