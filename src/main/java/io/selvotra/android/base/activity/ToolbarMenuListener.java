package io.selvotra.android.base.activity;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.ids.WordListLoader;
import app.ui.popup.SortPopup;
import common.IdRes;
import io.selvotra.android.insights.activity.WordListActivityV2;

/**
 * Handles the sort item of the word list toolbar menu. Other items return false so they are left
 * to other handlers.
 */
class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {

    final WordListActivityV2 owner;

    ToolbarMenuListener(WordListActivityV2 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == IdRes.sort) {

            // The activity is both context and SortListener, so the chosen sort comes back to its
            // setSort methods. The current mode is the last result of its word list loader (id 1),
            // which exists only after the first load.
            WordListLoader loader = (WordListLoader) LoaderManager.getInstance(owner).<WordListLoader.WordList>getLoader(1);
            if (loader != null && loader.getResult() != null) {
                new SortPopup(this.owner, this.owner, loader.getResult()).show(owner.toolbar);
            }

            MixpanelAnalytics.trackScreen("App Screen Loaded", "word-list-sorting-menu", null);
            Analytics.track("word-list", "open", "word-list-sorting-menu");

            return true;
        } else {
            return false;
        }
    }

}
