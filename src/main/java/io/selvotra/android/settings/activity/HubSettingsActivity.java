/*
 * Shows the settings screen, where each switch row reads its stored value on creation and flips
 * that value on every tap. The boolean settings live in PreferenceStore and ParameterStore, each
 * read with its own default. The theme radio group saves the choice and rebuilds the task stack,
 * while the audio speed group applies the chosen speed on a background thread. updateAudioSpeed
 * syncs the speed radios with the course's active speed and enables them only when sound is on and
 * a course exists. It runs on creation, after a speed change and after sound is toggled.
 */
package io.selvotra.android.settings.activity;

import app.audio.VoicesManager.Speed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.core.app.TaskStackBuilder;

import app.analytics2.Analytics;
import app.data.Course;
import app.ids.RadioIds;
import common.IntentFactory;
import app.model.StringIds;
import app.ui.binding2.SettingsBinding;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.business.data.AccountManager;
import io.selvotra.android.business.data.ParameterStore;
import io.selvotra.android.business.data.PreferenceStore;
import io.selvotra.android.business.data.VoicesHelperCompat;
import io.selvotra.android.business.repository.ThemeRepository;
import io.selvotra.android.business.utils.SpeechAvailability;
import io.selvotra.android.business.utils.ThreadDispatcher;

public class HubSettingsActivity extends BaseActivity {

    private SettingsBinding binding;

    /**
     * Shows a delayed progress dialog and changes the speed in the background. It then returns to
     * the main thread through refreshAudioSpeed, which closes the dialog and resyncs the radios.
     */
    private void changeSpeed(final Course course, final Speed speed) {
        log.debug("changeSpeed(): " + speed);

        showProgressDialogWithDelay(null);
        ThreadDispatcher.getInstance().postBackground(() -> applyVoiceSpeed(course, speed));
    }

    private void refreshAudioSpeed() {
        hideProgressDialog();
        updateAudioSpeed();
    }

    /**
     * Runs on the background thread; UI work is posted back to the main thread.
     */
    private void applyVoiceSpeed(Course course, Speed speed) {
        VoicesHelperCompat.changeSpeed(course, speed);
        ThreadDispatcher.getInstance().postMain(this::refreshAudioSpeed);
    }

    private void onSpeechInputClicked(View v) {
        log.debug("onSpeechInputButtonClick()");

        // The default true must match the one used in onCreate, or the first tap would flip a
        // different value than the one shown.
        boolean on = PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);
        PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", !on);

