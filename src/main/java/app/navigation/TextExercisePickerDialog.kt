/*
 * A bottom sheet that shows the current course text from an activity-scoped TextOpenedViewModel:
 * its title, description, note and cover icon, plus a list of exercise rows fed by the view
 * model's items. A row is either an ExerciseProgressItem, which launches a known exercise at once,
 * or an ExerciseKindItem, which asks the view model to start one and shows a progress dialog until
 * exerciseStartEvent answers. For texts whose source is USER, the delete button opens a
 * confirmation dialog. Confirming calls deleteText, and the deleteEvent observer then closes the
 * sheet and passes the result to the hosting activity through TextOpenedListener.
 */
package app.navigation

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Analytics
import app.databinding4.ExerciseItemBinding
import app.databinding4.ExercisePickerBinding
import app.dialog.BaseBottomSheetDialog
import app.dialog.ConfirmationDialog
import app.event.Result
import app.exercise3.CoverIcons
import app.resources.DrawableIds
import app.resources.Ids
import app.strings.StringIds
import app.util.UiUtils
import app.util.UiUtilsK
import io.selvotra.android.business.model.CourseText
import io.selvotra.android.business.model.CourseText.TextSource.USER
import io.selvotra.android.business.model.CourseText.TextExercise.ExerciseKind.ANY_WORD
import io.selvotra.android.business.model.CourseText.TextExercise.ExerciseKind.VERBS
import io.selvotra.android.texts.activity.TextAnyWordExerciseActivity
import io.selvotra.android.texts.activity.TextVerbsExerciseActivity
import kotlin.math.roundToInt
import texts.model.TextOpenedViewModel
import unnamed.TextExercisesRemoteDataSource

class TextExercisePickerDialog : BaseBottomSheetDialog() {

    /*
     * Dependencies
     */

    val viewModel by viewModels<TextOpenedViewModel>(ownerProducer = { requireActivity() })

