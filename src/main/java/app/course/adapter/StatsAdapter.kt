/*
 * Turns the course totals into two fixed rows, total words and words to repeat, and shows them
 * with a single row layout. setStats rebuilds the rows and redraws them. Clicking a row either
 * opens a screen by class name or shows a RepeatWordsPopup with the row's count.
 */
package app.course.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import common.IntentFactory
import app.common.StringIds
import app.dialog.RepeatWordsPopup
import app.resources.Ids
import app.util.UiUtils
import app.view.binding.StatsBinding
import hub.model.HubFragmentViewModel
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.utils.AppUtils

class StatsAdapter(private val context: Context, private var stats: HubFragmentViewModel.CourseTotals) : RecyclerView.Adapter<StatsAdapter.StatsViewHolder>() {

    /**
     * Declared before the init block, so the list already exists when init fills it through
     * setStats.
     */
    private val rows = ArrayList<StatsRow>()

    init {
        setStats(stats)
    }

    override fun onBindViewHolder(holder: StatsViewHolder, position: Int) {
        val item = rows[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatsViewHolder {
        return StatsViewHolder(StatsBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun getItemCount(): Int {
        return rows.size
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout, so one view type is enough.
        return 0
    }

    /**
     * Always yields exactly two rows, TOTAL_WORDS first, then REPEAT_WORDS; a null repeatUnits
     * gives 0. Example: repeatUnits with count 12 gives the sum of totals, then 12.
     */
    fun setStats(stats: HubFragmentViewModel.CourseTotals) {
        this.stats = stats

        rows.clear()
        rows.add(StatsRow(AppUtils.sumCounts(stats.totals), StatsRow.StatsRowType.TOTAL_WORDS))
        val repeatWords = stats.totals.repeatUnits?.count
        rows.add(StatsRow(repeatWords?.toInt() ?: 0, StatsRow.StatsRowType.REPEAT_WORDS))
        notifyDataSetChanged()
    }

    inner class StatsViewHolder(private val binding: StatsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: StatsRow) {
            // The click listener is set per row type on every bind, replacing any listener left on
            // a recycled view.
            binding.valueText.text = item.value.toString()

            when (item.type) {
                StatsRow.StatsRowType.TOTAL_WORDS -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.page_new_ico_0))
                    binding.label.setXml(StringIds.stats_total_words)
                    binding.root.setOnClickListener { openKnowledgeLab(this@StatsAdapter, it) }
                }

                StatsRow.StatsRowType.REPEAT_WORDS -> {
                    binding.icon.setImageResource(UiUtils.resolveAttributeResourceId(context, Ids.page_new_ico_1))
                    binding.label.setXml(StringIds.stats_repeat_words)
                    binding.root.setOnClickListener { openRepeatWords(item, this@StatsAdapter, it) }
                }
            }
        }

        private fun openKnowledgeLab(adapter: StatsAdapter, view: View) {
            adapter.context.startActivity(
                IntentFactory.create(
                    adapter.context,
                    "io.selvotra.android.insights.activity.KnowledgeLabActivity"
                )
            )
        }

        private fun openRepeatWords(item: StatsRow, adapter: StatsAdapter, view: View) {
            val popup = RepeatWordsPopup()
            val arg = Bundle()
            // The popup gets the word count from its arguments under this key. The context must be
            // a BaseActivity so its fragment manager can be reached.
            arg.putInt("io.selvotra.android.base.dialog.RepeatWordsBottomDialog.EXTRA_WORDS", item.value)
            popup.arguments = arg
            popup.show((adapter.context as BaseActivity).supportFragmentManager, "d")
        }
    }

    /**
     * Pairs a number with the row kind, which picks the row's icon, label and click action.
     */
    class StatsRow(val value: Int, val type: StatsRowType) {
        enum class StatsRowType {
            TOTAL_WORDS,
            REPEAT_WORDS
        }
    }
}
