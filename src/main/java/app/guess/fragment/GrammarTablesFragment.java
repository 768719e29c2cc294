package app.guess.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.DictionaryEntry;
import io.selvotra.android.business.model.GrammarGuide;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.business.utils.FeatureUtils;

import java.util.ArrayList;

import app.util.UiUtils;

import common.StringIds;

import ui.adapter.ChoiceListAdapter;
import ui.adapter.MixedItemAdapter;

import resources.Id;
import resources.Layout2;

/**
 * Displays grammar tables for a guess card.
 */
public class GrammarTablesFragment extends ExpandableSectionFragment implements ChoiceListAdapter.ChoiceListener {


    private ChoiceListAdapter sectionAdapter;
    private MixedItemAdapter tableAdapter;

    private View divider;
    private SelvotraTextView mainText;
    private SelvotraTextView subText;
    private SelvotraTextView footerText;

    /**
     * True only for a non-null card with the "grammar_tables" feature, a grammar guide, and a
     * grammar path that names a section.
     */
    public static boolean hasGrammarTables(Card card) {
        if (card == null) {
            return false;
        }
        if (!FeatureUtils.hasFeature(card.getCourse(), "grammar_tables")) {
            return false;
        }
        if (card.getGrammarGuide() != null) {
            DictionaryEntry.GrammarPathRef gp = card.getContext().getGrammarTable();
            if (gp != null) {
                DictionaryEntry.GrammarPath path = gp.getPath();
                if (path != null && path.getSection() != null) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * A missing description, title or text becomes an empty string, so the previous section's text
     * is always replaced.
     */
    private void showSection(ChoiceListAdapter.ChoiceItem section) {
        GrammarGuide.GuideSection gs = section.getRecord();
        String mainText;
        String subText;
        if (gs.getDescription() != null) {
            mainText = gs.getDescription().getTitle() != null ? gs.getDescription().getTitle() : "";
            subText = gs.getDescription().getText() != null ? gs.getDescription().getText() : "";
        } else {
            mainText = "";
            subText = "";
        }

        this.mainText.setXml(mainText);
        this.subText.setXml(subText);

        // The footer is hidden when the comment is null or empty.
        String footerStr = gs.getComment();
        if (!TextUtils.isEmpty(footerStr)) {
            footerText.setXml(footerStr);
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }

        // tableAdapter is null until a view with content is created. Until then only the texts
        // change.
        if (tableAdapter != null) {
            DictionaryEntry.GrammarPathRef gp = guess.getContext().getGrammarTable();

            // The item whose id equals the card's path item is marked active. Items with a null id
            // never match.
            String activeItemId = null;
            if (gp != null) {
                DictionaryEntry.GrammarPath p = gp.getPath();
                if (p != null) {
                    activeItemId = p.getItem();
                }
            }

            ArrayList<MixedItemAdapter.ListItem> tableItems = new ArrayList<>();
            // Every item of the section gets the same single-column flag from the section layout.
            boolean singleColumn = "single".equals(gs.getLayout());
            for (GrammarGuide.GuideItem i : gs.getItems()) {
                tableItems.add(new MixedItemAdapter.ListItem(i, i.getId() != null && i.getId().equals(activeItemId), singleColumn));
            }

            tableAdapter.setItems(tableItems);
        }
    }


    @Override
    public void onItemSelected(ChoiceListAdapter.ChoiceItem item) {
        // Called when the user picks another section in the list.
        logger.log("onActiveSectionChanged(): " + item.getRecord().getId());

        showSection(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layout2.v, container, false);
        SelvotraTextView title = UiUtils.findChildView(root, Id.D1);
        divider = UiUtils.findChildView(root, Id.B);
        mainText = UiUtils.findChildView(root, Id.D);
        subText = UiUtils.findChildView(root, Id.C);
        footerText = UiUtils.findChildView(root, Id.s);

        if (hasContent()) {
            // load grammar tables on a content that has them
            GrammarGuide g = guess.getGrammarGuide();
            title.setXml(g.getTitle());

            sectionAdapter = new ChoiceListAdapter(getActivity(), this);

            RecyclerView sectionList = UiUtils.findChildView(root, Id.o1);
            sectionList.setLayoutManager(new LinearLayoutManager(getContext()));
            sectionList.setAdapter(sectionAdapter);

            ArrayList<ChoiceListAdapter.ChoiceItem> sectionItems = new ArrayList<>();
            for (GrammarGuide.GuideSection gs : g.getSections()) {
                sectionItems.add(new ChoiceListAdapter.ChoiceItem(gs));
            }

            DictionaryEntry.GrammarPathRef gp = guess.getContext().getGrammarTable();
            if (gp != null) {
                DictionaryEntry.GrammarPath p = gp.getPath();
                if (p != null) {
                    // Preselects the section named in the card's grammar path. The selection is
                    // then read back through getSelectedItem.
                    sectionAdapter.setSelectedKey(p.getSection());
                }
            }

            sectionAdapter.setItems(sectionItems);

            // init the table list
            RecyclerView tableList = UiUtils.findChildView(root, Id.A1);

            tableList.setLayoutManager(new LinearLayoutManager(getContext()));
            tableList.setNestedScrollingEnabled(false);
            tableList.setFocusable(false);

            // The adapter is assigned before showSection runs, because showSection fills the table
            // only when tableAdapter is non-null.
            tableList.setAdapter(tableAdapter = new MixedItemAdapter(getContext()));

            // If no section is selected, the table stays empty until the user picks one.
            ChoiceListAdapter.ChoiceItem selectedSection = sectionAdapter.getSelectedItem();
            if (selectedSection != null) {
                showSection(selectedSection);
            }
        } else {
            (UiUtils.findChildView(root, Id.B1)).setVisibility(View.GONE);

            // Without content, the view with id B1 is hidden and the fallback title is shown.
            title.setText(StringIds.Re);
        }

        return root;
    }

    @Override
    public String getTitle() {
        return "Grammar Tables";
    }

    @Override
    public String getSectionName() {
        return "tables";
    }

    @Override
    public int getTitleRes() {
        return StringIds.Qe;
    }

    @Override
    public boolean hasContent() {
        return hasGrammarTables(guess);
    }

    @Override
    public void updateArrow(boolean isExpanded) {
        super.updateArrow(isExpanded);

        // The divider shows only while the section is expanded. Before the view exists, only the
        // arrow logic runs.
        if (divider != null) {
            divider.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        }
    }

}
