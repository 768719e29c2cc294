/*
 * Holds integer identifiers as public static int fields: twelve fixed literals, then fourteen
 * values copied from R.anim and one from R.attr. Nothing is computed or looked up here; callers
 * read a field and pass the number on. The fields are not final, so they are not compile-time
 * constants and cannot serve as switch case labels.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * Resource identifiers.
 */

public final class Attr {

    /**
     * These literals are set here directly and do not follow any change to the R entries used
     * below.
     */
    public static int attrA = 2130771992;
    public static int attrB = 2130771993;
    public static int attrC = 2130771994;
    public static int attrD = 2130771999;

    public static int attrE = 2130772000;
    public static int attrF = 2130772001;
    public static int attrG = 2130772010;
    public static int attrH = 2130772011;

    public static int attrI = 2130772012;
    public static int attrJ = 2130772013;
    public static int attrK = 2130772025;
    public static int attrL = 2130772026;

    public static int backEnter = R.anim.backEnter;
    public static int backExit = R.anim.backExit;
    public static int buttonCells = R.anim.buttonCells;
    public static int enterAnimation = R.anim.enterAnimation;
    public static int exit = R.anim.exit;
    public static int exitAnimation = R.anim.exitAnimation;
    public static int feedbackCorrect = R.anim.feedbackCorrect;
    public static int feedbackIncorrect = R.anim.feedbackIncorrect;
    public static int forwardEnter = R.anim.forwardEnter;
    public static int forwardExit = R.anim.forwardExit;
    public static int slideInLeft = R.anim.slideInLeft;
    public static int slideInRight = R.anim.slideInRight;
    public static int slideOutLeft = R.anim.slideOutLeft;
    public static int slideOutRight = R.anim.slideOutRight;
    public static int voiceInputIconColor = R.attr.voiceInputIconColor;
}
