/*
 * Shows one notification's rich content. The body text comes from a string resource id in the
 * extras, and the toolbar title is set in onPostCreate from a second id. The body is parsed with
 * bold markup styling into items, which are shown in a vertical RecyclerView.
 */
package io.selvotra.android.notificationhub

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import app.guessinput.MarkupParser
import app.guessinput.SpanStyleBuilder
import app.util.Typefaces
import io.selvotra.android.base.activity.BaseActivity
import io.selvotra.android.notificationhub.databinding.NotificationOpenedBinding

class NotificationOpenedActivity : BaseActivity() {
    companion object {
        const val EXTRA_TITLE = "io.selvotra.android.notificationhub.NotificationOpenedActivity.EXTRA_TITLE"
        const val EXTRA_TEXT = "io.selvotra.android.notificationhub.NotificationOpenedActivity.EXTRA_TEXT"
    }

    private lateinit var binding: NotificationOpenedBinding

    override fun showsNavigationIcon(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NotificationOpenedBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 0 is the default when the extra is absent, so the screen closes at once if no body
        // resource was passed.
        val textRes = intent.getIntExtra(EXTRA_TEXT, 0)
        if (textRes == 0) {
            finish()
            return
        }

        val spanStyleBuilder = SpanStyleBuilder()
        // Passing the bold font weight to the style builder makes the parser's styled spans render
        // bold in the loaded items.
        spanStyleBuilder.setIntAttrOne(Typefaces.FontWeight.BOLD.i)
        val parser = MarkupParser(this, spanStyleBuilder)

        val loader = RichTextLoader(parser)
        val ll = loader.loadItems(textRes)
        val l = ArrayList<NotificationsAdapter.HubItem>()
        for (it in ll) {
            // The !! throws if the loader yields a null entry.
            l.add(NotificationsAdapter.HubItem(it!!))
        }

        binding.recyclerView.adapter = NotificationsAdapter(this, l)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        if (intent.hasExtra(EXTRA_TITLE)) {
            val parser = MarkupParser(this)
            toolbar.title = parser.parse(getString(intent.getIntExtra(EXTRA_TITLE, 0)))
        }
    }
}
