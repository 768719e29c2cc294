/*
 * Shows the texts of one course in a three-column grid and reacts to the view model's LiveData
 * streams. The course UUID and source extras build the view model through its factory. The texts
 * stream fills or updates the adapter and closes the screen when the list is empty. The loading
 * stream switches between the progress bar and the content, and the errors stream shows a generic
 * toast. Tapping a text stores it in an activity-scoped TextOpenedViewModel and opens a picker
 * dialog, and the picker's selection callback is passed to the view model's onTextDeleted.
 */
package io.selvotra.android.texts.activity

import hub.adapter.TextItemAdapter
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding4.PhotoListBinding
import app.navigation.TextAddFullDialog
import app.navigation.TextExercisePickerDialog
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.business.model.CourseText
import app.guessinput.MarkupParser
import app.resources.DrawableIds
import strings.StringIds
import app.util.UiUtils
import texts.model.TextAllTextsViewModel
import texts.model.TextContentViewModel
import texts.model.TextOpenedViewModel

public class TextAllTextsActivity : BaseActivity(),
    TextItemAdapter.TextItemListener,
    TextExercisePickerDialog.TextOpenedListener {
    /**
     * Built in onCreate, so it must not be read before then. onResume always follows onCreate, so
     * its use there is in order.
     */
    private lateinit var model: TextAllTextsViewModel

    public lateinit var binding: PhotoListBinding

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override public fun onCreate(savedInstanceState: Bundle?) {
        val activity: TextAllTextsActivity = this@TextAllTextsActivity

        super.onCreate(savedInstanceState)

        // Both extras are force-unwrapped, so a missing course UUID or source crashes at creation.
        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory's arguments only take effect the first time.
        activity.model =
            ViewModelProvider(
                activity,
                TextAllTextsViewModel.ViewModelFactory(
                    activity.intent.getStringExtra(
                        "io.selvotra.android.texts.activity.TextAllTextsActivity.Extras.COURSE_UUID"
                    )!!,
                    activity.intent.getStringExtra(
                        "io.selvotra.android.texts.activity.TextAllTextsActivity.Extras.SOURCE"
                    )!!,
                ),
            )
                .get(TextAllTextsViewModel::class.java)

        activity.binding = PhotoListBinding.inflate(activity.layoutInflater)

        activity.setContentView(activity.binding.root)

        val markupParser: MarkupParser = MarkupParser(activity)
        // MarkupParser builds the title from the all-texts string id and the source extra. Unlike
        // the factory call, this read is not unwrapped.
        activity.binding.toolbar.title = markupParser.getListItem(
            StringIds.allTextsTitle,
            activity.intent.getStringExtra("io.selvotra.android.texts.activity.TextAllTextsActivity.Extras.SOURCE"),
        )

        activity.binding.recyclerView.layoutManager =
            GridLayoutManager(/* context = */ activity, /* spanCount = */ 3)

        activity.model.errors.observe(
            /* owner = */ activity,
            /* observer = */
            Observer<Exception> {
                // The exception value is ignored, and every error shows the same generic message.
                UiUtils.showToast(
                    activity,
                    DrawableIds.errorIcon,
                    StringIds.genericErrorMessage,
                    null,
                )
            },
        )

        activity.model.texts.observe(
            /* owner = */ activity,
            /* observer = */
            Observer<TextAllTextsViewModel.TextListState?> {
                // An empty list closes the screen instead of showing an empty grid. it!! throws if
                // a null state is posted.
                if (it!!.texts.isEmpty()) {
                    activity.finish()
                } else {
                    val adapter: RecyclerView.Adapter<*>? = activity.binding.recyclerView.adapter
                    // The adapter is created on the first non-empty list, with this activity as
                    // click listener. Later lists go through setItems, so the RecyclerView keeps
                    // its adapter.
                    if (adapter == null) {
                        activity.binding.recyclerView.adapter =
                            TextItemAdapter(
                                activity,
                                it.texts,
                                activity,
                            )
                    } else {
                        (adapter as TextItemAdapter).setItems(it.texts)
                    }
                }
            },
        )

        activity.binding.image.setOnClickListener {
            // The course UUID is copied from this activity's extra into the dialog's arguments
            // under the dialog's own key, which differs from the activity key.
            TextAddFullDialog()
                .apply {
                    arguments =
                        Bundle()
                            .apply {
                                putString(
                                    "io.selvotra.android.texts.dialog.TextContentAddTextFullDialog.Extras.EXTRA_COURSE_UUID",
                                    activity.intent.getStringExtra(
                                        "io.selvotra.android.texts.activity.TextAllTextsActivity.Extras.COURSE_UUID"
                                    )!!,
                                )
                            }
                }
                .show(activity.supportFragmentManager, "d")
        }

        activity.model.loading.observe(
            /* owner = */ activity,
            /* observer = */
            Observer<Boolean> {
                // While loading, both the grid and the add button are hidden.
                if (it) {
                    activity.binding.recyclerView.visibility = View.GONE
                    activity.binding.image.visibility = View.GONE
                    activity.binding.progressBar.visibility = View.VISIBLE
                } else {
                    activity.binding.recyclerView.visibility = View.VISIBLE
                    activity.binding.progressBar.visibility = View.GONE
                    // Example: source USER with free input not limited gives VISIBLE. Any other
                    // source, or limited free input, gives GONE.
                    activity.binding.image.visibility =
                        if (activity.model.sourceType != CourseText.TextSource.USER ||
                            UiUtils.isFreeInputLimited()
                        ) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                }
            },
        )
    }

    override public fun onTextClick(text: TextContentViewModel.TextWithStatus) {
        log.info(text.text.title)
        // The delegate is scoped to this activity, so setText stores the text in the activity's
        // instance before the dialog is shown.
        val textOpenedViewModel: TextOpenedViewModel by viewModels()
        textOpenedViewModel.setText(text.text)
        TextExercisePickerDialog().show(
            this@TextAllTextsActivity.supportFragmentManager,
            "d",
        )
    }

    override fun onResume() {
        super.onResume()
        // Notifies the view model every time the screen comes to the foreground, including the
        // first start right after onCreate.
        this@TextAllTextsActivity.model.onActivityResumed()
    }

    /**
     * Choosing a text in the picker is handled by this screen as a deletion through the view
     * model.
     */
    override public fun onTextSelected(text: CourseText) {
        this@TextAllTextsActivity.model.onTextDeleted(text)
    }

}
