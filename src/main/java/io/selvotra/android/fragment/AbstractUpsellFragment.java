/*
 * Builds the upsell screen from three values a subclass supplies: the upsell, a variable map and
 * an action string. onCreateView inflates the layout, passes the heading and both texts through
 * showText, and wires the primary and close buttons. Both buttons end by finishing the host
 * activity. With no upsell or no content, all three text views are hidden.
 */
package io.selvotra.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

import app.util.UiUtils;
import io.selvotra.android.R;
import io.selvotra.android.base.activity.SelvotraUriTargetActivity;
import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.data.Upsell;

/**
 * Shows one upsell: its heading and texts, with the subclass's variables filled in, a button that
 * opens the promotion action (an app link) and a close button.
 */
public abstract class AbstractUpsellFragment extends BaseFragment {

    /**
     * This map is handed to applyXmlString for each of the three texts.
     */
    protected abstract HashMap<String, String> getVariables();

    /**
     * This may return null; onCreateView then hides all three texts.
     */
    protected abstract Upsell getUpsell();

    /**
     * A null or empty action hides the primary button.
     */
    protected abstract String getPromotionAction();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_upsell, container, false);

        Upsell upsell = getUpsell();
        Upsell.UpsellContent content = upsell != null ? upsell.getContent() : null;
        HashMap<String, String> variables = getVariables();

        showText(UiUtils.findChildView(root, R.id.headingText), content != null ? content.getHeading() : null, variables);
        showText(UiUtils.findChildView(root, R.id.text1), content != null ? content.getText1() : null, variables);
        showText(UiUtils.findChildView(root, R.id.text2), content != null ? content.getText2() : null, variables);

        // The variable is final so the anonymous click listener can capture it.
        final String action = getPromotionAction();
        View actionButton = UiUtils.findChildView(root, R.id.primaryButton);
        if (TextUtils.isEmpty(action)) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action is parsed as a URI and passed as the intent's data to
                    // SelvotraUriTargetActivity.
                    Intent intent = new Intent(getActivity(), SelvotraUriTargetActivity.class);
                    intent.setData(Uri.parse(action));
                    startActivity(intent);
                    // Finishing afterwards keeps the upsell screen out of the back stack behind
                    // the opened target.
                    getActivity().finish();
                }
            });
        }

        UiUtils.findChildView(root, R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return root;
    }

    /**
     * Null or empty text sets the view to GONE, so it takes no layout space. Otherwise
     * applyXmlString renders the text with the variables.
     */
    private static void showText(SelvotraTextView view, String text, HashMap<String, String> variables) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.applyXmlString(text, variables);
        }
    }
}