    /*
     * Implementation
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Passing false for attachToParent matters because the fragment returns this root and the
        // framework attaches it.
        val bindings = ExercisePickerBinding.inflate(inflater, container, false)

        val text = viewModel.text

        // With no text there is nothing to show, so the sheet dismisses itself. It still returns a
        // view, and it returns before any observer or analytics call is set up.
        if (text == null) {
            dismiss()
            return bindings.root
        }

        bindings.titleView.text = text.title

        // Empty or null fields use GONE rather than INVISIBLE so they take no space in the sheet.
        if (!text.description.isNullOrEmpty()) {
            bindings.descriptionView.visibility = View.VISIBLE
            bindings.descriptionView.text = text.description
        } else {
            bindings.descriptionView.visibility = View.GONE
        }

        if (!text.note.isNullOrEmpty()) {
            bindings.noteView.visibility = View.VISIBLE
            bindings.noteView.text = text.note
        } else {
            bindings.noteView.visibility = View.GONE
        }

        // Only texts from the USER source can be deleted. The click lambda captures this text
        // instance, not the view model's current value.
        if (text.source == USER) {
            bindings.deleteButton.visibility = View.VISIBLE
            bindings.deleteButton.setOnClickListener { showConfirmDialog(text) }
        } else {
            bindings.deleteButton.visibility = View.GONE
        }

        bindings.recyclerView.layoutManager = LinearLayoutManager(baseActivity)

        val coverIcons = CoverIcons
        bindings.iconView.setImageResource(coverIcons.getIconResource(text.icon))

        // The first emission creates the adapter, and later emissions swap its list in place. The
        // cast relies on ExerciseAdapter being the only adapter this dialog ever sets.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            when (val oldAdapter = bindings.recyclerView.adapter) {
                null -> bindings.recyclerView.adapter = ExerciseAdapter(items)
                else -> (oldAdapter as ExerciseAdapter).updateItems(items)
            }
        }
        // This hides the progress dialog that ExerciseKindItem.onSelected showed. The !! means a
        // null emission throws instead of being ignored.
        viewModel.exerciseStartEvent.observe(viewLifecycleOwner) { data ->
            baseActivity.hideProgressDialog()
            when (val result = data!!.result) {
                is Result.Success -> {
                    val exercise = result.data
                    launchExercise(exercise.uuid, exercise.kind)
                }

                is Result.Error -> {
                    // A NoGapsException gets a message that depends on the requested kind: VERBS
                    // gets the verbs text, and any other kind gets the any-word text.
                    if (result.exception is TextExercisesRemoteDataSource.NoGapsException) {
                        if (data.kind == VERBS) {
                            UiUtils.showToast(
                                baseActivity,
                                DrawableIds.errorIcon,
                                StringIds.verbsNoGapsError,
                                null,
                            )
                        } else {
                            UiUtils.showToast(
                                baseActivity,
                                DrawableIds.errorIcon,
                                StringIds.anyWordNoGapsError,
                                null,
                            )
                        }
                    } else {
                        // Every other error, and any result that is neither Success nor Error,
                        // falls back to the generic start-error toast.
                        UiUtils.showToast(baseActivity, DrawableIds.errorIcon, StringIds.exerciseStartError, null)
                    }
                }

                else -> UiUtils.showToast(baseActivity, DrawableIds.errorIcon, StringIds.exerciseStartError, null)
            }
        }
        // This hides the progress dialog shown in the confirmation's onConfirm. A non-null value
        // is treated as a successful deletion and null as a failure.
        viewModel.deleteEvent.observe(viewLifecycleOwner) { data ->
            baseActivity.hideProgressDialog()
            if (data != null) {
                // The hosting activity must implement TextOpenedListener, or the cast on the next
                // call throws ClassCastException.
                dismiss()

                (baseActivity as TextOpenedListener).onTextSelected(data)

                // Long titles are cut so the toast stays short. A 25-character title becomes its
                // first 20 characters plus "…" (21 characters), while a title of exactly 20
                // characters stays unchanged.
                var abbrevTitle = data.title
                if (abbrevTitle.length > 20) {
                    abbrevTitle = abbrevTitle.take(20) + "…"
                }

                UiUtils.showToast(
                    baseActivity,
                    DrawableIds.successIcon,
                    StringIds.textDeletedToast,
                    mapOf("text_title" to abbrevTitle),
                )
            } else {
                UiUtils.showToast(baseActivity, DrawableIds.errorIcon, StringIds.textDeleteError, null)
            }
        }

        // This runs each time the view is created with a text, so recreating the view logs the
        // event again.
        Analytics.logEvent("text-exercises", "open-text", text.source.source)

        return bindings.root
    }

    /**
     * Both row types and a successful exerciseStartEvent end here. It uses !! on viewModel.text,
     * so it throws if the text has been cleared by the time it runs.
     */
    private fun launchExercise(
        exerciseUuid: String,
        exerciseKind: CourseText.TextExercise.ExerciseKind,
    ) {
        val text = viewModel.text!!

        // The when is used as an expression over the enum without an else branch, so the compiler
        // requires it to cover every ExerciseKind. Adding a kind means adding an activity here.
        val intent = when (exerciseKind) {
            VERBS -> Intent(baseActivity, TextVerbsExerciseActivity::class.java)
            ANY_WORD -> Intent(baseActivity, TextAnyWordExerciseActivity::class.java)
        }
        intent.putExtra(
            "io.selvotra.android.texts.activity.TextExerciseBaseActivity.Extras.COURSE_UUID",
            text.course.uuid,
        )
        intent.putExtra(
            "io.selvotra.android.texts.activity.TextExerciseBaseActivity.Extras.TEXT_UUID",
            text.uuid,
        )
        intent.putExtra(
            "io.selvotra.android.texts.activity.TextExerciseBaseActivity.Extras.TEXT_EXERCISE_UUID",
            exerciseUuid,
        )
        // The sheet is dismissed right after starting the exercise, so it is gone when the user
        // comes back.
        startActivity(intent)

        dismiss()

        Analytics.logEvent("text-exercises-modal", "start-exercise", text.source.source)
    }

    /**
     * The listener overrides only onConfirm, so cancelling does nothing here. Confirming shows a
     * progress dialog and starts the deletion, whose outcome arrives later through the deleteEvent
     * observer.
     */
    private fun showConfirmDialog(text: CourseText) {
        val dialog = ConfirmationDialog()
        dialog.setListener(object : ConfirmationDialog.NoOpConfirmationListener() {
            override fun onConfirm() {
                baseActivity.showProgressDialog(null)
                viewModel.deleteText(text)
            }
        })
        val bundle = Bundle()
        bundle.putInt(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TITLE_RES",
            StringIds.deleteTextTitle,
        )
        bundle.putInt(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_TEXT_RES",
            StringIds.deleteTextMessage,
        )
        bundle.putInt(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_POSITIVE_ACTION_RES",
            StringIds.deleteAction,
        )
        bundle.putInt(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_NEGATIVE_ACTION_RES",
            StringIds.cancelAction,
        )
        // HashMap is used because putSerializable needs a Serializable value. The map feeds the
        // dialog's text_title variable, the same key the deleted-text toast uses.
        bundle.putSerializable(
            "io.selvotra.android.dialog.ConfirmationDialog.EXTRA_VARIABLES",
            hashMapOf("text_title" to text.title),
        )
        dialog.arguments = bundle

        dialog.show(parentFragmentManager, "d")
    }

