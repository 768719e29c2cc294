package app.guess.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.selvotra.android.base.fragment.BaseFragment;
import io.selvotra.android.business.model.guess.Card;

import app.util.UiUtils;

import resources.Id;
import resources.Layout2;

/**
 * Base class for sections which can expand & collapse.
 */
public abstract class ExpandableSectionFragment extends BaseFragment {


    private SectionListener listener;
    protected Card guess;
    private ImageView arrow;
    public abstract String getTitle();
    public abstract String getSectionName();
    public abstract int getTitleRes();
    public abstract boolean hasContent();

    public interface SectionListener {
        boolean isAvailable();
        boolean isExpanded();
        void onHeaderClick();
        void onArrowClick();
    }

    /**
     * The click handlers read the listener when the click happens, so a listener passed to setData
     * after the view exists is still used.
     */
    static SectionListener getListener(ExpandableSectionFragment f) {
        return f.listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        View header = UiUtils.findChildView(view, Id.q);
        arrow = UiUtils.findChildView(view, Id.b0);

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null until setData runs, and clicks before that are ignored.
                if (getListener(ExpandableSectionFragment.this) != null) {
                    getListener(ExpandableSectionFragment.this).onHeaderClick();
                }
            }
        });

        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getListener(ExpandableSectionFragment.this) != null) {
                    getListener(ExpandableSectionFragment.this).onArrowClick();
                }
            }
        });

        // The arrow state is set here only if setData ran before the view was created. Otherwise
        // the arrow keeps its layout state until updateArrow is called.
        if (listener != null) {
            updateArrow(listener.isExpanded());
        }

        super.onViewCreated(view, savedInstanceState);
    }

    public View createTitleView(Context context) {
        // The view is inflated with no parent, so the caller must add it to a container.
        TextView tv = (TextView) View.inflate(context, Layout2.U, null);

        tv.setText(getTitleRes());

        return tv;
    }


    public void updateArrow(boolean isExpanded) {
        // Calls made before onViewCreated do nothing, because arrow is still null.
        if (arrow != null) {
            // The arrow shows only if a listener reports itself available and the section has
            // content or is already expanded. An expanded section without content still shows its
            // arrow.
            if (listener != null && listener.isAvailable() && (hasContent() || isExpanded)) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
            // Rotation is applied even when the arrow is hidden: 270 degrees when expanded, 90
            // when collapsed.
            arrow.setRotation(isExpanded ? 270 : 90);
        }
    }

    /**
     * Sets the card data.
     */
    public void setData(Card card, SectionListener listener) {
        guess = card;
        this.listener = listener;
    }


}
