/*
 * Asks a new user to pick a beginner or advanced level for a course, then shows the registration
 * form. The course comes either from saved state or from a cache lookup by the UUID in the intent,
 * and is wrapped in a CourseState that also carries the chosen level. Choosing a level either
 * returns it to a calling activity or animates from the level buttons to a RegistrationFragment;
 * in fast-tracking courses, back undoes that step. When the fragment reports completion, the
 * activity builds the hub and learning intents, closes its task's activities and may open payment.
 * Courses without the fast_tracking tag skip the level choice and show registration at once.
 */
package io.selvotra.android.registration.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.TaskStackBuilder;
import androidx.fragment.app.FragmentTransaction;

import modules.android.lib.base.model.CourseLevel;
import modules.android.lib.registration.R;
import modules.android.lib.registration.databinding.ActivityBeginnerAdvancedAskBinding;

import io.selvotra.android.base.ActivityHelper;
import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.data.DataManager;
import io.selvotra.android.base.data.HeavyState;
import io.selvotra.android.base.data.Tracker;
import io.selvotra.android.base.data.entity.CourseInfo;
import io.selvotra.android.base.utils.AnimUtils;
import io.selvotra.android.base.utils.CourseCache;
import io.selvotra.android.base.utils.LanguageIcons;
import io.selvotra.android.base.utils.Prefs;
import io.selvotra.android.base.utils.TagUtils;
import io.selvotra.android.registration.fragment.LoginFragment;
import io.selvotra.android.registration.fragment.RegistrationFragment;

import java.util.HashMap;

public class BeginnerAdvancedAskActivity extends BaseActivity implements RegistrationFragment.Callbacks {

    /**
     * True when started for a result; in that case picking a level returns it to the caller
     * instead of showing registration.
     */
    private boolean hasCaller;
    /**
     * Taken from the course's fast_tracking tag; only then are the level buttons shown and the
     * back step reversible.
     */
    private boolean fastTracking;
    /**
     * Never null once onCreate passes its check; its level stays null until a button is pressed.
     */
    private CourseState course;
    private ActivityBeginnerAdvancedAskBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityBeginnerAdvancedAskBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (savedInstanceState != null) {
            // Restored state takes priority over the intent, so a level picked before recreation
            // is kept.
            course = ((HeavyState<CourseState>) savedInstanceState.getParcelable("io.selvotra.android.beginneradvanced.BeginnerAdvancedAskActivity.KEY_COURSE")).getData();
        }

        if (course == null) {
            String courseUuid = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_COURSE_UUID");

            if (!TextUtils.isEmpty(courseUuid)) {
                final CourseInfo courseInfo = (CourseInfo) CourseCache.getInstance().getCourse(courseUuid);
                if (courseInfo != null) {
                    // Adapts the cached CourseInfo to CourseState, reading the matching field on
                    // each getter call.
                    course = new CourseState() {
                        @Override
                        String getTitle() {
                            return courseInfo.title;
                        }

                        @Override
                        String getTags() {
                            return courseInfo.tags;
                        }

                        @Override
                        String getSourceLanguage() {
                            return courseInfo.sourceLanguage;
                        }

                        @Override
                        String getTargetLanguage() {
                            return courseInfo.targetLanguage;
                        }

                        @Override
                        String getDescription() {
                            return courseInfo.description;
                        }

                        @Override
                        String getDetails() {
                            return courseInfo.details;
                        }
                    };
                }
            }
        }

        // Reached when there is neither restored state nor a cached course for the given UUID, so
        // there is nothing to show and the screen closes.
        if (course == null) {
            log.error("no course");
            finish();
            return;
        }

        hasCaller = getCallingActivity() != null;

        // Cleared every time this screen is created; goToHome sets it again only for advanced
        // picks in fast-tracking courses.
        Prefs.getInstance().setFastTrackingEnabled(false);

        binding.beginnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onBeginner()");

