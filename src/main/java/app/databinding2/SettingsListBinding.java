/*
 * Wraps a layout rooted at a LinearLayout with ten required children. These are the header, an
 * options container, a switch, a list, two flags, a checkbox, a footer container and two text
 * views. inflate creates the tree and hands it to bind. bind resolves them by id in that order and
 * throws at the first one missing, naming its resource; otherwise it returns a binding that holds
 * all ten. Several fields are named differently from their ids, and the constructor's argument
 * order is what maps one to the other.
 */
package app.databinding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.selvotra.android.base.view.FlagView;
import io.selvotra.android.base.view.SelvotraTextView;

public final class SettingsListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the view with id settingsHeader.
   */
  @NonNull
  public final SelvotraTextView headerText;

  /**
   * Filled from id options; it is a child LinearLayout, not the root.
   */
  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final SwitchCompat enableSwitch;

  /**
   * Filled from id list.
   */
  @NonNull
  public final RecyclerView itemList;

  /**
   * primaryFlag and secondaryFlag share the FlagView type, so only argument order keeps them
   * apart.
   */
  @NonNull
  public final FlagView primaryFlag;

  @NonNull
  public final FlagView secondaryFlag;

  @NonNull
  public final CheckBox selectCheckBox;

  /**
   * Filled from id settingsFooter.
   */
  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final SelvotraTextView labelText;

  @NonNull
  public final SelvotraTextView valueText;

  /**
   * Eleven positional arguments with repeated types: three SelvotraTextView, two LinearLayout
   * children and two FlagView. Reordering here or in bind would swap fields without a compile
   * error.
   */
  private SettingsListBinding(@NonNull LinearLayout rootView,
      @NonNull SelvotraTextView settingsHeader, @NonNull LinearLayout options,
      @NonNull SwitchCompat enableSwitch, @NonNull RecyclerView list,
      @NonNull FlagView primaryFlag, @NonNull FlagView secondaryFlag,
      @NonNull CheckBox selectCheckBox, @NonNull LinearLayout footer,
      @NonNull SelvotraTextView labelText, @NonNull SelvotraTextView valueText) {
    this.rootView = rootView;
    this.headerText = settingsHeader;
    this.optionsLayout = options;
    this.enableSwitch = enableSwitch;
    this.itemList = list;
    this.primaryFlag = primaryFlag;
    this.secondaryFlag = secondaryFlag;
    this.selectCheckBox = selectCheckBox;
    this.footerLayout = footer;
    this.labelText = labelText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsListBinding inflate(@NonNull LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the LinearLayout root is returned; parent only supplies layout
    // params when non-null.
    View root = inflater.inflate(res.Layouts.settingsList, parent, false);
    // A true flag with a null parent throws a NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsListBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = res.Ids.settingsHeader;
      SelvotraTextView settingsHeader = ViewBindings.findChildViewById(rootView, id);
      if (settingsHeader == null) {
        break missingId;
      }

      id = res.Ids.options;
      LinearLayout options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = res.Ids.enableSwitch;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = res.Ids.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = res.Ids.primaryFlag;
      FlagView primaryFlag = ViewBindings.findChildViewById(rootView, id);
      if (primaryFlag == null) {
        break missingId;
      }

      id = res.Ids.secondaryFlag;
      FlagView secondaryFlag = ViewBindings.findChildViewById(rootView, id);
      if (secondaryFlag == null) {
        break missingId;
      }

      id = res.Ids.selectCheckBox;
      CheckBox selectCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (selectCheckBox == null) {
        break missingId;
      }

      // The id is settingsFooter, while the local and field names use footer.
      id = res.Ids.settingsFooter;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = res.Ids.labelText;
      SelvotraTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = res.Ids.valueText;
      SelvotraTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout; it runs only after all ten
      // lookups succeed.
      return new SettingsListBinding((LinearLayout) rootView, settingsHeader, options, enableSwitch,
          list, primaryFlag, secondaryFlag, selectCheckBox, footer, labelText, valueText);
    }
    // id holds whichever of the ten lookups failed first, and its resource name becomes the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
