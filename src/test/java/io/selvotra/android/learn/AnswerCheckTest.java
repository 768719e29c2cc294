package io.selvotra.android.learn;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.audio.CardsRepository;
import app.util.TextNormalizer;
import io.selvotra.android.business.utils.AppUtils;

/** The rules a typed guess is checked by: the normalization both sides get and the similarity score. */
@RunWith(RobolectricTestRunner.class)
public class AnswerCheckTest {

    @Test
    public void normalizationFoldsCaseSpacesAndLetters() {
        // Case and surrounding spaces never count; inner spaces stay.
        assertEquals("cada manana", TextNormalizer.normalize("  Cada Mañana ", "es", false));
        // Accented letters are folded unless strict (commonOnly) keeps them.
        assertEquals("cafe", TextNormalizer.normalize("Café", "es", false));
        assertEquals("café", TextNormalizer.normalize("Café", "es", true));
        // Strict still unifies apostrophes and expands ligatures.
        assertEquals("l'oeuvre", TextNormalizer.normalize("L’Œuvre", "fr", true));
        assertEquals("strasse", TextNormalizer.normalize("Straße", "de", true));
        // A language's own table replaces the fallback one, and a region suffix is ignored.
        assertEquals("hoer", TextNormalizer.normalize("hör", "sv-SE", false));
        assertEquals("hor", TextNormalizer.normalize("hör", "fr", false));
        assertEquals("", TextNormalizer.normalize("", "es", false));
    }

    @Test
    public void similarityScoresSharedRunsOverBothLengths() {
        assertEquals(1.0f, CardsRepository.similarity("agua", "agua"), 0f);
        assertEquals(0.0f, CardsRepository.similarity("agua", ""), 0f);
        assertEquals(0.0f, CardsRepository.similarity("agua", "xyz"), 0f);
        // "hous" shares 4 of 4+5 characters: 2*4/9, truncated to whole percent.
        assertEquals(0.88f, CardsRepository.similarity("house", "hous"), 1e-6f);
        // Runs on both sides of the longest one count too: "abc" and "def" around x/y.
        assertEquals(0.85f, CardsRepository.similarity("abcxdef", "abcydef"), 1e-6f);
        // A remainder left of the longest run is compared only when both sides have one.
        assertEquals(0.80f, CardsRepository.similarity("zagua", "zxagu"), 1e-6f);
        assertEquals(0.75f, CardsRepository.similarity("agua", "xagu"), 1e-6f);
    }

    @Test
    public void wrongAnswerHighlightUsesTheLongestCommonRun() {
        // A wrong answer is highlighted against the word from three shared characters in a row.
        assertEquals(2, AppUtils.longestCommonSubstringLength("abcd", "xbcy"));
        assertEquals(4, AppUtils.longestCommonSubstringLength("hous", "house"));
        assertEquals(0, AppUtils.longestCommonSubstringLength("", "house"));
    }
}
