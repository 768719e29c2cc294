/*
 * Shows a bottom sheet that lists three upload choices: camera, photo and text. Tapping a choice
 * closes the sheet, passes the choice to the activity-scoped BribeVoViewModel and logs an
 * analytics event. OptionsAdapter's fixed list sets the order and number of rows. Each
 * OptionViewHolder fills in a row's title, subtitle and icon for its option and sends taps to
 * onOptionClick on the enclosing dialog.
 */
package bribevo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics2.Analytics
import app.dialog.BaseBottomSheetDialog
import app.resources.Ids
import app.util.UiUtils
import pelnoto.BribeVoViewModel
import databinding.UploadDialogBinding
import databinding.UploadOptionItemBinding
import strings.StringIds

class BribeVoUploadDialog : BaseBottomSheetDialog() {
    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    lateinit var binding: UploadDialogBinding
    /**
     * Scoped to the activity, so this dialog and the rest of the wizard share one
     * BribeVoViewModel instance.
     */
    val viewModel by viewModels<BribeVoViewModel>({ requireActivity() })

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UploadDialogBinding.inflate(inflater, container, false)

        binding.recyclerView.apply {
            // Rows are stacked vertically in list order.
            layoutManager = LinearLayoutManager(baseActivity)
            adapter = OptionsAdapter()
        }

        Analytics.trackEvent("custom-decks-upload", "open", null)

        return binding.root
    }

    /**
     * Declared inner so the adapter and its holders can use the dialog's baseActivity and
     * onOptionClick.
     */
    private inner class OptionsAdapter : RecyclerView.Adapter<OptionsAdapter.OptionViewHolder>() {
        /**
         * This list alone sets the row order and count: position 0 is CAMERA, 1 is PHOTO and 2 is
         * TEXT, so getItemCount returns 3.
         */
        private val actions =
            listOf(UploadOption.CAMERA, UploadOption.PHOTO, UploadOption.TEXT)

        override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
            // The position indexes the list directly; it stays in range because getItemCount uses
            // the same list's size.
            val action = actions[position]
            holder.bind(action)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
            // The row is inflated with attachToRoot false because the RecyclerView attaches holder
            // views itself.
            return OptionViewHolder(
                UploadOptionItemBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
            )
        }

        override fun getItemCount() = actions.size

        inner class OptionViewHolder(
            private val binding: UploadOptionItemBinding
        ) : RecyclerView.ViewHolder(binding.root) {
            fun bind(action: UploadOption) {
                when (action) {
                    UploadOption.CAMERA -> {
                        binding.titleView.setXml(StringIds.cameraOptionTitle)
                        binding.subtitleView.setXml(StringIds.cameraOptionDescription)
                        // The icon comes from a theme attribute, so the drawable shown depends on
                        // the activity's current theme.
                        binding.image.setImageResource(
                            UiUtils.resolveAttributeResourceId(
                                baseActivity,
                                Ids.cameraOptionIcon
                            )
                        )
                    }

                    UploadOption.PHOTO -> {
                        binding.titleView.setXml(StringIds.photoOptionTitle)
                        binding.subtitleView.setXml(StringIds.photoOptionDescription)
                        binding.image.setImageResource(
                            UiUtils.resolveAttributeResourceId(
                                baseActivity,
                                Ids.photoOptionIcon
                            )
                        )
                    }

                    UploadOption.TEXT -> {
                        binding.titleView.setXml(StringIds.textOptionTitle)
                        binding.subtitleView.setXml(StringIds.textOptionDescription)
                        binding.image.setImageResource(
                            UiUtils.resolveAttributeResourceId(
                                baseActivity,
                                Ids.textOptionIcon
                            )
                        )
                    }
                }

                // A new listener is set on each bind, replacing the old one, so a recycled row
                // always reports the option it currently shows.
                binding.root.setOnClickListener {
                    onOptionClick(action, it)
                }
            }
        }
    }

    enum class UploadOption {
        CAMERA, PHOTO, TEXT,
    }

    private fun onOptionClick(action: UploadOption, view: View) {
        // The sheet is dismissed before the view model is told, so whatever the view model starts
        // next appears without this sheet on top.
        dismiss()
        when (action) {
            UploadOption.CAMERA -> {
                viewModel.onCameraClicked()
                // The analytics labels differ from the enum names: PHOTO is logged as "gallery"
                // and TEXT as "text-file".
                Analytics.trackEvent("custom-decks-upload", "click", "camera")
            }

            UploadOption.PHOTO -> {
                viewModel.onUploadPhotoClicked()
                Analytics.trackEvent("custom-decks-upload", "click", "gallery")
            }

            UploadOption.TEXT -> {
                // The TEXT option calls the view model's text-file handler; this dialog itself
                // opens nothing further.
                viewModel.onUploadTextFileClicked()
                Analytics.trackEvent("custom-decks-upload", "click", "text-file")
            }
        }
    }

}