                course.level = CourseLevel.Level.BEGINNER;
                onDone();
            }
        });

        binding.advancedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.debug("onAdvanced()");

                course.level = CourseLevel.Level.ADVANCED;
                onDone();
            }
        });

        HashMap<String, String> ph = new HashMap<>();
        // The tl placeholder is filled with the target language for both texts.
        ph.put("tl", course.getTargetLanguage());

        binding.doorslamTitle.setXmlWithArgs(R.string.beg_adv_doorslam_title, ph);
        binding.doorslamText.setXmlWithArgs(R.string.beg_adv_doorslam_text, ph);

        binding.courseDescription.setXml(course.getDescription());
        binding.courseDetails.setXml(course.getDetails());

        if (TagUtils.hasTag(course.getTags(), "new")) {
            binding.newLabel.setVisibility(View.VISIBLE);
        } else {
            binding.newLabel.setVisibility(View.GONE);
        }

        if (TagUtils.hasTag(course.getTags(), "short")) {
            binding.shortLabel.setVisibility(View.VISIBLE);
        } else {
            binding.shortLabel.setVisibility(View.GONE);
        }

        Integer icon = LanguageIcons.getIcon(course.getSourceLanguage(), course.getTargetLanguage());
        if (icon != null) {
            binding.courseIcon.setImageResource(icon);
        } else {
            // INVISIBLE keeps the icon's space in the layout, so a language pair with no icon does
            // not shift the other views.
            binding.courseIcon.setVisibility(View.INVISIBLE);
        }

        fastTracking = TagUtils.hasTag(course.getTags(), "fast_tracking");

        // Without fast tracking, the level buttons are hidden and the fragment is created only
        // when there is no saved state, so recreation does not add a second one.
        if (!fastTracking) {
            if (savedInstanceState == null) {
                FragmentTransaction t = H1().a();
                t.o(R.id.fragmentContainer, new RegistrationFragment());
                t.i();
            }

            binding.levelSelection.setVisibility(View.GONE);
            binding.registrationContainer.setVisibility(View.VISIBLE);
        }

        // A level is set here only after a restore, so the registration view and the chosen-level
        // label return as they were.
        if (course.level != null) {
            binding.selectedLevel.setXml(course.getLevelTitle());
            binding.registrationContainer.setVisibility(View.VISIBLE);
            binding.levelSelection.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole CourseState, level included, is saved inside a HeavyState under the same key
        // that onCreate reads back.
        outState.putParcelable("io.selvotra.android.beginneradvanced.BeginnerAdvancedAskActivity.KEY_COURSE", new HeavyState<>(course));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected boolean isToolbarShadowShown() {
        return false;
    }

    @Override
    protected boolean isHomeButtonShown() {
        // The home button appears only while DataManager reports no user.
        return !DataManager.hasUser();
    }

    @Override
    public void onBackPressed() {
        // Back steps from registration to the level choice only in fast tracking; otherwise, or
        // while the level buttons are shown, the default back runs.
        if (binding.registrationContainer.getVisibility() == View.VISIBLE && fastTracking) {
            // Clearing the level makes getSelectedLevel return null and keeps a later restore from
            // skipping the level buttons.
            course.level = null;

            // The label slides down 48 dp while fading out; its onEnd clears the text and resets
            // translation and alpha for the next pick.
            final int h = AnimUtils.dpToPx(this, 48);
            AnimUtils.animate(binding.selectedLevel, true, new AnimUtils.Listener() {
                @Override
                public void onEnd() {
                    binding.selectedLevel.setText("");
                    binding.selectedLevel.setTranslationY(0);
                    binding.selectedLevel.setAlpha(1f);
                }
            }).translationY(h).alpha(0).start();

            // Registration slides down by its own height, then is hidden while the level buttons
            // fade back in from alpha 0.
            AnimUtils.animate(binding.registrationContainer, true, new AnimUtils.Listener() {
                @Override
                public void onEnd() {
                    binding.registrationContainer.setTranslationY(0);
                    binding.registrationContainer.setVisibility(View.GONE);

                    binding.levelSelection.setVisibility(View.VISIBLE);
                    binding.levelSelection.setAlpha(0f);
                    AnimUtils.animate(binding.levelSelection, false, new AnimUtils.Listener() {
                        @Override
                        public void onEnd() {
                            binding.levelSelection.setAlpha(1f);
                        }
                    }).alpha(1f).start();
                }
            }).translationY(binding.registrationContainer.getHeight()).start();
        } else {
            super.onBackPressed();
        }
    }

    private void onDone() {
        log.debug("done() " + course.level);

        // The caller receives the level as the RESULT_STARTING_LEVEL extra, and the screen closes
        // without showing registration.
        if (hasCaller) {
            Intent intent = new Intent();
            intent.putExtra("io.selvotra.android.base.ActivityHelper.RESULT_STARTING_LEVEL", course.level);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        AnimUtils.animate(binding.levelSelection, false, new AnimUtils.Listener() {
            @Override
            public void onEnd() {
                binding.levelSelection.setAlpha(1f);
                binding.levelSelection.setVisibility(View.GONE);

                // INVISIBLE keeps the container laid out but unseen, so the posted runnable can
                // read its height, start it one height below and slide it up.
                binding.registrationContainer.setVisibility(View.INVISIBLE);
                FragmentTransaction t = H1().a();
                t.o(R.id.fragmentContainer, new RegistrationFragment());
                t.i();

                binding.registrationContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        binding.registrationContainer.setTranslationY(binding.registrationContainer.getHeight());
                        binding.registrationContainer.setVisibility(View.VISIBLE);
                        AnimUtils.animate(binding.registrationContainer, false, new AnimUtils.Listener() {
                            @Override
                            public void onEnd() {
                                binding.registrationContainer.setTranslationY(0);
                            }
                        }).translationY(0).start();
                    }
                });
            }
        }).alpha(0).start();

        // Meanwhile, the chosen-level label slides up 48 dp while fading in.
        int h = AnimUtils.dpToPx(this, 48);
        binding.selectedLevel.setTranslationY(h);
        binding.selectedLevel.setAlpha(0f);
        binding.selectedLevel.setXml(course.getLevelTitle());
        AnimUtils.animate(binding.selectedLevel, false, new AnimUtils.Listener() {
            @Override
            public void onEnd() {
                binding.selectedLevel.setTranslationY(0);
                binding.selectedLevel.setAlpha(1f);
            }
        }).translationY(0).alpha(1f).start();
    }

    private void goToHome() {
        // Fast tracking is switched on only for advanced picks in fast_tracking courses.
        if (fastTracking && course.level == CourseLevel.Level.ADVANCED) {
            Tracker.getInstance().track("ft_start");
            Prefs.getInstance().setFastTrackingEnabled(true);
        }

        Intent intent = ActivityHelper.createIntent(this, "io.selvotra.android.hub.activity.SelvotraActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The hub intent goes to the TaskStackBuilder first, then the learning intent flagged as
        // part of the registration flow.
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.c(intent);

        Intent learn = ActivityHelper.createIntent(this, "io.selvotra.android.learn.activity.LearnActivityV2");
        learn.putExtra("io.selvotra.android.ActivityHelper.EXTRA_REGISTRATION_FLOW", true);
        taskStackBuilder.c(learn);
        taskStackBuilder.i();

        // Closes this activity and those below it in the task that share its affinity.
        finishAffinity();
    }

    @Override
    public void onRegistrationComplete(LoginFragment.Result result) {
        goToHome();

        // The payment screen starts after the home stack when the login result asks for it.
        if (result.shouldOpenPayment()) {
            startActivity(ActivityHelper.createIntent(this, "io.selvotra.android.pay.activity.PayActivity"));
        }
    }

    @Override
    public String getCourseTitle() {
        return course.getTitle();
    }

    @Override
    public CourseLevel.Level getSelectedLevel() {
        return course.level;
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.title_registration_course_select);
    }

    /**
     * Holds the course fields behind abstract getters, plus a mutable level that the buttons set
     * and the back step clears.
     */
    private static abstract class CourseState {
        CourseLevel.Level level;

        abstract String getTitle();

        abstract String getTags();

        abstract String getSourceLanguage();

        abstract String getTargetLanguage();

        abstract String getDescription();

        abstract String getDetails();

        /**
         * Maps the level to its label string and returns 0 when no level is chosen; both callers
         * run only once a level is set.
         */
        private int getLevelTitle() {
            if (level == CourseLevel.Level.BEGINNER) {
                return R.string.signup_selected_course_level_beginner;
            } else if (level == CourseLevel.Level.ADVANCED) {
                return R.string.signup_selected_course_level_advanced;
            }

            return 0;
        }
    }
}
