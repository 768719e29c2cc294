/*
 * Binds an inflated settings screen, with a LinearLayout root, to twenty-seven required children.
 * These are seven switch and row pairs, two radio groups with five radio buttons, several text
 * views, a divider and a toolbar. Inflation ends in bind, which looks up each child by id in a
 * fixed order and throws, naming the first absent one. The private constructor maps the lookup
 * variables, named after their position, onto fields named after settings. That mapping is the
 * only place where an id is tied to a field name.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;
import io.selvotra.android.base.view.SelvotraRadioButton;
import io.selvotra.android.base.view.SelvotraTextView;

public final class SettingsBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    /**
     * Holds the view found under settingsLayout.
     */
    @NonNull
    public final LinearLayout hiddenSettingRow;

    /**
     * Holds the view found under settingsSwitchFive. The matching row, extraOptionButton, comes
     * from settingsRowFive.
     */
    @NonNull
    public final SwitchCompat extraOptionSwitch;

    @NonNull
    public final LinearLayout extraOptionButton;

    /**
     * Found under settingsSwitchFour and paired with hintsButton from settingsRowFour.
     */
    @NonNull
    public final SwitchCompat hintsSwitch;

    @NonNull
    public final LinearLayout hintsButton;

    /**
     * Found under settingsSwitchOne and paired with voiceInputButton from settingsRowOne.
     */
    @NonNull
    public final SwitchCompat voiceInputSwitch;

    @NonNull
    public final LinearLayout voiceInputButton;

    /**
     * Found under settingsSwitchSeven and paired with extraToggleButton from settingsRowSeven.
     */
    @NonNull
    public final SwitchCompat extraToggleSwitch;

    @NonNull
    public final LinearLayout extraToggleButton;

    /**
     * Found under settingsSwitchSix and paired with autoAdvanceButton from settingsRowSix.
     */
    @NonNull
    public final SwitchCompat autoAdvanceSwitch;

    @NonNull
    public final LinearLayout autoAdvanceButton;

    /**
     * Found under settingsSwitchThree and paired with diacriticsButton from settingsRowThree.
     */
    @NonNull
    public final SwitchCompat diacriticsSwitch;

    @NonNull
    public final LinearLayout diacriticsButton;

    /**
     * Found under settingsSwitchTwo and paired with soundButton from settingsRowTwo.
     */
    @NonNull
    public final SwitchCompat soundSwitch;

    @NonNull
    public final LinearLayout soundButton;

    /**
     * Found under settingsRadioGroup, the group looked up right after speedSlow and speedMedium.
     */
    @NonNull
    public final RadioGroup audioSpeedGroup;

    /**
     * Found under settingsRadioGroupTwo, the group looked up right after themeAutomatic,
     * themeLight and themeDark.
     */
    @NonNull
    public final RadioGroup themeGroup;

    /**
     * radioFour is found under themeLight, radioThree under themeAutomatic and radioFive under
     * themeDark. radioOne is found under speedSlow and radioTwo under speedMedium.
     */
    @NonNull
    public final SelvotraRadioButton radioFour;

    @NonNull
    public final SelvotraRadioButton radioThree;

    @NonNull
    public final SelvotraRadioButton radioFive;

    @NonNull
    public final SelvotraRadioButton radioOne;

    @NonNull
    public final SelvotraRadioButton radioTwo;

    /**
     * Found under settingsFooter.
     */
    @NonNull
    public final SelvotraTextView remindersButton;

    /**
     * Found under settingsDivider. Typed as plain View, so any view class with that id is
     * accepted.
     */
    @NonNull
    public final View voiceInputDivider;

    /**
     * voiceInputText is found under settingsTitle and soundText under settingsSubtitle.
     */
    @NonNull
    public final SelvotraTextView voiceInputText;

    @NonNull
    public final SelvotraTextView soundText;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Takes the root plus twenty-seven views in bind's lookup order and stores each under a
     * different field name. For example, the fourth switch argument, found under
     * settingsSwitchFour, becomes hintsSwitch, and the fourth row becomes hintsButton. Many
     * parameters share a type, so arguments in the wrong order still compile and only change which
     * field holds which view.
     */
    private SettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
            @NonNull SelvotraTextView title, @NonNull SelvotraRadioButton radioOne,
            @NonNull SelvotraRadioButton radioTwo, @NonNull RadioGroup radioGroup, @NonNull SwitchCompat switchOne,
            @NonNull LinearLayout rowOne, @NonNull SwitchCompat switchTwo, @NonNull SelvotraTextView subtitle,
            @NonNull LinearLayout rowTwo, @NonNull SwitchCompat switchThree, @NonNull LinearLayout rowThree,
            @NonNull SwitchCompat switchFour, @NonNull LinearLayout rowFour, @NonNull SwitchCompat switchFive,
            @NonNull LinearLayout rowFive, @NonNull SwitchCompat switchSix, @NonNull LinearLayout rowSix,
            @NonNull SelvotraTextView footer, @NonNull LinearLayout rowSeven, @NonNull View divider,
            @NonNull SwitchCompat switchSeven, @NonNull SelvotraRadioButton radioThree,
            @NonNull SelvotraRadioButton radioFour, @NonNull SelvotraRadioButton radioFive,
            @NonNull RadioGroup radioGroupTwo, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.hiddenSettingRow = layout;
        this.extraOptionSwitch = switchFive;
        this.extraOptionButton = rowFive;
        this.hintsSwitch = switchFour;
        this.hintsButton = rowFour;
        this.voiceInputSwitch = switchOne;
        this.voiceInputButton = rowOne;
        this.extraToggleSwitch = switchSeven;
        this.extraToggleButton = rowSeven;
        this.autoAdvanceSwitch = switchSix;
        this.autoAdvanceButton = rowSix;
        this.diacriticsSwitch = switchThree;
        this.diacriticsButton = rowThree;
        this.soundSwitch = switchTwo;
        this.soundButton = rowTwo;
        this.audioSpeedGroup = radioGroup;
        this.themeGroup = radioGroupTwo;
        this.radioFour = radioFour;
        this.radioThree = radioThree;
        this.radioFive = radioFive;
        this.radioOne = radioOne;
        this.radioTwo = radioTwo;
        this.remindersButton = footer;
        this.voiceInputDivider = divider;
        this.voiceInputText = title;
        this.soundText = subtitle;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with no attaching yields a root that is not attached and has no layout
        // params taken from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The inflater is never asked to attach, so bind always receives the settings root, not
        // the parent. Attaching is done afterwards only on request, and that needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // id is reassigned before each of the twenty-seven lookups, so a break leaves it naming
        // the first absent view in this order. For example, if settingsRowTwo is missing, the
        // first nine lookups pass, the message names settingsRowTwo, and nothing after it is
        // checked.
        int id;
        missingId: {
            id = R.id.settingsLayout;
            LinearLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            id = R.id.settingsTitle;
            SelvotraTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.speedSlow;
            // The two speed buttons are looked up before their group, and the three theme buttons
            // before theirs. Buttons and groups are found separately, so each must be present
            // under its own id.
            SelvotraRadioButton radioOne = ViewBindings.findChildViewById(rootView, id);
            if (radioOne == null) {
                break missingId;
            }

            id = R.id.speedMedium;
            SelvotraRadioButton radioTwo = ViewBindings.findChildViewById(rootView, id);
            if (radioTwo == null) {
                break missingId;
            }

            // findChildViewById infers RadioGroup from the variable. A view found under this id
            // but of another class throws ClassCastException rather than taking the missing-id
            // path.
            id = R.id.settingsRadioGroup;
            RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
            if (radioGroup == null) {
                break missingId;
            }

            id = R.id.settingsSwitchOne;
            SwitchCompat switchOne = ViewBindings.findChildViewById(rootView, id);
            if (switchOne == null) {
                break missingId;
            }

            id = R.id.settingsRowOne;
            LinearLayout rowOne = ViewBindings.findChildViewById(rootView, id);
            if (rowOne == null) {
                break missingId;
            }

            id = R.id.settingsSwitchTwo;
            SwitchCompat switchTwo = ViewBindings.findChildViewById(rootView, id);
            if (switchTwo == null) {
                break missingId;
            }

            id = R.id.settingsSubtitle;
            SelvotraTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.settingsRowTwo;
            LinearLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
            if (rowTwo == null) {
                break missingId;
            }

            id = R.id.settingsSwitchThree;
            SwitchCompat switchThree = ViewBindings.findChildViewById(rootView, id);
            if (switchThree == null) {
                break missingId;
            }

            id = R.id.settingsRowThree;
            LinearLayout rowThree = ViewBindings.findChildViewById(rootView, id);
            if (rowThree == null) {
                break missingId;
            }

            id = R.id.settingsSwitchFour;
            SwitchCompat switchFour = ViewBindings.findChildViewById(rootView, id);
            if (switchFour == null) {
                break missingId;
            }

            id = R.id.settingsRowFour;
            LinearLayout rowFour = ViewBindings.findChildViewById(rootView, id);
            if (rowFour == null) {
                break missingId;
            }

            id = R.id.settingsSwitchFive;
            SwitchCompat switchFive = ViewBindings.findChildViewById(rootView, id);
            if (switchFive == null) {
                break missingId;
            }

            id = R.id.settingsRowFive;
            LinearLayout rowFive = ViewBindings.findChildViewById(rootView, id);
            if (rowFive == null) {
                break missingId;
            }

            id = R.id.settingsSwitchSix;
            SwitchCompat switchSix = ViewBindings.findChildViewById(rootView, id);
            if (switchSix == null) {
                break missingId;
            }

            id = R.id.settingsRowSix;
            LinearLayout rowSix = ViewBindings.findChildViewById(rootView, id);
            if (rowSix == null) {
                break missingId;
            }

            id = R.id.settingsFooter;
            SelvotraTextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.settingsRowSeven;
            LinearLayout rowSeven = ViewBindings.findChildViewById(rootView, id);
            if (rowSeven == null) {
                break missingId;
            }

            id = R.id.settingsDivider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.settingsSwitchSeven;
            SwitchCompat switchSeven = ViewBindings.findChildViewById(rootView, id);
            if (switchSeven == null) {
                break missingId;
            }

            id = R.id.themeAutomatic;
            SelvotraRadioButton radioThree = ViewBindings.findChildViewById(rootView, id);
            if (radioThree == null) {
                break missingId;
            }

            id = R.id.themeLight;
            SelvotraRadioButton radioFour = ViewBindings.findChildViewById(rootView, id);
            if (radioFour == null) {
                break missingId;
            }

            id = R.id.themeDark;
            SelvotraRadioButton radioFive = ViewBindings.findChildViewById(rootView, id);
            if (radioFive == null) {
                break missingId;
            }

            id = R.id.settingsRadioGroupTwo;
            RadioGroup radioGroupTwo = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupTwo == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The toolbar is checked last, so a layout missing both the toolbar and any earlier
            // view reports the earlier one.
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The LinearLayout cast runs only after all lookups succeed. A root of another type
            // throws ClassCastException instead of the missing-id error.
            return new SettingsBinding((LinearLayout) rootView, layout, title, radioOne, radioTwo, radioGroup,
                    switchOne, rowOne, switchTwo, subtitle, rowTwo, switchThree, rowThree, switchFour, rowFour,
                    switchFive, rowFive, switchSix, rowSix, footer, rowSeven, divider, switchSeven, radioThree,
                    radioFour, radioFive, radioGroupTwo, toolbar);
        }
        // Reached only by a break. getResourceName converts the failing numeric id into its
        // resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
