/*
 * Message view whose text, hint and up to three buttons are filled from XML string resources with
 * variable substitution. Each add*Button call shows one fixed slot and styles it through
 * applyStyle. bindVariation swaps the main text for a variation block with name, icon, units text
 * and an optional extend button.
 */
package io.selvotra.android.base.view;

import app.model.Variation;
import app.resources.DrawableIds;
import app.resources.Ids;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.util.UiUtils;
import app.util.VariationUtils;

import res.StringIds;

import io.selvotra.android.base.activity.BaseActivity;

import databinding.DoorslamBinding;

import java.util.HashMap;

public class DoorslamView extends FrameLayout {
    private DoorslamBinding binding;

    public DoorslamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        // Uses the activity's inflater, so the view must be created with a BaseActivity context or
        // this cast throws ClassCastException.
        binding = DoorslamBinding.inflate(((BaseActivity) getContext()).getLayoutInflater(), this, true);
    }

    public void setPrimaryText(int xmlResource, HashMap<String, String> variables) {
        binding.text.setXmlResource(xmlResource, variables);
    }

    public void addPrimaryButton(int xmlResource, ButtonStyle style, HashMap<String, String> variables, OnClickListener listener) {
        // Calling the same add method again reuses the same slot and replaces its text, listener
        // and style.
        applyStyle(binding.firstButton, xmlResource, style, variables, listener);
    }

    public void addSecondaryButton(int xmlResource, ButtonStyle style, HashMap<String, String> variables, OnClickListener listener) {
        applyStyle(binding.secondButton, xmlResource, style, variables, listener);
    }

    public void addTertiaryButton(int xmlResource, ButtonStyle style, HashMap<String, String> variables, OnClickListener listener) {
        applyStyle(binding.thirdButton, xmlResource, style, variables, listener);
    }

    public void setHintTextRes(int xmlResource, HashMap<String, String> variables) {
        binding.hint.setXmlResource(xmlResource, variables);
    }

    public void setHintText(String hintText, HashMap<String, String> variables) {
        binding.hint.applyXmlString(hintText, variables);
    }

    private void applyStyle(SelvotraTextView tv, int xmlResource, ButtonStyle style, HashMap<String, String> variables, OnClickListener listener) {
        tv.setXmlResource(xmlResource, variables);
        tv.setVisibility(VISIBLE);
        tv.setOnClickListener(listener);

        // A null style leaves the slot's background and text color as they were; TEXT shares the
        // secondary text color with SECONDARY.
        if (style == ButtonStyle.PRIMARY) {
            tv.setBackgroundResource(DrawableIds.buttonPrimaryBackground);
            tv.setTextColor(UiUtils.resolveThemeColor(getContext(), Ids.primaryButtonTextColor));
        } else if (style == ButtonStyle.SECONDARY) {
            tv.setBackgroundResource(DrawableIds.buttonSecondaryBackground);
            tv.setTextColor(UiUtils.resolveThemeColor(getContext(), Ids.secondaryButtonTextColor));
        } else if (style == ButtonStyle.TEXT) {
            tv.setBackgroundResource(DrawableIds.buttonTextBackground);
            tv.setTextColor(UiUtils.resolveThemeColor(getContext(), Ids.secondaryButtonTextColor));
        }
    }

    public void bindVariation(Variation variation, String xmlResource, boolean removeIfCannotExtend, OnClickListener listener) {
        // The variation block replaces the main text, so content from setPrimaryText is hidden
        // once a variation is bound.
        binding.text.setVisibility(GONE);
        binding.variationContainer.setVisibility(VISIBLE);
        binding.variationName.setText(variation.getName());
        VariationUtils.VariationEntry variationEntry = VariationUtils.getVariationEntry(variation.getIcon());

        // The icon appears only when VariationUtils finds an entry for the variation's icon;
        // otherwise both the icon and its container are hidden.
        if (variationEntry != null) {
            binding.variationIconContainer.setVisibility(VISIBLE);
            binding.variationIcon.setVisibility(VISIBLE);
            binding.variationIcon.setImageResource(variationEntry.getSecondText(getContext()));
        } else {
            binding.variationIconContainer.setVisibility(GONE);
            binding.variationIcon.setVisibility(GONE);
        }

        // A null flag from the model is treated as false.
        final boolean canExtend = variation.getCanExtend() != null ? variation.getCanExtend() : false;
        if (canExtend) {
            binding.extendButton.setOnClickListener(listener);
        } else {
            binding.extendButton.setVisibility(GONE);
        }

        HashMap<String, String> variables = new HashMap<>();
        // Missing units render as "-" in the substituted text.
        variables.put("variation_units", variation.getUnits() != null ? String.valueOf(variation.getUnits()) : "-");
        variables.put("variation_name", variation.getName());

        binding.variationText.applyXmlString(xmlResource, variables);
        binding.variationDescription.setXmlResource(StringIds.doorslamVariationInfo, variables);

        // extendInfo stays visible only when removeIfCannotExtend and canExtend are both true;
        // every other combination hides it.
        if (removeIfCannotExtend && canExtend) {
            return;
        }

        binding.extendInfo.setVisibility(GONE);
    }

    public enum ButtonStyle {
        SECONDARY, PRIMARY, TEXT
    }
}
