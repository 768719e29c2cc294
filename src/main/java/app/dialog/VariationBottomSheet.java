/*
 * Shows one Variation in a Material bottom sheet with its name, an optional icon, a header, a
 * two-part description, and positive, negative and close buttons. The header and description are
 * filled from the variation's name and units. The caller supplies the variation and both button
 * listeners through setVariation. onCreateView binds them into the inflated layout, and
 * onCreateDialog makes the sheet open fully expanded.
 */
package app.dialog;

import app.resources.AppThemeIds;
import app.model.Variation;
import app.util.VariationUtils;
import app.logging2.ErrorReporter;
import app.strings.StringIds;
import app.databinding.VariationBottomSheetBinding;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * setVariation must be called before onCreate. Without a variation, onCreate calls dismiss and
 * onCreateView returns the layout unfilled.
 */
public class VariationBottomSheet extends BottomSheetDialogFragment {
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private VariationBottomSheetBinding binding;
    private Variation variation;
    /**
     * Named after the runtime class, so a subclass reports under its own name.
     */
    private ErrorReporter errorReporter = new ErrorReporter(this.getClass().getSimpleName());

    /**
     * These values are held only in fields and are not written to any saved state here. A sheet
     * recreated by the system therefore starts with no variation and dismisses itself.
     */
    public void setVariation(Variation variation, View.OnClickListener positiveListener,
                             View.OnClickListener negativeListener) {
        this.variation = variation;
        this.positiveListener = positiveListener;
        this.negativeListener = negativeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to take effect before onCreateDialog builds the dialog, and onCreate runs
        // first.
        setStyle(STYLE_NORMAL, AppThemeIds.bottomSheetTheme);
        errorReporter.addExtra("onCreate()");

        // nothing to show without a variation
        if (variation == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        binding = VariationBottomSheetBinding.inflate(inflater, container, false);

        if (variation != null) {
            binding.nameText.setText(variation.getName());

            // A null entry hides both the frame and the icon, so no empty space remains. Otherwise
            // the entry's getSecondText result is used as the image resource.
            VariationUtils.VariationEntry ve = VariationUtils.getVariationEntry(variation.getIcon());
            if (ve != null) {
                binding.iconFrame.setVisibility(View.VISIBLE);
                binding.icon.setVisibility(View.VISIBLE);
                binding.icon.setImageResource(ve.getSecondText(getContext()));
            } else {
                binding.iconFrame.setVisibility(View.GONE);
                binding.icon.setVisibility(View.GONE);
            }

            binding.positiveButton.setOnClickListener(positiveListener);
            binding.negativeButton.setOnClickListener(negativeListener);

            Map<String, String> varMap = new HashMap<>();
            // Null units become "-"; otherwise the string form is used, so units of 5 become "5".
            // Both keys fill placeholders in the header and the description.
            varMap.put("variation_units", variation.getUnits() != null ? String.valueOf(variation.getUnits()) : "-");
            varMap.put("variation_name", variation.getName());
            // The two description strings are joined with a <pg/> tag, and the result is applied
            // as one markup string with the same map.
            binding.descriptionText.applyXmlString(getString(StringIds.variationDescriptionStart) + "<pg/>" + getString(StringIds.variationDescriptionEnd), varMap);
            binding.headerText.setXmlResource(StringIds.variationHeader, varMap);
            binding.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return binding.getRoot();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The superclass builds a BottomSheetDialog, so the cast holds.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                // open the sheet fully expanded
                FrameLayout bottomSheet = (FrameLayout) ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Skipping the collapsed state makes a downward drag hide the sheet instead of
                // stopping at the peek height. Fit-to-contents sizes the expanded sheet to its
                // content.
                behavior.setSkipCollapsed(true);
                behavior.setFitToContents(true);
            }
        });

        return dialog;
    }
}
