/*
 * Fixed informational dialog: every text and the image come from resources, with no format
 * arguments, no secondary action and a visible close button. The primary button opens another
 * activity and then closes the dialog.
 */
package app.dialog;

import app.res.StringIds;
import app.resources.DrawableIds;
import app.util.UiUtils;

import java.util.HashMap;

public class InfoDialog extends BaseInfoDialog {
    @Override
    protected int getTitleRes() {
        return StringIds.titleText;
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    protected int getSecondaryTextRes() {
        return StringIds.secondaryText;
    }

    @Override
    protected String getSecondaryText() {
        return null;
    }

    @Override
    protected int getPrimaryTextRes() {
        return StringIds.primaryText;
    }

    @Override
    protected String getPrimaryText() {
        return null;
    }

    @Override
    protected int getActionTextRes() {
        return 0;
    }

    @Override
    protected String getActionText() {
        return null;
    }

    @Override
    protected int getImageRes() {
        return DrawableIds.infoImage;
    }

    @Override
    protected HashMap<String, String> getFormatArgs() {
        return null;
    }

    @Override
    protected boolean hasCloseButton() {
        return true;
    }

    @Override
    protected void onPrimaryAction() {
        // The intent is built by UiUtils from the host activity stored by BaseDialogFragment, so
        // the dialog must have passed onCreate.
        startActivity(UiUtils.adaptyPaywallIntent(activity));
        dismiss();
    }

    /**
     * Unreachable from the UI: with action res 0 and null text, bindContent hides the secondary
     * button without attaching a listener.
     */
    @Override
    protected void onSecondaryAction() {

    }
}
