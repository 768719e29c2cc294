/*
 * Holds two literal ids and two R.menu resource ids as mutable static fields.
 */
package app.ids;

import io.selvotra.android.R;

public final class MiscIds {
    public static int miscIdA = 2131689476;
    public static int miscIdB = 2131689478;

    public static int knowledgeLabMenu = R.menu.knowledgeLabMenu;
    public static int learnedWordsMenu = R.menu.learnedWordsMenu;
}
