/*
 * Holds colour-related integer identifiers as public static int fields: twenty-one fixed literals,
 * colorA to colorU, then fifty-nine values copied from R.color. Callers read a field and hand the
 * number on; no lookup, mapping or fallback happens here. The fields are not final, so they are
 * read at run time rather than inlined, and cannot be used as switch case labels.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * Resource identifiers.
 */

public final class Colors {
    /**
     * These literals are set here directly; unlike the fields below, they do not follow any change
     * to the R.color entries.
     */
    public static int colorA = 2131099679;
    public static int colorB = 2131099682;
    public static int colorC = 2131099697;
    public static int colorD = 2131099749;
    public static int colorE = 2131099750;
    public static int colorF = 2131099800;
    public static int colorG = 2131099801;
    public static int colorH = 2131099828;
    public static int colorI = 2131099830;
    public static int colorJ = 2131099831;
    public static int colorK = 2131099832;
    public static int colorL = 2131099833;
    public static int colorM = 2131099834;
    public static int colorN = 2131100442;
    public static int colorO = 2131100681;
    public static int colorP = 2131100682;
    public static int colorQ = 2131100683;
    public static int colorR = 2131100684;
    public static int colorS = 2131100701;
    public static int colorT = 2131100702;
    public static int colorU = 2131100718;

    /**
     * Each field below takes the value of the R.color entry of the same name when the class is
     * initialised, so a renamed or removed entry stops this file from compiling.
     */
    public static int accent = R.color.accent;
    public static int accentText = R.color.accentText;
    public static int accuracy = R.color.accuracy;
    public static int alertColor = R.color.alertColor;
    public static int amber = R.color.amber;
    public static int answerHighlight = R.color.answerHighlight;
    public static int clickableBackground = R.color.clickableBackground;
    /**
     * correct, correctColor, correctFill and correctText come from four separate entries, and the
     * incorrect and word groups are split the same way. Pick a field by its role rather than
     * assuming they share a value.
     */
    public static int correct = R.color.correct;
    public static int correctColor = R.color.correctColor;
    public static int correctFill = R.color.correctFill;
    public static int correctText = R.color.correctText;
    public static int diacritic = R.color.diacritic;
    public static int favouriteColor = R.color.favouriteColor;
    public static int gapText = R.color.gapText;
    public static int googleButtonTextColor = R.color.googleButtonTextColor;
    public static int graphPrimary = R.color.graphPrimary;
    public static int graphSecondary = R.color.graphSecondary;
    public static int graphTertiary = R.color.graphTertiary;
    public static int green = R.color.green;
    /**
     * highlightText and highlightedText are two different entries despite their near-identical
     * names.
     */
    public static int highlightText = R.color.highlightText;
    public static int highlightedText = R.color.highlightedText;
    public static int hintBackground = R.color.hintBackground;
    public static int historyLine = R.color.historyLine;
    public static int iconTint = R.color.iconTint;
    public static int inactiveText = R.color.inactiveText;
    public static int incorrect = R.color.incorrect;
    public static int incorrectFill = R.color.incorrectFill;
    public static int incorrectText = R.color.incorrectText;
    public static int learnedWords = R.color.learnedWords;
    public static int matchText = R.color.matchText;
    public static int mistakeMark = R.color.mistakeMark;
    public static int mutedColor = R.color.mutedColor;
    /**
     * The day and night accents are separate fields; nothing here chooses between them, so the
     * caller must pick one.
     */
    public static int notificationAccentDay = R.color.notificationAccentDay;
    public static int notificationAccentNight = R.color.notificationAccentNight;
    public static int overlayColor = R.color.overlayColor;
    public static int pauseIconColor = R.color.pauseIconColor;
    public static int playlistColor = R.color.playlistColor;
    public static int primaryText = R.color.primaryText;
    public static int progress = R.color.progress;
    public static int progressArc = R.color.progressArc;
    public static int progressCompleteColor = R.color.progressCompleteColor;
    public static int progressFirst = R.color.progressFirst;
    public static int progressHighlight = R.color.progressHighlight;
    /**
     * The five progress levels are individual fields, not an array, so code that maps a level
     * number to a colour has to name each field itself.
     */
    public static int progressLevel1 = R.color.progressLevel1;
    public static int progressLevel2 = R.color.progressLevel2;
    public static int progressLevel3 = R.color.progressLevel3;
    public static int progressLevel4 = R.color.progressLevel4;
    public static int progressLevel5 = R.color.progressLevel5;
    public static int progressSecond = R.color.progressSecond;
    public static int progressThird = R.color.progressThird;
    public static int red = R.color.red;
    public static int resolvedText = R.color.resolvedText;
    public static int savingBadgeSelectedText = R.color.savingBadgeSelectedText;
    public static int secondaryProgress = R.color.secondaryProgress;
    public static int voiceInputActiveIcon = R.color.voiceInputActiveIcon;
    public static int wordBackground = R.color.wordBackground;
    public static int wordCorrect = R.color.wordCorrect;
    public static int wordIncorrect = R.color.wordIncorrect;
    public static int wrongAnswerText = R.color.wrongAnswerText;
}
