package io.selvotra.android.base.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import io.selvotra.android.base.ViewIds;
import io.selvotra.android.base.dialog.SortDialog;
import io.selvotra.android.base.utils.AnalyticsTracker;
import io.selvotra.android.base.utils.EventTracker;

/**
 * Handles the sort item of the word list toolbar menu. Other items return false so they are left
 * to other handlers.
 */
class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

    final WordListActivity owner;

    ToolbarMenuListener(WordListActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == ViewIds.action_sort) {

            // The activity is both context and SortListener, so the chosen sort comes back to its
            // onSort methods. The current mode is passed along.
            new SortDialog(this.owner, this.owner, this.owner.sortMode).show(owner.toolbar);

            AnalyticsTracker.getInstance().trackScreen("word-list-sorting-menu");
            EventTracker.getInstance().logEvent("open", "word-list", "word-list-sorting-menu");

            return true;
        } else {
            return false;
        }
    }

}
