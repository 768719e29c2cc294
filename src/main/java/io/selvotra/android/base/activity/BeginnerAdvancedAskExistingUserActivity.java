/*
 * Lets the user pick a beginner or advanced starting level for a course and returns the choice to
 * the caller as an activity result. onCreate takes the course from saved state or, failing that,
 * looks it up by the UUID in the launch Intent, and closes at once when neither gives one. It then
 * fills the two descriptions, the badges and the flag from that course. Each button stores the
 * chosen StartingLevel in the result Intent through finishWithLevel. onSaveInstanceState writes
 * the course back so a recreated screen skips the lookup.
 */
package io.selvotra.android.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.model.CourseRegisterParameters;

import io.selvotra.android.base.TextKeys;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.base.data.model.CourseInfo;
import io.selvotra.android.base.databinding.BeginnerAdvancedBinding;
import io.selvotra.android.base.utils.AppSettings;
import io.selvotra.android.base.utils.Checks;
import io.selvotra.android.base.utils.CourseManager;
import io.selvotra.android.base.utils.FlagUtils;
import io.selvotra.android.business.utils.AnalyticsManager;

import java.util.HashMap;

public class BeginnerAdvancedAskExistingUserActivity extends BaseActivity {

    /**
     * The caller reads the chosen CourseRegisterParameters.StartingLevel from the result Intent
     * under this key.
     */
    public static String STARTING_LEVEL_EXTRA = "io.selvotra.android.base.activity.BeginnerAdvancedAskExistingUserActivity.RESULT_STARTING_LEVEL";

    /**
     * Bundle key under which the course is saved, wrapped in a HeavyState.
     */
    private static final String KEY_COURSE = "io.selvotra.android.base.activity.BeginnerAdvancedAskExistingUserActivity.KEY_COURSE";

    private CourseInfo course;

    /**
     * Sets RESULT_OK with the level before finishing; leaving the screen any other way sets no
     * result here.
     */
    private void finishWithLevel(CourseRegisterParameters.StartingLevel level) {
        log.info("done() " + level);
        Intent i = new Intent();
        i.putExtra(STARTING_LEVEL_EXTRA, level);
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BeginnerAdvancedBinding binding = BeginnerAdvancedBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A saved course takes priority, so the UUID lookup below runs only on a first start or
        // when nothing was restored.
        if (savedInstanceState != null) {
            HeavyState<CourseInfo> hs = savedInstanceState.getParcelable(KEY_COURSE);

            course = hs.getValue();
        }

        if (course == null) {
            String uuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");
            if (!TextUtils.isEmpty(uuid)) {
                course = (CourseInfo) CourseManager.getInstance().getCourse(uuid);
            }
        }

        // Without a course the descriptions cannot be filled, so the screen closes without setting
        // a result.
        if (course == null) {
            log.error("no course");

            finish();
            return;
        }

        // Reset on every creation; only the advanced button turns it back on, so every other exit
        // leaves it false.
        AppSettings.getInstance().setAdvancedMode(false);

        binding.beginnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.info("onBeginner()");

                finishWithLevel(CourseRegisterParameters.StartingLevel.BEGINNER);
            }
        });

        binding.advancedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log.info("onAdvanced()");
                AppSettings.getInstance().setAdvancedMode(true);
                AnalyticsManager.getInstance().trackEvent("ft_start", null);
                finishWithLevel(CourseRegisterParameters.StartingLevel.ADVANCED);
            }
        });

        // Both description texts share this map, which fills their "tl" placeholder with the
        // course's target language.
        HashMap<String, String> map = new HashMap<>();
        map.put("tl", course.targetLanguage);
        binding.advancedDescription.setXmlResource(TextKeys.ADVANCED_TEXT, map);

        binding.beginnerDescription.setXmlResource(TextKeys.BEGINNER_TEXT, map);

        binding.beginnerText.setXml(course.beginnerXml);
        binding.advancedText.setXml(course.advancedXml);

        // The two badges are checked separately; a type of "new" shows one and a type of "short"
        // shows the other, and any other type hides both.
        if (Checks.equalsValue(course.type, "new")) {
            binding.newBadge.setVisibility(View.VISIBLE);
        } else {
            binding.newBadge.setVisibility(View.GONE);
        }

        if (Checks.equalsValue(course.type, "short")) {
            binding.shortBadge.setVisibility(View.VISIBLE);
        } else {
            binding.shortBadge.setVisibility(View.GONE);
        }

        // A null resource means no flag exists for the language; INVISIBLE hides the image but
        // keeps its space in the layout.
        Integer fluency = FlagUtils.getFlagResource(null, course.targetLanguage);
        if (fluency != null) {
            binding.levelImage.setImageResource(fluency);
        } else {
            binding.levelImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_COURSE, new HeavyState<>(course));

        super.onSaveInstanceState(outState);
    }
}
