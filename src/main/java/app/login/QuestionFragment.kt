/*
 * Shows one registration question as a list of answers. A caller passes a Question to setQuestion
 * before the fragment is created, and onCreate copies it into a QuestionViewModel. onCreateView
 * then builds an AnswerListAdapter from the view model's question, with this fragment as the
 * selection listener. The view model keeps the question when the fragment is recreated and the
 * private field starts empty.
 */
package app.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding2.RecyclerFrameBinding2
import auth.AuthActivity
import homefeed.AnswerListAdapter
import java.util.HashMap

abstract class QuestionFragment<T : AuthActivity> : BaseRegistrationFragment<T>(),
  AnswerListAdapter.OnAnswerSelectedListener {
  val viewModel: QuestionViewModel by viewModels()
  lateinit var binding: RecyclerFrameBinding2
  private lateinit var question: Question

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // When setQuestion was not called, as after recreation, the question the view model already
    // holds stays in place.
    if (::question.isInitialized) {
      viewModel.question = question
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    binding = RecyclerFrameBinding2.inflate(inflater)
    // Without a question there is nothing to show, so the screen is closed.
    if (viewModel.question == null) {
      registrationActivity.finish()
      return binding.root
    }
    // The question cannot be null here, because the null case returned above.
    binding.recyclerView.adapter = AnswerListAdapter(activity, viewModel.question!!, this)
    binding.recyclerView.layoutManager = LinearLayoutManager(activity)
    return binding.root
  }

  /**
   * Uses 0 when no question is set.
   */
  override fun getTitleResId(): Int = viewModel.question?.position ?: 0

  fun setQuestion(question: Question) {
    this.question = question
  }

  class Answer(
    val id: String,
    val position: Int
  ) {
    var userText: String = ""
  }

  class Question(
    val id: String,
    val position: Int,
    val count: Int,
    val answers: Array<Answer>,
    val hints: HashMap<String, String>?
  ) {
    var feedback: String = ""

    /**
     * Two questions are equal only when their ids match, whatever their answers or feedback hold.
     */
    override fun equals(other: Any?): Boolean {
      return if (other is Question) {
        other.id == id
      } else super.equals(other)
    }
  }

  class QuestionViewModel : ViewModel() {
    var question: Question? = null
  }
}
