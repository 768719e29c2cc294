/*
 * Bottom-sheet dialog that lists courses under a title header and reports the tapped course back
 * to whoever opened it, then closes. The course list and the selection callback travel through a
 * CourseViewModel held in the hosting activity's store rather than through arguments. The caller
 * must assign courses on that model before this sheet creates its view, because the lateinit field
 * is read in onCreateView. The same model instance is used both to build the list and to look up
 * the callback when a row is tapped.
 */
package app.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.BaseBottomSheetDialog
import app.language.CourseListAdapter
import app.res.StringIds
import app.ui.binding2.CourseListBinding
import settings.model.ChangeCourseViewModel.CourseItem
import settings.model.ChangeCourseViewModel.CourseList

class CourseFragment : BaseBottomSheetDialog() {

    /**
     * Reading courses before it has been assigned throws UninitializedPropertyAccessException;
     * onCourseSelected may stay null, in which case a tap only dismisses the sheet.
     */
    class CourseViewModel : ViewModel() {
        lateinit var courses: CourseList
        var onCourseSelected: ((CourseItem) -> Unit)? = null
    }

    companion object {

        // The view model is scoped to the hosting activity.
        @Suppress("UNCHECKED_CAST")
        private fun getViewModelOwner(fragment: CourseFragment): ViewModelStoreOwner {
            return fragment.baseActivity
        }

        private fun resolveViewModel(viewModelLazy: Lazy<CourseViewModel>) =
            viewModelLazy.value

        /**
         * Public counterpart of resolveViewModel; both just read the Lazy's value, which fetches
         * or creates the model on first access.
         */
        fun viewModelOf(viewModelLazy: Lazy<CourseViewModel>) = resolveViewModel(viewModelLazy)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = CourseListBinding.inflate(
            inflater,
            container,
            false
        )

        // The owner producer makes the lookup use the activity's store, so this fragment gets the
        // instance the caller filled in; the two null producers keep the default extras and
        // factory.
        val viewModelLazy = viewModels<CourseViewModel>(
            { getViewModelOwner(this) },
            null,
            null,
        )

        binding.recyclerView.layoutManager = LinearLayoutManager(baseActivity)

        val items = ArrayList<CourseListAdapter.Item>()

        // The header is added first so it sits at position 0, and the courses follow in the order
        // the view model holds them; an empty course list leaves only the header.
        items += CourseListAdapter.CourseHeaderItem(StringIds.coursePickerTitle)

        // Each CourseItem is wrapped by the CourseEntryItem constructor reference, keeping a
        // one-to-one mapping with the view model's list.
        items += resolveViewModel(viewModelLazy).courses.courses
            .map(
                CourseListAdapter::CourseEntryItem
            )

        binding.recyclerView.adapter = CourseListAdapter(
            context = baseActivity,
            items = items,
            listener = object : CourseListAdapter.CourseClickListener {
                override fun onCourseClick(item: CourseListAdapter.CourseEntryItem) {
                    // The callback runs before dismiss, so the caller sees the choice while the
                    // sheet is still attached.
                    viewModelOf(viewModelLazy).onCourseSelected?.invoke(item.courseItem)
                    dismiss()
                }
            }
        )

        return binding.root
    }

}
