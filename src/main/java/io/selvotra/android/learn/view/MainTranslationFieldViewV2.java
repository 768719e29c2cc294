/*
 * Shows a card's translations and their synonyms, and hides the translation when the card's
 * example already contains it. bind() inflates a fresh layout, joins all translations into one
 * text and all synonyms into another, then asks isWordHidden() whether the translation views
 * should show. That answer is kept in voiceInputActive and read again by updateButtons(), which
 * toggles the info button against a placeholder.
 */
package io.selvotra.android.learn.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.modules.core.learn.Ids;
import app.modules.core.learn.Layouts;

import io.selvotra.android.base.data.Card;
import io.selvotra.android.base.data.WordEntry;
import io.selvotra.android.base.log.Logger;
import io.selvotra.android.base.utils.DisplayUtils;
import io.selvotra.android.base.utils.ViewUtils;
import io.selvotra.android.base.view.SelvotraTextView;
import io.selvotra.android.base.view.TextFormatter;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainTranslationFieldViewV2 extends FrameLayout {
    private Logger logger = new Logger(getClass().getSimpleName());

    private SelvotraTextView translationText;
    private SelvotraTextView wordText;
    private View infoButton;
    private SelvotraTextView usageTextSecondary;

    private View placeholderView;

    /**
     * Holds isWordHidden()'s result from the last bind(). True hides the word and translation
     * texts and keeps the info button visible.
     */
    private boolean voiceInputActive = false;

    private SelvotraTextView usageTextPrimary;

    public MainTranslationFieldViewV2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Picks one example text: a single annotation of type "usage", formatted through
     * TextFormatter. Otherwise, when the annotation list is null or not of size one, it takes the
     * only example word unless that word is hidden. A single annotation of another type leaves
     * nothing to check, so the result is false.
     */
    private boolean isWordHidden(String word, Card card) {
        String usage = null;
        List<WordEntry.Annotation> usageList = card.getExample().getAnnotations();
        if (usageList != null && usageList.size() == 1) {
            if (usageList.get(0).getType().equals("usage")) {
                String u = usageList.get(0).getText();
                TextFormatter sb = new TextFormatter(getContext());
                usage = sb.format(u).toString();
            }
        } else if (card.getExample().getWords().size() == 1) {
            WordEntry.Translation example = card.getExample().getWords().get(0);
            if (!example.isHidden()) {
                usage = example.getText();
            }
        }

        boolean result = false;
        if (usage != null) {
            // \Q and \E make the word match literally, so characters such as '.' or '(' are not
            // read as regex syntax; \b requires word boundaries around it.
            String regex = "\\b\\Q" + word + "\\E\\b";
            Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(usage);
            if (m.find()) {
                // Hidden only if the example text does not end in one of . ! ? " » …. Example:
                // word "cat" found in "The cat sat" gives true when the example text is "The cat
                // sat" and false when it is "The cat sat.".
                String lastCharacter = card.getExample().getText();
                result = !".!?\"»…".contains(lastCharacter.substring(lastCharacter.length() -1));
            }
        }

        logger.debug("isHideWord() " + word + ", " + usage + ", " + result);
        return result;
    }

    public void bind(Card card, boolean expanded) {
        // Old children are removed before inflating, so repeated binds do not stack layouts; every
        // view field is looked up again afterwards.
        removeAllViews();
        inflate(getContext(), Layouts.main_translation_field_v2, this);

        wordText = (SelvotraTextView) ViewUtils.find(this, Ids.word_text);
        translationText = (SelvotraTextView) ViewUtils.find(this, Ids.translation_text);
        usageTextPrimary = (SelvotraTextView) ViewUtils.find(this, Ids.usage_text_primary);
        usageTextSecondary = (SelvotraTextView) ViewUtils.find(this, Ids.usage_text_secondary);
        infoButton = (View) ViewUtils.find(this, Ids.info_button);
        placeholderView = (View) ViewUtils.find(this, Ids.placeholder_view);

        SpannableStringBuilder primary = new SpannableStringBuilder();
        SpannableStringBuilder secondary = new SpannableStringBuilder();

        // appending all possible translations with comma separated
        for (WordEntry.Translation translations : card.getTranslations()) {
            Spannable translation = ViewUtils.formatTranslation(getContext(), translations);

            if (primary.length() > 0) {
                primary.append(", ");
            }

            primary.append(translation);
            List<WordEntry.Synonym> synonyms = translations.getSynonyms();
            if (synonyms != null && synonyms.size() > 0) {
                // Each translation's synonyms are passed through ViewUtils.sortSynonyms before
                // being appended.
                ViewUtils.sortSynonyms(synonyms);
                for (WordEntry.Synonym t : synonyms) {
                    if (secondary.length() > 0) {
                        secondary.append("; ");
                    }
                    secondary.append(t.getText());
                }
            }
        }

        // The whole joined string is searched for, so with several translations "cat, kitty" must
        // appear as one run in the example.
        voiceInputActive = isWordHidden(primary.toString(), card);

        if (voiceInputActive) {
            translationText.setVisibility(GONE);
            wordText.setVisibility(GONE);
        } else {
            translationText.setText(primary);
            wordText.setText(primary);

            infoButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DisplayUtils.setKeyboardVisible(getContext(), false, null, getWindowToken());
                }
            });
        }

        // Both usage views get the same synonym text, and both are hidden when no translation has
        // synonyms.
        if (secondary.length() > 0) {
            usageTextSecondary.setVisibility(VISIBLE);
            usageTextPrimary.setVisibility(VISIBLE);
            usageTextSecondary.setText(secondary);
            usageTextPrimary.setText(secondary);
        } else {
            usageTextSecondary.setVisibility(GONE);
            usageTextPrimary.setVisibility(GONE);
        }
        updateButtons(expanded);
    }

    /**
     * Requires bind() first, because the views are looked up there. INVISIBLE keeps each view's
     * space, so the info button and the placeholder trade places without shifting the layout.
     */
    public void updateButtons(boolean expanded) {
        boolean showInfo = voiceInputActive || expanded;

        infoButton.setVisibility(showInfo ? VISIBLE : INVISIBLE);

        placeholderView.setVisibility(showInfo ? INVISIBLE : VISIBLE);
    }

    public TextView getTranslationText() {
        return translationText;
    }
}
