package app.guess.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.business.model.DictionaryEntry;
import io.selvotra.android.business.model.guess.Card;
import io.selvotra.android.business.utils.FeatureUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util.UiUtils;

import common.StringIds;

import ui.adapter.TagListAdapter;

import resources.Id;
import resources.Layout2;

/**
 * Displays a list of additional meanings for a guess card.
 */
public class MeaningsFragment extends ExpandableSectionFragment {

    private List<TagListAdapter.TagGroup> meanings;

    /**
     * True only for a non-null card with the "additional_meanings" feature and at least one
     * non-empty group. Each call rebuilds the whole list, and hasContent calls this too.
     */
    public static boolean hasAdditionalMeanings(Card card) {
        if (card == null) {
            return false;
        }
        if (!FeatureUtils.hasFeature(card.getCourse(), "additional_meanings")) {
            return false;
        }

        return collectMeanings(card).size() > 0;

    }
    /**
     * Returns null for a null or empty list so callers skip the group. It sorts a copy, which
     * leaves the card's list in its original order.
     */
    private static TagListAdapter.TagGroup buildMeaning(List<DictionaryEntry.Translation> meanings, String title, String sourceIcon) {
        if (meanings == null || meanings.size() == 0) {
            return null;
        }
        ArrayList<DictionaryEntry.Translation> sorted = new ArrayList<>(meanings);
        sortMeanings(sorted);
        return new TagListAdapter.TagGroup(sorted, title, sourceIcon);
    }
    private static void sortMeanings (List<DictionaryEntry.Translation> meanings) {


        // Orders by the first tag: "raw" (any case) sorts after every other tag, including missing
        // tags. Collections.sort is stable, so equal priorities keep their order. For example,
        // tags [raw], [x], [] become [x], [], [raw].
        Collections.sort(meanings, (m1, m2) -> {
            String source1 = m1.getTags() != null && m1.getTags().size() > 0 ? m1.getTags().get(0) : null;
            String source2 = m2.getTags() != null && m2.getTags().size() > 0 ? m2.getTags().get(0) : null;
            // The subtraction cannot overflow, because priorities are only 1 or 2.
            return getSourcePriority(source1) - getSourcePriority(source2);
        });
    }

    /**
     * Collects the card's homograph's other senses first, then every sense of every other
     * homograph in the entry. The card's own sense and homograph are skipped by UUID.
     */
    private static List<TagListAdapter.TagGroup> collectMeanings(Card card) {
        List<TagListAdapter.TagGroup> result = new ArrayList<>();

        for (DictionaryEntry.Sense sense : card.getHomograph().getSenses()) {
            if (sense.getUuid().equals(card.getSense().getUuid())) continue;

            // Grammar names and icon label come from the card's homograph, so every sense in this
            // loop gets the same title and icon.
            DictionaryEntry.ParsedGrammar fs = card.getHomograph().getParsedGrammar();
            String sourceLabel = fs != null && fs.getIcon() != null ? fs.getIcon().getIcon() : null;
            String grammarStr = UiUtils.formatNameList(fs, true);

            TagListAdapter.TagGroup meaning = buildMeaning(sense.getTranslations(), grammarStr, sourceLabel);
            if (meaning != null) {
                result.add(meaning);
            }
        }

        List<DictionaryEntry.Homograph> homographs = card.getLexicalUnit().getHomographs();
        if (homographs != null) {
            for (DictionaryEntry.Homograph homograph : homographs) {
                if (homograph.getUuid().equals(card.getHomograph().getUuid())) continue;

                DictionaryEntry.ParsedGrammar fs = homograph.getParsedGrammar();
                String grammarStr = UiUtils.formatNameList(fs, true);

                for (DictionaryEntry.Sense sense : homograph.getSenses()) {
                    String sourceLabel = fs != null && fs.getIcon() != null ? fs.getIcon().getIcon() : null;

                    TagListAdapter.TagGroup meaning = buildMeaning(sense.getTranslations(), grammarStr, sourceLabel);
                    if (meaning != null) {
                        result.add(meaning);
                    }
                }
            }
        }

        return result;
    }
    /**
     * Lower values sort first. Null and unknown tags rank 1.
     */
    private static int getSourcePriority(String source) {
        if ("raw".equalsIgnoreCase(source)) {
            return 2;
        }
        return 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(Layout2.u, container, false);
        SelvotraTextView title = UiUtils.findChildView(root, Id.D1);

        // guess comes from setData. With a null card, hasContent is false and the fallback title
        // is shown.
        if (hasContent()) {
            meanings = collectMeanings(guess);

            RecyclerView rv = UiUtils.findChildView(root, Id.j1);

            rv.setLayoutManager(new LinearLayoutManager(getContext()));
            rv.setNestedScrollingEnabled(false);
            rv.setFocusable(false);
            rv.setAdapter(new TagListAdapter(meanings, getActivity()));

            // Fills the "word" placeholder in the title resource.
            final HashMap<String, String> hm = new HashMap<>();
            hm.put("word", guess.getLabel());

            title.setXmlResource(StringIds.Ne, hm);
        } else {
            title.setText(StringIds.Oe);
        }

        return root;
    }

    @Override
    public String getTitle() {
        return "Additional Meanings";
    }

    @Override
    public String getSectionName() {
        return "meanings";
    }

    @Override
    public int getTitleRes() {
        return StringIds.Pe;
    }

    @Override
    public boolean hasContent() {
        return hasAdditionalMeanings(guess);
    }
}