        binding.voiceInputText.setText(!on ? StringIds.voiceInputEnabledText : StringIds.voiceInputDisabledText);
        binding.voiceInputSwitch.setChecked(!on);
    }

    private void onAudioButtonClick(View v) {
        log.debug("onAudioButtonClick()");

        boolean on = PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SOUND_ON", true);
        PreferenceStore.getInstance().putBoolean2("io.selvotra.android.data.PS.KEY_SOUND_ON", !on);

        binding.soundSwitch.setChecked(!on);

        // Uses the old value: if sound was on, the row now says it is off.
        binding.soundText.setText(on ? StringIds.soundOffText : StringIds.soundOnText);

        // Tracks the new state; for example, with sound off before the tap, "enable" is sent.
        Analytics.track("sound", !on ? "enable" : "disable", "toggle");

        // The sound state decides whether the speed radios are enabled.
        updateAudioSpeed();
    }

    private void onDiacriticsButtonClick(View v) {
        log.debug("onDiacriticsButtonClick()");

        // Each ParameterStore key carries its own default, and onCreate repeats it when the switch
        // is first set.
        boolean on = ParameterStore.getInstance().getBoolean3(ParameterStore.STRICT_DIACRITICS_KEY, false);
        ParameterStore.getInstance().putBoolean(ParameterStore.STRICT_DIACRITICS_KEY, !on);

        binding.diacriticsSwitch.setChecked(!on);
    }

    private void onHintsButtonClick(View v) {
        boolean on = ParameterStore.getInstance().getBoolean3(ParameterStore.KEY_HINTS, true);
        ParameterStore.getInstance().putBoolean(ParameterStore.KEY_HINTS, !on);

        binding.hintsSwitch.setChecked(!on);
    }

    private void onExtraOptionClick(View v) {
        boolean on = ParameterStore.getInstance().getBoolean3(ParameterStore.KEY_EXTRA_OPTION, false);
        ParameterStore.getInstance().putBoolean(ParameterStore.KEY_EXTRA_OPTION, !on);

        binding.extraOptionSwitch.setChecked(!on);
    }

    private void onThemeChanged(RadioGroup group, int theme) {
        log.debug("onCheckedChanged() theme: " + theme);

        // An id matching none of the three changes no theme, but the activity stack is still
        // rebuilt.
        if (theme == RadioIds.themeAutomatic) {
            ThemeRepository.changeTheme(ThemeRepository.Theme.AUTOMATIC);
        } else if (theme == RadioIds.themeLight) {
            ThemeRepository.changeTheme(ThemeRepository.Theme.LIGHT);
        } else if (theme == RadioIds.themeDark) {
            ThemeRepository.changeTheme(ThemeRepository.Theme.DARK);
        }
        // restart activity and display the correct theme
        TaskStackBuilder tsb = TaskStackBuilder.create(this);
        final Intent navIntent = IntentFactory.createIntent(this, "io.selvotra.android.hub.activity.HubActivity");
        navIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tsb.addNextIntent(navIntent);
        tsb.addNextIntent(new Intent(this, HubSettingsActivity.class));
        tsb.startActivities();
    }

    private void onRemindersButtonClick(View v) {
        log.debug("onRemindersButtonClick()");
        startActivity(new Intent(this, LearningRemindersActivity.class));
    }

    private void onAutoAdvanceButtonClick(View v) {
        log.debug("onAutoAdvanceButtonClick()");

        boolean on = ParameterStore.getInstance().getBoolean3(ParameterStore.GUESS_AUTO_ADVANCE_KEY, true);
        ParameterStore.getInstance().putBoolean(ParameterStore.GUESS_AUTO_ADVANCE_KEY, !on);

        binding.autoAdvanceSwitch.setChecked(!on);
    }

    private void onExtraToggleClick(View v) {
        boolean on = ParameterStore.getInstance().getBoolean3(ParameterStore.KEY_EXTRA_TOGGLE, false);
        ParameterStore.getInstance().putBoolean(ParameterStore.KEY_EXTRA_TOGGLE, !on);

        binding.extraToggleSwitch.setChecked(!on);
    }

    /**
     * Ids other than slow and medium are ignored.
     */
    private void onAudioSpeedChanged(Course course, RadioGroup group, int speed) {
        log.debug("onCheckedChanged() audioSpeed: " + speed);

        if (speed == RadioIds.speedSlow) {
            changeSpeed(course, Speed.SLOW);
        } else if (speed == RadioIds.speedMedium) {
            changeSpeed(course, Speed.MEDIUM);
        }
    }

    private void updateAudioSpeed() {
        log.debug("updateAudioSpeed()");

        // The listener is removed before check(). A programmatic check would otherwise call
        // changeSpeed, which ends back here through refreshAudioSpeed and would loop.
        binding.audioSpeedGroup.setOnCheckedChangeListener(null);

        boolean on = PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SOUND_ON", true);

        if (on) {
            // enable them
            Course course = AccountManager.getInstance().getCourse();

            if (course != null) {
                Speed speed = VoicesHelperCompat.getCourseActiveSpeed(course);
                log.debug("activeVoice: " + speed);

                // A speed other than SLOW or MEDIUM leaves the group's current check unchanged.
                switch (speed) {
                    case SLOW:
                        binding.audioSpeedGroup.check(RadioIds.speedSlow);
                        break;
                    case MEDIUM:
                        binding.audioSpeedGroup.check(RadioIds.speedMedium);
                        break;
                }

                // Re-attached only after the check, with the course captured for later changes.
                binding.audioSpeedGroup.setOnCheckedChangeListener((group, checkedId) -> {
                    onAudioSpeedChanged(course, group, checkedId);
                });

                for (int i = 0; i < binding.audioSpeedGroup.getChildCount(); i++) {
                    binding.audioSpeedGroup.getChildAt(i).setEnabled(true);
                }

                // Returns early so the disable loop below runs only when sound is off or there is
                // no course.
                return;
            }
        }

        // disable them
        for (int i = 0; i < binding.audioSpeedGroup.getChildCount(); i++) {
            binding.audioSpeedGroup.getChildAt(i).setEnabled(false);
        }
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = SettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // On devices without speech input the row and its divider are removed and the switch is
        // never wired up.
        if (SpeechAvailability.getInstance().isAvailable(this)) {
            boolean voiceInputOn = PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_VOICE_INPUT_ENABLED", true);
            binding.voiceInputText.setText(voiceInputOn ? StringIds.voiceInputEnabledText : StringIds.voiceInputDisabledText);
            binding.voiceInputSwitch.setChecked(voiceInputOn);
            binding.voiceInputButton.setOnClickListener(this::onSpeechInputClicked);
        } else {
            binding.voiceInputButton.setVisibility(View.GONE);
            binding.voiceInputDivider.setVisibility(View.GONE);
        }

        boolean on = PreferenceStore.getInstance().getBoolean2("io.selvotra.android.data.PS.KEY_SOUND_ON", true);
        binding.soundSwitch.setChecked(on);
        binding.soundText.setText(on ? StringIds.soundOnText : StringIds.soundOffText);
        binding.soundButton.setOnClickListener(this::onAudioButtonClick);

        on = ParameterStore.getInstance().getBoolean3(ParameterStore.STRICT_DIACRITICS_KEY, false);
        binding.diacriticsSwitch.setChecked(on);
        binding.diacriticsButton.setOnClickListener(this::onDiacriticsButtonClick);

        on = ParameterStore.getInstance().getBoolean3(ParameterStore.KEY_HINTS, true);
        binding.hintsSwitch.setChecked(on);
        binding.hintsButton.setOnClickListener(this::onHintsButtonClick);

        on = ParameterStore.getInstance().getBoolean3(ParameterStore.KEY_EXTRA_OPTION, false);
        binding.extraOptionSwitch.setChecked(on);
        binding.extraOptionButton.setOnClickListener(this::onExtraOptionClick);

        ThemeRepository.Theme theme = ThemeRepository.getTheme();

        // The check is set before the listener is attached, so the initial selection does not
        // change the theme or restart the screen.
        switch (theme) {
            case AUTOMATIC:
                binding.themeGroup.check(RadioIds.themeAutomatic);
                break;
            case LIGHT:
                binding.themeGroup.check(RadioIds.themeLight);
                break;
            case DARK:
                binding.themeGroup.check(RadioIds.themeDark);
                break;
        }

        binding.themeGroup.setOnCheckedChangeListener(this::onThemeChanged);

        binding.remindersButton.setOnClickListener(this::onRemindersButtonClick);

        on = ParameterStore.getInstance().getBoolean3(ParameterStore.GUESS_AUTO_ADVANCE_KEY, true);
        binding.autoAdvanceSwitch.setChecked(on);
        binding.autoAdvanceButton.setOnClickListener(this::onAutoAdvanceButtonClick);

        on = ParameterStore.getInstance().getBoolean3(ParameterStore.KEY_EXTRA_TOGGLE, false);
        binding.extraToggleSwitch.setChecked(on);
        binding.extraToggleButton.setOnClickListener(this::onExtraToggleClick);

        // Hidden on every creation.
        binding.hiddenSettingRow.setVisibility(View.GONE);
        // Runs last so the speed radios reflect the sound state read above.
        updateAudioSpeed();
    }
}
