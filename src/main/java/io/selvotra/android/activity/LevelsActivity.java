/*
 * Shows the learner's level progress for the account's current course. onCreate looks up the
 * course's stats and fills the title and description templates with level and word counts. It then
 * builds one grid item per level, each marked as passed, current or upcoming. If no course or
 * level info can be found, the screen closes at once, so every later step can assume course and
 * levelsInfo are non-null.
 */
package io.selvotra.android.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.R;
import io.selvotra.android.adapter.LevelsAdapter;
import io.selvotra.android.data.CourseStats;
import app.data.Course;
import app.util.UiUtils;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.utils.CourseStatsManager;
import io.selvotra.android.base.view.SelvotraTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LevelsActivity extends BaseActivity {
    private CourseStats course;
    private CourseStats.LevelsInfo levelsInfo;

    private SelvotraTextView titleView;
    private SelvotraTextView descView;
    private RecyclerView levelsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_levels);

        // A missing course and missing stats both leave levelsInfo null, and both lead to the
        // finish below.
        Course l = AccountManager.getInstance().getCourse();

        if (l != null) {
            course = CourseStatsManager.getInstance().getCourseStats(l);

            if (course != null) {
                levelsInfo = course.getLevelsInfo();
            }
        }

        // finish() does not stop this method, so the return is needed. Without it the view lookups
        // and levelsInfo calls below would still run.
        if (levelsInfo == null) {
            log.error("no levels info");
            finish();
            return;
        }

        log.debug(String.valueOf(levelsInfo));

        titleView = (SelvotraTextView) UiUtils.findActivityView(this, R.id.titleText);
        descView = (SelvotraTextView) UiUtils.findActivityView(this, R.id.descText);
        levelsList = (RecyclerView) UiUtils.findActivityView(this, R.id.list);

        {
            HashMap<String, String> vars = new HashMap<>();
            vars.put("level", String.valueOf(levelsInfo.getCurrentLevel()));
            vars.put("total_levels", String.valueOf(levelsInfo.getTotalLevels()));
            titleView.setXmlResource(R.string.label_levels_overview, vars);
        }

        {
            HashMap<String, String> vars = new HashMap<>();
            vars.put("words", String.valueOf(course.getWordsLearned()));
            // Words still needed are next-level words minus current-level words: 300 - 250 gives
            // 50. If the result is zero or negative (500 - 500), the text shows 100 instead.
            int to_next = levelsInfo.getNextLevelWords() - levelsInfo.getCurrentLevelWords();
            vars.put("words_to_next_level", String.valueOf(to_next > 0 ? to_next : 100));
            descView.setXmlResource(R.string.text_levels_overview, vars);
        }


        // build the levels information view
        GridLayoutManager llm = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        llm.setAutoMeasureEnabled(true);

        levelsList.setLayoutManager(llm);
        levelsList.setNestedScrollingEnabled(false);
        levelsList.setFocusable(false);

        List<LevelsAdapter.LevelItem> list = new ArrayList<>();

        // Levels are numbered from 1 to the total, inclusive. With a total of 0 the list stays
        // empty.
        for (int i = 1; i <= levelsInfo.getTotalLevels(); i++) {
            int state;

            // 1 = current level, 2 = upcoming level, 0 = passed level
            if (i == levelsInfo.getCurrentLevel()) {
                state = 1;
            } else if (i > levelsInfo.getCurrentLevel()) {
                state = 2;
            } else {
                state = 0;
            }

            LevelsAdapter.LevelItem ls = new LevelsAdapter.LevelItem(i, state);

            // Unlocking is separate from state, so a level above the current one still counts as
            // unlocked if getUnlockedLevels reaches it.
            ls.setUnlocked(i <= levelsInfo.getUnlockedLevels());

            // Only the current level's item gets a progress value and a maximum set here.
            if (i == levelsInfo.getCurrentLevel()) {
                ls.setProgress(levelsInfo.getCurrentLevelWords());
                ls.setMax(levelsInfo.getNextLevelWords());
            }

            list.add(ls);
        }

        LevelsAdapter ad = new LevelsAdapter(this, list);
        levelsList.setAdapter(ad);
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }
}
