/*
 * Shows the current course's study history as a graph plus a list of active days, over one, two or
 * four weeks. onCreate loads the course and its learning totals and sets up the list and three
 * range tabs. It fills in the total study time and draws the one-week range. loadGraph builds one
 * HistoryDay per day counting back from today and turns each into graph stats; days with any units
 * also become list entries, marked with how they join their neighbours and whether they hold the
 * best accuracy or learned count. The three tab listeners share the selected state, and each calls
 * loadGraph with its own day count.
 */
package io.selvotra.android.insights.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.analytics2.Analytics;

import common.StringIds;

import app.data.Course;

import app.binding2.HistoryGraphBinding;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.view.HistoryGraphView;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.LearningTotalsCompat;
import io.selvotra.android.business.utils.AppUtils;
import io.selvotra.android.insights.adapter.HistoryAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.model.HistoryDay;
import app.model.LearningTotals;

import org.joda.time.Days;
import org.joda.time.LocalDate;

import app.progress.Duration;

public class HistoryActivity extends BaseActivity {

    /**
     * Null when the account has no course; summary then stays null and loadGraph produces empty
     * data.
     */
    private Course user;
    private LearningTotals summary;
    private HistoryGraphBinding binding;
    private HistoryAdapter adapter;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "History";
    }

    @Override
    protected void onStarted() {
        super.onStarted();

        Analytics.trackEvent("insights", "open", "history");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        user = AccountManager.getInstance().getCourse();

        if (user != null) {
            summary = LearningTotalsCompat.getLearningTotals(user);
        }

        binding = HistoryGraphBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new HistoryAdapter(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end puts the list's last items at the bottom of the view.
        layoutManager.setStackFromEnd(true);
        binding.recyclerView.setNestedScrollingEnabled(false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);

        // The same weeks string is filled with a different count for each tab: subtitle 4, label
        // 2, footer 1.
        Map<String, String> arg;
        arg = new HashMap<>();
        arg.put("weeks", "4");
        binding.subtitle.setXmlResource(StringIds.weeks, arg);

        arg = new HashMap<>();
        arg.put("weeks", "2");
        binding.label.setXmlResource(StringIds.weeks, arg);

        arg = new HashMap<>();
        arg.put("weeks", "1");
        binding.footer.setXmlResource(StringIds.weeks, arg);

        binding.subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.subtitle.setSelected(true);
                binding.label.setSelected(false);
                binding.footer.setSelected(false);

                loadGraph(7 * 4);
                Analytics.trackEvent("insights", "change_section", "history_4_weeks");
            }
        });

        binding.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.subtitle.setSelected(false);
                binding.label.setSelected(true);
                binding.footer.setSelected(false);

                loadGraph(7 * 2);
                Analytics.trackEvent("insights", "change_section", "history_2_weeks");
            }
        });

        binding.footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.subtitle.setSelected(false);
                binding.label.setSelected(false);
                binding.footer.setSelected(true);

                loadGraph(7 * 1);
                Analytics.trackEvent("insights", "change_section", "history_one_week");
            }
        });

        // The one-week tab starts selected to match the loadGraph(7) call at the end of onCreate.
        binding.footer.setSelected(true);

        if (summary != null) {
            initView();
        } else {
            setDefaultValues();
        }

        loadGraph(7);
    }

    private void initView() {
        log.debug("initView()");
        // A null study time is shown as zero.
        setTimeText(summary.getStudyTime() != null ? summary.getStudyTime() : 0);
    }

    private void setDefaultValues() {
        log.debug("setDefaultValues()");
        setTimeText(0);
    }

    private void setTimeText(long time) {
        log.debug("setTimeText(): " + time);
        // Duration splits the raw time into hours and minutes for the studyTime string's
        // placeholders.
        Duration d = new Duration(time);
        Map<String, String> arg = new HashMap<>();
        arg.put("hrs", String.valueOf(d.getHours()));
        arg.put("mins", String.valueOf(d.getMinutes()));

        binding.caption.setXmlResource(StringIds.studyTime, arg);
    }

    /**
     * range is a count of days; i = 0 is today, so items, and later entries, run newest first.
     */
    private void loadGraph(int range) {
        List<HistoryDay> items = new ArrayList<>();

        LocalDate now = new LocalDate();

        if (user != null) {
            for (int i = 0; i < range; i++) {
                items.add(LearningTotalsCompat.getHistoryDayForTime(user, now.minusDays(i)));
            }
        }

        List<HistoryGraphView.DayStats> grapItems = new ArrayList<>();
        List<HistoryAdapter.HistoryEntry> entries = new ArrayList<>();

        int maxPercent = 0;
        int maxLearnedCount = 0;

        for (HistoryDay day : items) {
            LocalDate d = new LocalDate(day.getTs());
            // Days back from today: today gives 0 and yesterday gives 1.
            int diffDays = Days.daysBetween(d, now).getDays();

            int p = 0;
            int allRepeatsDone = 0;
            int allRepeats = 0;

            if (day.getRepeatUnits() != null) {
                allRepeatsDone = day.getRepeatUnits().getDone();
            }

            if (day.getRepeatUnits() != null) {
                allRepeats = day.getRepeatUnits().getTotal();
            }

            // Share of repeats done, truncated to a whole percent: 7 of 9 gives 77. A day with no
            // repeats keeps 0 and avoids dividing by zero.
            if (allRepeats > 0) {
                p = (int) ((allRepeatsDone / (float) (allRepeats)) * 100);
            }

            int learnedCount = 0;
            int allCountRepeatsPlusNew = 0;

            if (day.getNewUnits() != null) {
                learnedCount = day.getNewUnits().getTotal();
            }

            if (day.getAllUnits() != null) {
                allCountRepeatsPlusNew = day.getAllUnits().getTotal();
            }

            // Every day in the range goes to the graph, including days with no activity.
            grapItems.add(new HistoryGraphView.DayStats(diffDays, learnedCount, p, allCountRepeatsPlusNew));

            // Days with zero units are left out of both the list and the maximum calculations.
            if (allCountRepeatsPlusNew > 0) {
                if (p > maxPercent) {
                    maxPercent = p;
                }
                if (learnedCount > maxLearnedCount) {
                    maxLearnedCount = learnedCount;
                }

                entries.add(new HistoryAdapter.HistoryEntry(allCountRepeatsPlusNew, day.getStudyTime().intValue(), learnedCount, p, d));
            }
        }

        // The range is passed along so the graph can span the full period even when some days are
        // empty.
        binding.graph.setData(grapItems, range);

        // With no active days, the adapter is given an empty list.
        if (entries.size() > 0) {
            List<HistoryAdapter.HistoryEntry> adapterItems = new ArrayList<>();

            // Because entries are newest first, the next entry is an older day and the previous
            // entry is a newer day.
            for (int i = 0; i < entries.size(); i++) {
                HistoryAdapter.HistoryEntry entry = entries.get(i);

                HistoryAdapter.HistoryEntry prevEntry = null;
                if (i > 0) {
                    prevEntry = entries.get(i - 1);
                }
                HistoryAdapter.HistoryEntry nextEntry = null;
                if (i < entries.size() - 1) {
                    nextEntry = entries.get(i + 1);
                }

                // Accuracy line type: 1 for the last (oldest) entry, 0 when the next entry is
                // exactly the day before, 2 when there is a gap. For an entry on the 10th, a next
                // entry on the 9th gives 9 + 1 = 10 and type 0; one on the 7th gives type 2.
                if (nextEntry == null) {
                    entry.setAccuracyLineType(1);
                } else if (AppUtils.isSameDate(nextEntry.getDate().plusDays(1), entry.getDate())) {
                    entry.setAccuracyLineType(0);
                } else {
                    entry.setAccuracyLineType(2);
                }

                // Cards line type mirrors the accuracy one from the other side: 1 for the first
                // (newest) entry, 0 when the previous entry is exactly the day after, 2 otherwise.
                if (prevEntry == null) {
                    entry.setCardsLineType(1);
                } else if (AppUtils.isSameDate(prevEntry.getDate().minusDays(1), entry.getDate())) {
                    entry.setCardsLineType(0);
                } else {
                    entry.setCardsLineType(2);
                }

                // Every entry that ties the maximum is marked; when the maximum is 0, nothing is
                // marked.
                if (maxPercent > 0 && entry.getPercent() == maxPercent) {
                    entry.withMastered(true);
                }

                if (maxLearnedCount > 0 && entry.getLearnedCount() == maxLearnedCount) {
                    entry.withHighlighted(true);
                }

                adapterItems.add(entry);
            }

            adapter.setItems(adapterItems);
        } else {
            adapter.setItems(new ArrayList<HistoryAdapter.HistoryEntry>());
        }
    }
}
