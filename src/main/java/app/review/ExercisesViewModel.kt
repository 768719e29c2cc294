/*
 * Maps the first category to an exercise popup type and, if the repository says that popup should
 * show, emits it once through exerciseTypeEvent and marks it opened. This runs in a viewModelScope
 * coroutine at construction, and Factory builds the model by reflection from the categories array.
 */
package app.review

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.ContentPopupRepository.PopupType
import kotlinx.coroutines.launch

class ExercisesViewModel(
    val categories: Array<String>
) : SpeechViewModel() {

    private val repository = ContentPopupRepository()

    val exerciseTypeEvent = SingleLiveEvent<PopupType>()

    init {
        viewModelScope.launch {
            // categories must hold at least one element. Only the first is read, and any value
            // other than the three listed yields no popup.
            val type = when (categories[0]) {
                "speaking" -> PopupType.SPEAKING_EXERCISE
                "listening" -> PopupType.LISTENING_EXERCISE
                "grammar" -> PopupType.GRAMMAR_EXERCISE
                else -> null
            }

            // The popup for this exercise type is shown only once
            if (type != null && repository.isShowPopup(type)) {
                exerciseTypeEvent.value = type
                repository.onPopupOpened(type)
            }
        }
    }

    class Factory(private val category: Array<String>) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("DEPRECATION")
            return modelClass.getConstructor(Array<String>::class.java)
                    .newInstance(category)
        }
    }
}
