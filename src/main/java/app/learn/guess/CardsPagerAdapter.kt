package app.learn.guess

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import io.selvotra.android.learn.model.LearnCardsModel

/**
 * The guess game's card pager: one LearnCardFragment a card, which finds its card in the shared
 * view model by the id in its arguments. The list is the one the cards state holds, so inserted
 * and removed cards are seen through notifyItemInserted/Removed.
 */
class CardsPagerAdapter(fragment: Fragment, private val cards: List<LearnCardsModel.Card>) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = cards.size

    override fun getItemId(position: Int): Long = cards[position].question.id

    override fun containsItem(itemId: Long): Boolean = cards.any { it.question.id == itemId }

    override fun createFragment(position: Int): Fragment {
        val fragment = LearnCardFragment()
        fragment.arguments = Bundle().apply {
            putLong(LearnCardFragment.Extras.CARD_ID, cards[position].question.id)
        }
        return fragment
    }
}
