/*
 * Maps course language codes to diacritic resources and finds where a user's text differs from an
 * expected text. getInstance builds one shared helper from the application context held by
 * DataProvider. The constructor fills a map from language codes to string-array resource IDs,
 * which getCharacters reads. getDiacriticsResource picks a drawable ID with a switch on the
 * course's target language. findDiacritics is static and needs no instance: it diffs the two texts
 * character by character and returns each changed range as a DiacriticMatch.
 */
package app.util;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Chunk;

import app.data.Course;
import app.logging2.ErrorReporter;
import app.resources.DrawableIds;
import app.resources.Layout2;

import io.selvotra.android.base.SelvotraApplication;
import io.selvotra.android.business.data.DataProvider;
import io.selvotra.android.business.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class DiacriticHelper {
    /**
     * Static, so it is shared across calls; findDiacritics records each range it finds on it as
     * extra data.
     */
    private static ErrorReporter logger = new ErrorReporter("DiacriticUtils");
    private SelvotraApplication app;
    /**
     * Filled once in the constructor and only read afterward; a language code missing from it
     * makes getCharacters return null.
     */
    private Map<String, Integer> resourceIdsByLanguage;
    /**
     * Set on the first getInstance call and returned unchanged afterward.
     */
    private static DiacriticHelper instance;

    private DiacriticHelper(SelvotraApplication app) {
        this.app = app;
        this.resourceIdsByLanguage = new HashMap<>();
        resourceIdsByLanguage.put("fr", Layout2.charactersFr);
        resourceIdsByLanguage.put("es", Layout2.charactersEs);
        // es-US maps to the same array as es.
        resourceIdsByLanguage.put("es-US", Layout2.charactersEs);
        resourceIdsByLanguage.put("de", Layout2.charactersDe);
        resourceIdsByLanguage.put("et", Layout2.charactersEt);
        resourceIdsByLanguage.put("pt-BR", Layout2.charactersPtBr);
        resourceIdsByLanguage.put("nl", Layout2.charactersNl);
        resourceIdsByLanguage.put("it", Layout2.charactersIt);
        resourceIdsByLanguage.put("pl", Layout2.charactersPl);
        resourceIdsByLanguage.put("no", Layout2.charactersNo);
        resourceIdsByLanguage.put("sv", Layout2.charactersSv);
        resourceIdsByLanguage.put("da", Layout2.charactersDa);
        resourceIdsByLanguage.put("tr", Layout2.charactersTr);
        resourceIdsByLanguage.put("cs", Layout2.charactersCs);
        resourceIdsByLanguage.put("sk", Layout2.charactersSk);
        resourceIdsByLanguage.put("az", Layout2.charactersAz);
        resourceIdsByLanguage.put("hr", Layout2.charactersHr);
    }

    @NotNull
    public static List<DiacriticMatch> findDiacritics(String original, String modified) {
        List<DiacriticMatch> diacriticMatches = new ArrayList<>();
        // Both texts are lower-cased with the default locale and trimmed before diffing, so
        // differences only in letter case or in surrounding whitespace yield no range. A null
        // argument throws NullPointerException here.
        String textAlt = original.toLowerCase(Locale.getDefault()).trim();
        String textAltUser = modified.toLowerCase(Locale.getDefault()).trim();

        // Compare both texts and collect every range that differs
        for (AbstractDelta<Character> delta : DiffUtils.diff(AppUtils.toCharacterList(textAlt), AppUtils.toCharacterList(textAltUser)).getDeltas()) {
            // The target chunk is the changed part of the user's text, so positions index into the
            // lower-cased, trimmed modified string, not the original.
            Chunk<Character> range = delta.getTarget();
            // For a pure deletion the target chunk is empty, so start equals end.
            int start = range.getPosition();
            // end is start plus range.size(); e.g. start 3 and size 2 give 3 to 5.
            int end = start + range.size();
            DiacriticMatch d = new DiacriticMatch(start, end);
            diacriticMatches.add(d);
            logger.addExtra("diacritics error: " + start + " to " + end);
        }
        // An empty list means the two normalized texts are equal.
        return diacriticMatches;
    }

    /**
     * Created lazily on first call. The cast requires the DataProvider context to be a
     * SelvotraApplication, otherwise it throws ClassCastException.
     */
    public static DiacriticHelper getInstance() {
        if (instance == null) {
            instance = new DiacriticHelper((SelvotraApplication) DataProvider.getInstance().getContext());
        }
        return instance;
    }

    // Returns null when the language has no special character set
    public String[] getCharacters(String language) {
        // Codes must match a key exactly, including region: es-US has an entry, but a bare pt does
        // not.
        Integer id = resourceIdsByLanguage.get(language);
        if (id != null) {
            return app.getResources().getStringArray(id);
        }
        return null;
    }

    /**
     * Returns 0 when the course is null or its language has no drawable. A non-null course with a
     * null targetLanguage throws NullPointerException, since a switch on a null string does.
     */
    public int getDiacriticsResource(Course currentCourse) {
        // 0 is the result when the course is null or its language has no case below.
        int resId = 0;
        if (currentCourse != null) {
            // fr and pt-BR share one drawable, as do es and es-US, and da and no, even though
            // getCharacters keeps separate arrays for fr and pt-BR. Codes not listed leave resId
            // at 0.
            switch (currentCourse.targetLanguage) {
                case "fr":
                case "pt-BR":
                    resId = DrawableIds.diacriticsFrPtBr;
                    break;
                case "de":
                    resId = DrawableIds.diacriticsDe;
                    break;
                case "az":
                    resId = DrawableIds.diacriticsAz;
                    break;
                case "et":
                    resId = DrawableIds.diacriticsEt;
                    break;
                case "es":
                case "es-US":
                    resId = DrawableIds.diacriticsEs;
                    break;
                case "nl":
                    resId = DrawableIds.diacriticsNl;
                    break;
                case "sv":
                    resId = DrawableIds.diacriticsSv;
                    break;
                case "pl":
                    resId = DrawableIds.diacriticsPl;
                    break;
                case "cs":
                    resId = DrawableIds.diacriticsCs;
                    break;
                case "da":
                case "no":
                    resId = DrawableIds.diacriticsDaNo;
                    break;
                case "it":
                    resId = DrawableIds.diacriticsIt;
                    break;
                case "hr":
                    resId = DrawableIds.diacriticsHr;
                    break;
                case "sk":
                    resId = DrawableIds.diacriticsSk;
                    break;
                case "tr":
                    resId = DrawableIds.diacriticsTr;
                    break;
            }

        }
        return resId;
    }

    /**
     * Range from start up to end, excluding end, in the normalized user text as computed by
     * findDiacritics; start equals end for a deletion.
     */
    public static class DiacriticMatch {
        private int start;
        private int end;

        public DiacriticMatch(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }
    }
}
