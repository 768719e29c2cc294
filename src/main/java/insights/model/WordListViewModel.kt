/*
 * Once, on creation, checks whether the word-list popup is due. If it is, it emits a navigation
 * event for it and marks it as opened. It then sets loading to the result of the subscription
 * check.
 */
package insights.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.event.SingleLiveEvent
import app.speech.SpeechViewModel
import billing.SubscriptionRepository
import io.selvotra.android.business.repository.ContentPopupRepository
import io.selvotra.android.business.repository.ContentPopupRepository.PopupType
import kotlinx.coroutines.launch

class WordListViewModel : SpeechViewModel() {

    private val wordListRepository: ContentPopupRepository = ContentPopupRepository()

    val navigationEvent: SingleLiveEvent<PopupType> = SingleLiveEvent()
    private val progressSource: SubscriptionRepository = SubscriptionRepository()
    val loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    init {
        viewModelScope.launch {
            if (wordListRepository.isShowPopup(PopupType.WORD_LIST)) {
                navigationEvent.setValue(PopupType.WORD_LIST)
                // The popup is marked as opened only after the navigation event has been emitted.
                wordListRepository.onPopupOpened(PopupType.WORD_LIST)
            }
            // This runs after the popup check in the same coroutine, so the popup event can be
            // emitted before loading is set.
            loading.value = progressSource.isSubscriptionActive()
        }

    }
}
