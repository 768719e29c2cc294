package homefeed

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.data.CoursesTable
import app.databinding2.CaptionTextBinding
import app.databinding2.FlagImageBinding
import app.databinding2.FrameLinearBinding
import app.databinding2.TitleTextBinding
import homefeed.HomeItemAdapter.HomeItem.ItemType
import app.resources.DrawableIds
import resources.StringIds

/**
 * Adapter for the home list, which mixes title, language, request and welcome rows. Each row kind
 * gets its own view holder, picked by its ItemType code.
 */
class HomeItemAdapter(private val context: Context,
                      items: List<HomeItemAdapter.HomeItem>,
                      private val listener: HomeItemAdapter.HomeItemListener
) : RecyclerView.Adapter<HomeItemAdapter.HomeViewHolder<HomeItemAdapter.HomeItem, ViewBinding>>() {
  private var items = items

  /**
   * Method used to retrieve the adapter context.
   *
   * @return      The context.
   */
  fun getContext() = context

  /**
   * Method used to retrieve the adapter listener.
   *
   * @return      The {@link HomeItemListener}.
   */
  fun getListener() = listener

  /**
   * position indexes the list currently held. setItems swaps it out wholesale.
   */
  override fun onBindViewHolder(holder: HomeViewHolder<HomeItem, ViewBinding>, position: Int)
      = holder.bind(items[position])

  override fun getItemCount(): Int = items.size

  /**
   * The view type is the item's ItemType code, which onCreateViewHolder maps back to a holder.
   */
  override fun getItemViewType(position: Int): Int = items[position].getType().code

  @Suppress("UNCHECKED_CAST")
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder<HomeItem, ViewBinding> {
    // first throws NoSuchElementException if no entry has this code.
    val itemType = ItemType.entries.first { it.code == viewType }
    // The cast is unchecked. Each holder binds only its own item class, so an item whose getType
    // does not match its class fails with ClassCastException in bind.
    return when(itemType) {
      ItemType.TITLE -> TitleViewHolder(parent)
      ItemType.SOURCE_LANGUAGE -> SourceLanguageViewHolder(parent)
      ItemType.TARGET_LANGUAGE -> TargetLanguageViewHolder(parent)
      ItemType.REQUEST -> RequestViewHolder(parent)
      ItemType.WELCOME -> WelcomeViewHolder(parent)
    } as HomeViewHolder<HomeItem, ViewBinding>
  }

  @SuppressLint("NotifyDataSetChanged")
  fun setItems(value: List<HomeItem>) {
    // The list is stored as given, and every row is rebound because no difference is computed.
    this.items = value
    notifyDataSetChanged()
  }

  /**
   * Represents a list item in the RecyclerView.
   */
  interface HomeItem {
    /**
     * Method used to retrieve the item type.
     *
     * @return      The {@link ItemType}.
     */
    fun getType(): ItemType

    /**
     * Represents the type of item in the RecyclerView.
     *
     * @property  code      The unique item code.
     */
    enum class ItemType(val code: Int) {
      /**
       * These codes double as RecyclerView view types, so each must be unique.
       */
      TITLE(1),
      SOURCE_LANGUAGE(2),
      TARGET_LANGUAGE(3),
      REQUEST(4),
      WELCOME(5)
    }
  }

  /**
   * Listener used to handle events fired by the RecyclerView.
   */
  interface HomeItemListener {
    /**
     * Called when the {@link TARGET_LANGUAGE} item was clicked.
     *
     * @property  item                  The {@link TARGET_LANGUAGE} item that was clicked.
     */
    fun onTargetLanguageClicked(item: TargetLanguageItem)

    /**
     * Called when the {@link REQUEST} item was clicked.
     */
    fun onRequestClicked()

    /**
     * Called when the {@link SOURCE_LANGUAGE} item was clicked.
     *
     * @property  item                  The {@link SOURCE_LANGUAGE} item that was clicked.
     */
    fun onSourceLanguageClicked(item: SourceLanguageItem)
  }

  /**
   * Represents a custom request list item.
   */
  class RequestItem : HomeItem {
    override fun getType(): ItemType = ItemType.REQUEST
  }

  /**
   * Represents a "REQUEST" list item.
   *
   * @property  binding           The binding for the layout.
   */
  inner class RequestViewHolder(parent: ViewGroup) : HomeViewHolder<RequestItem, FrameLinearBinding>(
    binding = FrameLinearBinding
      .inflate(LayoutInflater.from(getContext()), parent, false)
  ) {
    override fun bind(item: RequestItem) {
      /**
       * Called when the user clicks the "Request" item.
       *
       * @param   view            The "Request" item view.
       */
      fun openRequest(adapter: HomeItemAdapter, view: View) =
        adapter.getListener().onRequestClicked()

      // The listener is looked up through the adapter when the click happens.
      binding.content.setOnClickListener { view -> openRequest(this@HomeItemAdapter, view) }
    }
  }

  /**
   * Represents a language that the user can select as the language "from".
   *
   * @property  languageCode      The language code.
   * @property  flagCode          The flag code.
   */
  class SourceLanguageItem(private val languageCode: String, private val flagCode: String) : HomeItem {
    override fun getType(): ItemType = ItemType.SOURCE_LANGUAGE
    fun getFlagCode() = flagCode
    fun getLanguageCode() = languageCode
  }

  /**
   * Represents a "SOURCE_LANGUAGE" list item.
   *
   * @property  binding               The binding for the layout.
   */
  inner class SourceLanguageViewHolder(parent: ViewGroup) : HomeViewHolder<SourceLanguageItem, FlagImageBinding>(
    binding = FlagImageBinding
      .inflate(LayoutInflater.from(getContext()), parent, false)
  ) {
    override fun bind(item: SourceLanguageItem) {
      /**
       * Called when the user clicks the source language.
       *
       * @param     adapter       The {@link HomeItemAdapter} for @c view.
       * @param     item          The {@link SourceLanguageItem} that was clicked.
       * @param     view          The {@link SOURCE_LANGUAGE} item view.
       */
      fun openSourceLanguage(adapter: HomeItemAdapter, item: SourceLanguageItem, view: View) =
        adapter.getListener().onSourceLanguageClicked(item)

      // Source rows always use the selected and highlighted background, show the image and hide
      // the divider.
      binding.name.setLocalizedText(StringIds.languageLabel, item.getLanguageCode(), null)
      binding.content.setBackgroundResource(DrawableIds.selectedHighlightedBackground)
      binding.content.setOnClickListener { view -> openSourceLanguage(this@HomeItemAdapter, item, view) }
      binding.line.visibility = View.GONE
      binding.flag.setFlagCode(item.getFlagCode())
      binding.icon.visibility = View.VISIBLE
    }
  }

  /**
   * Represents a language that the user can select to learn.
   *
   * @property  course          The {@link CoursesTable} row.
   */
  class TargetLanguageItem(private val course: CoursesTable) : HomeItem {
    /**
     * Both flags start false. After changing them the row must be rebound before its background
     * updates.
     */
    private var selected = false
    private var highlighted = false

    override fun getType(): ItemType = ItemType.TARGET_LANGUAGE
    fun getCourse() = course
    fun isSelected() = selected
    fun isHighlighted() = highlighted
    fun setSelected(value: Boolean) { this.selected = value }
    fun setHighlighted(value: Boolean) { this.highlighted = value }
  }

  /**
   * Represents a "TARGET_LANGUAGE" list item.
   *
   * @property  binding             The binding for the layout.
   */
  inner class TargetLanguageViewHolder(parent: ViewGroup) : HomeViewHolder<TargetLanguageItem, FlagImageBinding>(
    binding = FlagImageBinding
      .inflate(LayoutInflater.from(getContext()), parent, false)
  ) {
    override fun bind(item: TargetLanguageItem) {
      /**
       * Called when the user clicks the target language.
       *
       * @param     adapter       The {@link HomeItemAdapter} for @c view.
       * @param     item          The {@link TargetLanguageItem} that was clicked.
       * @param     view          The {@link TARGET_LANGUAGE} item view.
       */
      fun openTargetLanguage(adapter: HomeItemAdapter, item: TargetLanguageItem, view: View) =
        adapter.getListener().onTargetLanguageClicked(item)

      binding.name.setLocalizedText(StringIds.languageLabel, item.getCourse().languageTo, null)
      // Four backgrounds come from the two flags. Both set picks the combined one, and neither set
      // picks the default.
      binding.content.setBackgroundResource(
        if (item.isSelected() && item.isHighlighted()) DrawableIds.selectedHighlightedBackground
        else if (item.isSelected()) DrawableIds.selectedBackground
        else if (item.isHighlighted()) DrawableIds.highlightedBackground
        else DrawableIds.defaultBackground
      )
      // Set on every bind because holders are reused for other items.
      binding.content.setOnClickListener { view -> openTargetLanguage(this@HomeItemAdapter, item, view) }
      // Highlighted rows hide their divider. All other rows show it.
      binding.line.visibility = if (item.isHighlighted()) View.GONE else View.VISIBLE
      binding.flag.setCoursesTableFlag(item.getCourse())
      binding.icon.visibility = View.GONE
    }
  }

  /**
   * Represents a custom title list item.
   *
   * @property  titleRes        The string resource for the title.
   * @property  extras          The extras to add to the @c titleRes.
   */
  class TitleItem(private val titleRes: Int, private val extras: Map<String, String>? = null) : HomeItem {
    override fun getType(): ItemType = ItemType.TITLE
    fun getTitleRes() = titleRes
    fun getExtras() = extras
  }

  /**
   * Represents a list item with a title.
   *
   * @property  binding           The binding for the layout.
   */
  inner class TitleViewHolder(parent: ViewGroup) : HomeViewHolder<TitleItem, TitleTextBinding>(
    TitleTextBinding.inflate(LayoutInflater.from(getContext()), parent, false)
  ) {
    /**
     * extras may be null, which is the default when a TitleItem is built without them.
     */
    override fun bind(item: TitleItem) = binding.name.setXmlResource(item.getTitleRes(), item.getExtras())
  }

  /**
   * Represents a list item in the RecyclerView.
   *
   * @property  binding         The binding for the item layout.
   */
  abstract class HomeViewHolder<T : HomeItem, R : ViewBinding>(val binding: R)
    : RecyclerView.ViewHolder(binding.root) {

    /**
     * Method used to bind the item data to the views.

     * @property  item            The {@link HomeItem} to use for binding.
     */
    abstract fun bind(item: T)
  }

  /**
   * Represents a list item that shows a welcome message.
   */
  class WelcomeItem(private val xmlRes: Int) : HomeItem {

    override fun getType(): ItemType = ItemType.WELCOME

    /**
     * Method used to retrieve the XML resource associated with the item.
     *
     * @return      The resource id of the XML resource.
     */
    fun getXmlRes() = xmlRes
  }

  /**
   * Represents a list item that shows a welcome message.
   *
   * @property  binding               The binding for the layout.
   */
  inner class WelcomeViewHolder(parent: ViewGroup) : HomeViewHolder<WelcomeItem, CaptionTextBinding>(
    binding = CaptionTextBinding
      .inflate(LayoutInflater.from(getContext()), parent, false)
  ) {
    override fun bind(item: WelcomeItem) = binding.name.setXml(item.getXmlRes())
  }
}
