/*
 * Checks the content popup repository, once when the ViewModel is created, for whether the grammar
 * hints popup is due. When it is due, the ViewModel sets popupEvent to that type and then reports
 * the popup as opened. The check runs in viewModelScope, so it is cancelled if the ViewModel is
 * cleared first.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.ContentPopupRepository.PopupType
import kotlinx.coroutines.launch

class GrammarViewModel : ViewModel() {

    private val repository = ContentPopupRepository()

    val popupEvent = SingleLiveEvent<PopupType>()

    init {
        viewModelScope.launch {
            // The grammar hints popup is shown once, the first time the screen opens.
            if (repository.isShowPopup(PopupType.GRAMMAR_HINTS)) {
                popupEvent.value = PopupType.GRAMMAR_HINTS
                repository.onPopupOpened(PopupType.GRAMMAR_HINTS)
            }
        }
    }
}