    /*
     * Event listener
     */

    interface TextOpenedListener {
        fun onTextSelected(text: CourseText)
    }

    /*
     * Internals
     */

    interface ExerciseItem {
        /**
         * This is a percentage from 0 to 100 for rows with progress, or -1 when the row has no
         * progress to show.
         */
        val progress: Int
        val kind: CourseText.TextExercise.ExerciseKind

        fun onSelected(dialog: TextExercisePickerDialog)
    }

    /**
     * A row for an exercise that already exists, with completion given as a fraction from 0 to 1.
     */
    class ExerciseProgressItem(
        private val exercise: CourseText.TextExercise,
        private val fraction: Float,
    ) : ExerciseItem {
        /**
         * The fraction is rounded to a whole percent. For example, 0.456 becomes 45.6 and then 46,
         * while 0.996 becomes 100 and the row is shown as completed.
         */
        override val progress: Int get() = (fraction * 100).roundToInt()
        override val kind: CourseText.TextExercise.ExerciseKind get() = exercise.kind

        override fun onSelected(dialog: TextExercisePickerDialog) {
            dialog.launchExercise(exercise.uuid, exercise.kind)
        }
    }

    /**
     * A row for an exercise kind with no exercise yet. It returns -1 so that bind hides the
     * progress block.
     */
    class ExerciseKindItem(
        private val exKind: CourseText.TextExercise.ExerciseKind,
    ) : ExerciseItem {
        override val progress: Int get() = -1
        override val kind: CourseText.TextExercise.ExerciseKind get() = exKind

        /**
         * The start result comes back asynchronously through exerciseStartEvent, whose observer
         * hides the progress dialog shown here.
         */
        override fun onSelected(dialog: TextExercisePickerDialog) {
            dialog.viewModel.startExercise(kind)
            dialog.baseActivity.showProgressDialog(null)
        }
    }

    /**
     * This is an inner class so that it, and its view holder, can reach the dialog's context and
     * baseActivity.
     */
    inner class ExerciseAdapter(items: List<ExerciseItem>) :
        RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder>() {

        private var items: List<ExerciseItem> = items

        override fun getItemCount() = items.size

        @SuppressLint("NotifyDataSetChanged")
        fun updateItems(list: List<ExerciseItem>) {
            this.items = list
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int) = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExerciseViewHolder {
            val bindings = ExerciseItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false,
            )
            return ExerciseViewHolder(bindings)
        }

        override fun onBindViewHolder(holder: ExerciseViewHolder, position: Int) {
            holder.bind(items[position])
        }

        inner class ExerciseViewHolder(
            private val binding: ExerciseItemBinding,
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Every view this touches is set on both branches, so a recycled holder never keeps
             * state from its previous item.
             */
            fun bind(item: ExerciseItem) {
                // bind icon & label
                when (item.kind) {
                    VERBS -> {
                        binding.iconView.setImageResource(
                            UiUtils.resolveAttributeResourceId(
                                baseActivity,
                                Ids.verbsExerciseIcon,
                            ),
                        )
                        binding.labelView.setXml(StringIds.verbsExerciseLabel)
                    }

                    ANY_WORD -> {
                        binding.iconView.setImageResource(
                            UiUtils.resolveAttributeResourceId(
                                baseActivity,
                                Ids.anyWordExerciseIcon,
                            ),
                        )
                        binding.labelView.setXml(StringIds.anyWordExerciseLabel)
                    }
                }

                // bind progress
                val progress = item.progress
                // -1 is the marker ExerciseKindItem uses for "no progress", so it hides the
                // progress block. Every other value is drawn against a fixed maximum of 100.
                if (progress == -1) {
                    binding.progressContainer.visibility = View.GONE
                } else {
                    binding.progressContainer.visibility = View.VISIBLE
                    binding.percentView.text =
                        UiUtilsK.formatPercent(baseActivity, progress)
                    binding.progressBar.max = 100
                    binding.progressBar.progress = progress
                }

                // A completed row is disabled, so the click listener set below does not fire for
                // it, and a check mark replaces the chevron.
                if (progress == 100) {
                    binding.root.isEnabled = false
                    binding.chevronView.visibility = View.GONE
                    binding.checkView.visibility = View.VISIBLE
                } else {
                    binding.root.isEnabled = true
                    binding.chevronView.visibility = View.VISIBLE
                    binding.checkView.visibility = View.GONE
                }

                // bind listener
                binding.root.setOnClickListener { item.onSelected(this@TextExercisePickerDialog) }
            }
        }
    }
}
