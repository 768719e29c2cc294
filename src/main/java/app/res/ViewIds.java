/*
 * Holds view ids in mutable public static int fields. viewIdSlot01 to viewIdSlot58 hold fixed
 * numbers, and the rest copy R.id values when the class is initialised and are named after their
 * ids. Nothing here is final, so a value read through ViewIds is whatever was last assigned, and a
 * reassignment affects every later reader.
 */
package app.res;

import io.selvotra.android.R;

public final class ViewIds {
    /**
     * The slots are numbered in declaration order, not by value. Slots 01 to 26 rise, 27 to 39
     * alternate between a lower run and a continuation of the upper one, and 40 to 58 carry on the
     * lower run.
     */
    public static int viewIdSlot01 = 2131362345;
    public static int viewIdSlot02 = 2131362371;
    public static int viewIdSlot03 = 2131362373;
    public static int viewIdSlot04 = 2131362375;
    public static int viewIdSlot05 = 2131362376;
    public static int viewIdSlot06 = 2131362389;
    public static int viewIdSlot07 = 2131362445;
    public static int viewIdSlot08 = 2131362507;
    public static int viewIdSlot09 = 2131362586;
    public static int viewIdSlot10 = 2131362649;
    public static int viewIdSlot11 = 2131362679;
    public static int viewIdSlot12 = 2131362707;
    public static int viewIdSlot13 = 2131362710;
    public static int viewIdSlot14 = 2131362712;
    public static int viewIdSlot15 = 2131362738;
    public static int viewIdSlot16 = 2131362763;
    public static int viewIdSlot17 = 2131362777;
    public static int viewIdSlot18 = 2131362838;
    public static int viewIdSlot19 = 2131362855;
    public static int viewIdSlot20 = 2131362902;
    public static int viewIdSlot21 = 2131362911;
    public static int viewIdSlot22 = 2131362962;
    public static int viewIdSlot23 = 2131362966;
    public static int viewIdSlot24 = 2131362971;
    public static int viewIdSlot25 = 2131362996;
    public static int viewIdSlot26 = 2131362999;
    /**
     * Here the values first drop below the earlier ones, so code scanning the slots cannot assume
     * they are sorted.
     */
    public static int viewIdSlot27 = 2131361846;
    public static int viewIdSlot28 = 2131363007;
    public static int viewIdSlot29 = 2131361867;
    public static int viewIdSlot30 = 2131363008;
    public static int viewIdSlot31 = 2131361906;
    public static int viewIdSlot32 = 2131363034;
    public static int viewIdSlot33 = 2131361913;
    public static int viewIdSlot34 = 2131363036;
    public static int viewIdSlot35 = 2131361934;
    public static int viewIdSlot36 = 2131363042;
    public static int viewIdSlot37 = 2131361963;
    public static int viewIdSlot38 = 2131363087;
    public static int viewIdSlot39 = 2131361988;
    public static int viewIdSlot40 = 2131362012;
    public static int viewIdSlot41 = 2131362016;
    public static int viewIdSlot42 = 2131362036;
    public static int viewIdSlot43 = 2131362041;
    public static int viewIdSlot44 = 2131362043;
    public static int viewIdSlot45 = 2131362109;
    public static int viewIdSlot46 = 2131362112;
    public static int viewIdSlot47 = 2131362114;
    public static int viewIdSlot48 = 2131362117;
    public static int viewIdSlot49 = 2131362125;
    public static int viewIdSlot50 = 2131362204;
    public static int viewIdSlot51 = 2131362205;
    public static int viewIdSlot52 = 2131362215;
    public static int viewIdSlot53 = 2131362247;
    public static int viewIdSlot54 = 2131362248;
    public static int viewIdSlot55 = 2131362274;
    public static int viewIdSlot56 = 2131362288;
    public static int viewIdSlot57 = 2131362289;
    public static int viewIdSlot58 = 2131362336;

    /**
     * The named fields are in alphabetical order and come straight from R.id, so they follow the
     * current resource build.
     */
    public static int bodyText = R.id.bodyText;
    public static int container = R.id.container;
    /**
     * This name is also used by the layout id LayoutIds.editText, and titleText is also used by
     * StringIds. Which resource a name refers to depends on the class it is read from.
     */
    public static int editText = R.id.editText;
    public static int exerciseProgressBar = R.id.exerciseProgressBar;
    public static int firstInput = R.id.firstInput;
    public static int firstText = R.id.firstText;
    public static int frame = R.id.frame;
    public static int image = R.id.image;
    public static int inputsContainer = R.id.inputsContainer;
    public static int itemText = R.id.itemText;
    public static int label = R.id.label;
    public static int navigationMenuItem = R.id.navigationMenuItem;
    public static int pager = R.id.pager;
    public static int progressBar = R.id.progressBar;
    public static int recyclerView = R.id.recyclerView;
    public static int scrollView = R.id.scrollView;
    public static int secondFrame = R.id.secondFrame;
    public static int secondInput = R.id.secondInput;
    public static int secondText = R.id.secondText;
    public static int sentenceImage = R.id.sentenceImage;
    public static int sentenceText = R.id.sentenceText;
    public static int text = R.id.text;
    public static int titleText = R.id.titleText;
    public static int toolbar = R.id.toolbar;
    public static int translationView = R.id.translationView;
}
