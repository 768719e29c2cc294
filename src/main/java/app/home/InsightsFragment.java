/*
 * Shows the insights menu as a two-column grid and opens the feature screen for each tapped item.
 * It logs the screen opening and every feature click. On a fresh creation, a page argument of
 * vocabulary or history jumps straight to that screen. The context argument read at start is sent
 * with the open event.
 */
package app.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;

import app.analytics2.Analytics;
import app.analytics2.MixpanelAnalytics;
import app.course.adapter.MenuAdapter;
import app.view.binding.InsightsBinding;

import common.IntentFactory;

public class InsightsFragment extends BaseSettingsFragment implements MenuAdapter.MenuListener {
    /**
     * Arguments key for the context string that goes with the open event; with no arguments or no
     * entry, null is sent.
     */
    public static String argContextKey = "io.selvotra.android.hub.fragment.HubContentFragment.ARG_CONTEXT";

    @Override
    public String getScreenName() {
        return "Insights";
    }

    @Override
    protected void onFragmentStart() {
        super.onFragmentStart();
        String context = getArguments() != null ? getArguments().getString(argContextKey) : null;
        Analytics.trackEvent("insights", "open", context);
    }

    @Override
    public void onMenuItemClick(@NonNull MenuAdapter.MenuItem2 item) {
        // Starts empty, so an item type not listed below opens nothing but still logs a click with
        // an empty target name.
        String screenName = "";
        switch (item.getType()) {
            case LEARNED_WORDS:
                startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.LearnedWordsActivity"));
                screenName = "Learned Words";
                break;
            case CALENDAR:
                // Only the calendar receives an extra, which names insights as its context.
                Intent i = IntentFactory.create(activity, "io.selvotra.android.insights.activity.CalendarActivity");
                i.putExtra("io.selvotra.android.base.ActivityHelper.EXTRA_CONTEXT", "insights");
                startActivity(i);
                screenName = "Calendar";
                break;
            case HISTORY:
                startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.HistoryActivity"));
                screenName = "History";
                break;
            case LAB:
                startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.KnowledgeLabActivity"));
                screenName = "Knowledge Lab";
                break;
            case VOCABULARY:
                startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.InsightsVocabularyActivity"));
                screenName = "Vocabulary";
                break;
            case WORDLIST:
                startActivity(IntentFactory.create(activity, "io.selvotra.android.insights.activity.WordListActivityV2"));
                screenName = "Word List / Playlist";
                break;
        }
        // Logged after the switch for every item, with this screen's name and the target's display
        // name.
        MixpanelAnalytics.trackScreen("Feature Clicked", getScreenName(), MapUtils.mapOf("Target Screen Name", screenName));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InsightsBinding binding = InsightsBinding.inflate(inflater);

        // The jump runs only on first creation. After a configuration change savedInstanceState is
        // non-null, so the page is not opened again.
        if (savedInstanceState == null) {
            if (getArguments() != null && getArguments().containsKey("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE")) {
                String page = getArguments().getString("io.selvotra.android.fragment.HubProgressFragment.EXTRA_PAGE");
                // Only vocabulary and history are handled; any other page value is ignored and the
                // menu shows as usual.
                if ("vocabulary".equals(page)) {
                    Intent startIntent = IntentFactory.create(activity, "io.selvotra.android.insights.activity.InsightsVocabularyActivity");
                    startActivity(startIntent);
                } else if ("history".equals(page)) {
                    Intent startIntent = IntentFactory.create(activity, "io.selvotra.android.insights.activity.HistoryActivity");
                    startActivity(startIntent);
                }
            }
        }

        // The adapter reports taps back through this fragment as its MenuListener.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        binding.recyclerView.setAdapter(new MenuAdapter(activity, this));

        return binding.getRoot();
    }
}
