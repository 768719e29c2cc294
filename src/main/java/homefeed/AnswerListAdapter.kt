/*
 * Shows one question as a scrolling list: a free-text row first, then one card per answer in the
 * question's answer order. The row count and view type both come from position, with position 0 as
 * the free-text row and every later position mapped back to answers[position - 1]. Binding also
 * writes back into the shared question: the free-text row stores its shown text in
 * question.feedback and each card stores its text in answer.userText. Tapping a card passes the
 * question and that answer to the listener.
 */
package homefeed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding2.FrameCardBinding
import app.databinding2.FrameTextBinding
import app.login.QuestionFragment.Answer
import app.login.QuestionFragment.Question
import app.resources.Ids
import app.util.UiUtils

/**
 * The question is read on every bind, so the list reflects its answers and fields at bind time.
 */
class AnswerListAdapter(
    private val context: Context,
    private var question: Question,
    private val listener: OnAnswerSelectedListener,
) : RecyclerView.Adapter<AnswerListAdapter.BaseViewHolder>() {

    interface OnAnswerSelectedListener {

        fun onAnswerSelected(question: Question, answer: Answer?)
    }

    abstract inner class BaseViewHolder(
        private val view: View,
    ): RecyclerView.ViewHolder(view)

    inner class FreeTextViewHolder(
        private val binding: FrameTextBinding,
    ): BaseViewHolder(binding.root) {

        /**
         * The title is set first so that the text read back on the next line is the newly bound
         * text.
         */
        fun bindOther() {
            binding.title.setXmlResource(question.count, question.hints)
            // Stores the displayed prompt on the question itself, so the question object changes
            // whenever this row is bound.
            question.feedback = binding.title.text.toString()
        }
    }

    inner class AnswerViewHolder(
        private val binding: FrameCardBinding,
    ): BaseViewHolder(binding.root) {

        /**
         * Sets the title, wires the click, copies the shown text into the answer, then picks an
         * icon.
         */
        fun bindAnswer(answer: Answer) {
            binding.title.setXml(answer.position)
            // Clicking the card hands the listener the current question and this answer.
            binding.container.setOnClickListener { listener.onAnswerSelected(question, answer) }
            // Must run after setXml so it captures the text just bound, not a recycled row's old
            // text.
            answer.userText = binding.title.text.toString()
            // The returned attribute is resolved against the context before it is used as an image
            // resource.
            val res: Int = resolveAnswerRes(answer.id)
            if (res != 0) {
                binding.cardIcon.setImageResource(
                    UiUtils.resolveAttributeResourceId(context, res)
                )
                binding.cardIcon.visibility = View.VISIBLE
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so cards with and without
                // icons keep their text aligned.
                binding.cardIcon.visibility = View.INVISIBLE
            }
        }
    }

    // Icon attribute for an answer key, 0 if the answer has no icon
    private fun resolveAnswerRes(key: String): Int {
        // Several keys share an icon, for example "business" and "career" both give iconCareer.
        // Any key not listed falls to 0.
        return when (key) {
            "always_more" -> Ids.iconAlwaysMore
            "integrate_country" -> Ids.iconIntegrateCountry
            "enjoy_learning_languages" -> Ids.iconEnjoyLearningLanguages
            "social_media" -> Ids.iconSocialMedia
            "love_country" -> Ids.iconLoveCountry
            "connect_friends_family" -> Ids.iconFriendsFamily
            "career" -> Ids.iconCareer
            "health" -> Ids.iconHealth
            "business" -> Ids.iconCareer
            "pass_exam" -> Ids.iconPassExam
            "you_tube" -> Ids.iconYouTube
            "podcast" -> Ids.iconPodcast
            "online_ads" -> Ids.iconOnlineAds
            "education" -> Ids.iconPassExam
            "brain_training" -> Ids.iconBrainTraining
            "friends_family" -> Ids.iconFriendsFamily
            "18" -> Ids.iconAge18
            "65" -> Ids.iconAge65
            "law" -> Ids.iconLaw
            "1_3y" -> Ids.iconDuration1To3Years
            "1_6m" -> Ids.iconDuration1To6Months
            "arts" -> Ids.iconEnjoyLearningLanguages
            "18_24" -> Ids.iconAge18To24
            "25_34" -> Ids.iconAge25To34
            "35_44" -> Ids.iconAge35To44
            "45_54" -> Ids.iconAge45To54
            "55_64" -> Ids.iconAge55To64
            "6_12m" -> Ids.iconDuration6To12Months
            "other" -> Ids.iconOther
            "upcoming_trip" -> Ids.iconUpcomingTrip
            "government" -> Ids.iconGovernment
            "architecture" -> Ids.iconArchitecture
            "blog_post" -> Ids.iconGovernment
            "web_search" -> Ids.iconWebSearch
            "set_goal" -> Ids.iconSetGoal
            "app_store" -> Ids.iconAppStore
            "science" -> Ids.iconScience
            else -> 0
        }
    }

    override fun getItemCount(): Int {
        // The extra row is the free-text row, so three answers give four rows and an empty answer
        // list still shows one row.
        return question.answers.size + 1
    }

    /**
     * Type 0 goes to the free-text holder and type 1 to an answer card. onCreateViewHolder relies
     * on these same two values.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 0 // free text is always first
        }
        return 1
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        if (holder is FreeTextViewHolder) {
            holder.bindOther()
        } else if (holder is AnswerViewHolder) {
            // Subtracts one to skip the free-text row, so position 3 binds answers[2].
            holder.bindAnswer(question.answers[position - 1])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        // Any type other than 0 gets an answer card.
        if (viewType == 0) {
            val binding = FrameTextBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
            return FreeTextViewHolder(binding)
        }
        val binding = FrameCardBinding.inflate(
            LayoutInflater.from(context), parent, false
        )
        return AnswerViewHolder(binding)
    }
}
