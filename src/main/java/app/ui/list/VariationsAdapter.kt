/*
 * Fills a RecyclerView with section titles, spacers and variation rows taken from a
 * VariationsViewModel.ContentState. Each item reports its own view type. onCreateViewHolder turns
 * that type into a binding and a holder, and onBindViewHolder casts the item back to the matching
 * class. Variation rows get their name, icons, difficulty meter and highlight from VariationItem,
 * using the hasPremium, isComplete and hasCustom flags of the current content. setContent replaces
 * the whole state and redraws every row, and clicks go to the Listener.
 */
package app.ui.list

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.data.Course
import app.model.LessonPublishingStatus.PublishingStatus
import app.model.Variation
import app.resources.DrawableIds
import app.resources.Ids
import app.strings.StringIds
import app.ui.binding3.DeckItemBinding
import app.ui.binding3.FrameBinding
import app.ui.binding3.TwoTextItemBinding
import app.util.UiUtils
import app.util.VariationUtils
import app.variations.model.VariationsViewModel
import io.selvotra.android.business.model.CourseLesson
import io.selvotra.android.business.model.CourseVariation
import io.selvotra.android.business.repository.VariationsRepository

class VariationsAdapter(
    private val context: Context,
    content: VariationsViewModel.ContentState,
    private val listener: Listener
) : RecyclerView.Adapter<VariationsAdapter.BaseViewHolder>() {
    /**
     * setContent replaces this whole state, and holders read it at bind time, so flags such as
     * hasPremium come from whichever state is current when a row binds.
     */
    private var content: VariationsViewModel.ContentState = content
    override fun getItemCount(): Int {
        return content.items.size
    }

    override fun getItemViewType(position: Int): Int {
        return content.items[position].getViewType()
    }

    /**
     * Spacer holders match neither branch, since spacers have no data to bind. The casts hold only
     * while each item's getViewType matches the holder that onCreateViewHolder built for that
     * type.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is VariationViewHolder) {
            holder.bind(content.items[position] as VariationItem)
        } else if (holder is TitleViewHolder) {
            holder.bind(content.items[position] as TitleItem)
        }
    }

    /**
     * Any view type other than the three ItemType constants throws, so a new item class also needs
     * a branch here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            ItemType.TYPE_VARIATION -> {
                val binding =
                    DeckItemBinding.inflate(LayoutInflater.from(context), parent, false)
                VariationViewHolder(binding)
            }

            ItemType.TYPE_TITLE -> {
                val binding =
                    TwoTextItemBinding.inflate(LayoutInflater.from(context), parent, false)
                TitleViewHolder(binding)
            }

            ItemType.TYPE_SPACER -> {
                val binding =
                    FrameBinding.inflate(LayoutInflater.from(context), parent, false)
                SpacerViewHolder(binding)
            }

            else -> {
                throw NullPointerException()
            }
        }
    }

    /**
     * No diff between the old and new item lists is computed, so every row is rebound after a
     * swap.
     */
    fun setContent(content: VariationsViewModel.ContentState) {
        this.content = content
        notifyDataSetChanged()
    }

    /**
     * Each item reports its own view type, so the adapter needs no separate position-to-type
     * table.
     */
    interface ItemType {
        fun getViewType(): Int

        companion object {
            const val TYPE_VARIATION = 1
            const val TYPE_TITLE = 2
            const val TYPE_SPACER = 3
        }
    }

    /**
     * title decides which header strings are shown and whether the action text is visible and
     * clickable.
     */
    class TitleItem(title: TitleKind) : ItemType {
        val title: TitleKind = title

        enum class TitleKind {
            SELVOTRA_VARIATIONS,
            CUSTOM_VARIATIONS
        }

        override fun getViewType(): Int {
            return ItemType.TYPE_TITLE
        }
    }

    class SpacerItem() : ItemType {
        override fun getViewType(): Int {
            return ItemType.TYPE_SPACER
        }
    }

    /**
     * getName falls back to enrollment when courseModel gives no name, so a row needs at least one
     * of the two to bind.
     */
    class VariationItem(course: Course, courseModel: CourseVariation?, model: CourseLesson?) :
        ItemType {
        val course: Course = course
        val courseModel: CourseVariation? = courseModel
        val enrollment: CourseLesson? = model
        override fun getViewType(): Int {
            return ItemType.TYPE_VARIATION
        }

        /**
         * Difficulty appears only for a course variation with no enrollment. For example,
         * courseModel set and enrollment null gives courseModel.difficultyLevel(), while any
         * enrollment gives null.
         */
        fun getProgress(): VariationsRepository.Difficulty? {
            return if (courseModel != null && enrollment == null) courseModel.difficultyLevel() else null
        }

        /**
         * The variation's name comes first. The enrolled lesson's name is used when courseModel is
         * null or its variation has no name.
         */
        fun getName(): String {
            if (courseModel != null) {
                val variation: Variation? = courseModel.variation
                val name: String? = variation?.name
                if (name != null) {
                    return name
                }
            }
            return enrollment!!.lesson.name
        }

        /**
         * Items that have only an enrollment are never active.
         */
        fun isActive(): Boolean {
            return courseModel != null && courseModel.isActive
        }

        /**
         * paid is compared with true, so a null paid counts as not premium.
         */
        fun isPremium(): Boolean {
            return courseModel != null && courseModel.variation.paid == true
        }

        /**
         * Course variations resolve their own icon through VariationUtils. Items without a
         * courseModel use the theme attribute customLessonIcon.
         */
        fun getIconRes(context: Context): Int? {
            if (courseModel != null) {
                return VariationUtils.resolveResourceId(context, courseModel.variation.icon, true)
            }
            return UiUtils.resolveAttributeResourceId(context, Ids.customLessonIcon)
        }

        /**
         * tinted is a drawable id tinted with the theme's iconColor, and attribute is a theme
         * attribute that resolves to a drawable. When both are given, tinted wins, and when
         * neither is given, no drawable is returned.
         */
        private fun resolveIcon(context: Context, tinted: Int?, attribute: Int?): Drawable? {
            if (tinted != null) {
                return UiUtils.getTintedDrawable(
                    context,
                    tinted,
                    UiUtils.resolveThemeColor(context, Ids.iconColor)
                )
            } else if (attribute != null) {
                return ContextCompat.getDrawable(
                    context,
                    UiUtils.resolveAttributeResourceId(context, attribute)
                )
            }
            return null
        }

        /**
         * For course variations the checks run in order. A false chooseByPaid gives the
         * unavailable icon, INITIAL or SUBSCRIPTION_LIMITED give no icon, COMPLETE gives the
         * extendable or complete icon, and an inactive variation gives the inactive icon. An
         * active variation that passes all of these gets null.
         */
        fun getIconDrawable(
            context: Context,
            hasPremium: Boolean,
            isComplete: Boolean,
            hasCustom: Boolean
        ): Drawable? {
            if (courseModel != null) {
                val complete: Boolean =
                    courseModel.variation.status === Variation.VariationStatus.COMPLETE
                if (!courseModel.chooseByPaid(isComplete, hasPremium)) {
                    return resolveIcon(context, DrawableIds.unavailableIcon, null)
                } else if (courseModel.variation.status === Variation.VariationStatus.INITIAL || courseModel.variation.status === Variation.VariationStatus.SUBSCRIPTION_LIMITED) {
                    return null
                } else if (complete) {
                    // The extendable icon needs custom variations to exist and canExtend to be
                    // exactly true. It comes untinted from a theme attribute, unlike the complete
                    // icon.
                    return if (hasCustom && courseModel.variation.canExtend == true) {
                        resolveIcon(context, null, Ids.extendableIcon)
                    } else {
                        resolveIcon(context, DrawableIds.completeIcon, null)
                    }
                } else if (!courseModel.isActive) {
                    return resolveIcon(context, DrawableIds.inactiveIcon, null)
                }
            } else if (enrollment != null) {
                // Enrollment items take their icon from the lesson's publishing status. Any other
                // status shows the unavailable icon only to users without premium.
                return when (enrollment.lesson.publishingStatus.status) {
                    PublishingStatus.NOT_PUBLISHED -> {
                        resolveIcon(context, DrawableIds.notPublishedIcon, null)
                    }

                    PublishingStatus.IN_PROGRESS -> {
                        resolveIcon(context, DrawableIds.inProgressIcon, null)
                    }

                    else -> {
                        if (!hasPremium) resolveIcon(context, DrawableIds.unavailableIcon, null) else null
                    }
                }
            }
            return null
        }
    }

    open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    )

    /**
     * Inner, so bind can reach the adapter's listener.
     */
    inner class TitleViewHolder : BaseViewHolder {
        private val binding: TwoTextItemBinding

        constructor(binding: TwoTextItemBinding) : super(
            binding.root
        ) {
            this.binding = binding
        }

        /**
         * Each branch sets firstText's visibility because holders are recycled and may have last
         * shown the other title kind.
         */
        fun bind(item: TitleItem) {
            when (item.title) {
                TitleItem.TitleKind.SELVOTRA_VARIATIONS -> {
                    binding.secondText.setXml(StringIds.selvotraVariationsTitle)
                    binding.firstText.visibility = View.GONE
                }

                TitleItem.TitleKind.CUSTOM_VARIATIONS -> {
                    binding.secondText.setXml(StringIds.customVariationsTitle)
                    binding.firstText.run {
                        setVisibility(View.VISIBLE)
                        setXml(StringIds.customVariationsAction)
                        setOnClickListener({ listener.onTitleClick(item) })
                    }
                }
            }
        }
    }

    inner class SpacerViewHolder : BaseViewHolder {
        constructor(binding: FrameBinding) : super(binding.root)
    }

    /**
     * Inner, so bind can read the adapter's context, current content and listener.
     */
    inner class VariationViewHolder : BaseViewHolder {
        private val binding: DeckItemBinding

        constructor(binding: DeckItemBinding) : super(binding.root) {
            this.binding = binding
        }

        /**
         * Every view's visibility is set in both branches of each check, because a recycled holder
         * would otherwise keep what an earlier item showed.
         */
        fun bind(item: VariationItem) {
            binding.labelText.setText(item.getName())
            binding.headerLayout.setOnClickListener({ listener.onVariationClick(item) })
            val icon: Int? = item.getIconRes(context)
            if (icon != null) {
                binding.rightIcon.setVisibility(View.VISIBLE)
                binding.rightIcon.setImageResource(icon)
            } else {
                binding.rightIcon.setVisibility(View.GONE)
            }
            val drawable: Drawable? = item.getIconDrawable(
                context, content.hasPremium,
                content.isComplete, content.hasCustom
            )
            if (drawable != null) {
                binding.startIcon.setVisibility(View.VISIBLE)
                binding.startIcon.setImageDrawable(drawable)
            } else {
                binding.startIcon.setVisibility(View.GONE)
            }
            val progress: VariationsRepository.Difficulty? = item.getProgress()
            if (progress != null) {
                // Active and inactive segments both use iconColor and differ only by alpha: 155
                // against 50 out of 255.
                binding.difficultyView.activeAlpha = 155
                binding.difficultyView.inActiveAlpha = 50
                binding.difficultyView.activeColor =
                    UiUtils.resolveThemeColor(
                        context,
                        Ids.iconColor
                    )
                binding.difficultyView.inActiveColor =
                    UiUtils.resolveThemeColor(
                        context,
                        Ids.iconColor
                    )
                binding.difficultyView.setDifficultyLevel(progress, false)
                binding.difficultyView.setVisibility(View.VISIBLE)
            } else {
                binding.difficultyView.setVisibility(View.GONE)
            }
            // Active rows get the highlighted background and endIcon. Inactive rows show leftIcon
            // only when the variation is premium.
            if (item.isActive()) {
                binding.leftIcon.setVisibility(View.GONE)
                binding.endIcon.setVisibility(View.VISIBLE)
                binding.headerLayout.setBackgroundResource(DrawableIds.activeItemBackground)
            } else {
                binding.endIcon.setVisibility(View.GONE)
                binding.headerLayout.setBackgroundResource(DrawableIds.itemBackground)
                if (item.isPremium()) {
                    binding.leftIcon.setVisibility(View.VISIBLE)
                } else {
                    binding.leftIcon.setVisibility(View.GONE)
                }
            }
            // This must run after the difficulty and startIcon steps above, because it reads their
            // visibility. The bottom row is hidden only when both of its contents are hidden.
            if (binding.difficultyView.getVisibility() == View.GONE && binding.startIcon.getVisibility() == View.GONE) {
                binding.bottomRow.setVisibility(View.GONE)
            } else {
                binding.bottomRow.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * The host implements this. Callbacks receive the item objects themselves, not adapter
     * positions.
     */
    interface Listener {
        fun onVariationClick(item: VariationItem)
        fun onTitleClick(item: TitleItem)
    }
}
