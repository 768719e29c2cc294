/*
 * Holds integer identifiers as public static int fields: sixteen fixed literals, sixteen copied
 * from R.array entries named characters plus a suffix, and six copied from R.layout. Callers read
 * a field and pass the number on. The fields are not final, so they cannot be switch case labels.
 */
package app.resources;

import io.selvotra.android.R;

/**
 * Resource identifiers.
 */

public final class Layout2 {
    /**
     * These literals are set directly and do not track the R fields below.
     */
    public static int layoutA = 2130903040;
    public static int layoutB = 2130903041;
    public static int layoutC = 2130903042;
    public static int layoutD = 2130903043;

    public static int layoutE = 2130903044;
    public static int layoutF = 2130903045;
    public static int layoutG = 2130903046;
    public static int layoutH = 2130903047;

    public static int layoutI = 2130903048;
    public static int layoutJ = 2130903049;
    public static int layoutK = 2130903050;
    public static int layoutL = 2130903051;

    public static int layoutM = 2130903052;
    public static int layoutN = 2130903053;

    public static int layoutO = 2130903054;

    public static int layoutP = 2130903055;

    /**
     * There is one field per suffix and no lookup by suffix, so code that picks a set from a
     * runtime value must map that value to the field itself.
     */
    public static int charactersAz = R.array.charactersAz;
    public static int charactersCs = R.array.charactersCs;
    public static int charactersDa = R.array.charactersDa;
    public static int charactersDe = R.array.charactersDe;
    public static int charactersEs = R.array.charactersEs;
    public static int charactersEt = R.array.charactersEt;
    public static int charactersFr = R.array.charactersFr;
    public static int charactersHr = R.array.charactersHr;
    public static int charactersIt = R.array.charactersIt;
    public static int charactersNl = R.array.charactersNl;
    public static int charactersNo = R.array.charactersNo;
    public static int charactersPl = R.array.charactersPl;
    public static int charactersPtBr = R.array.charactersPtBr;
    public static int charactersSk = R.array.charactersSk;
    public static int charactersSv = R.array.charactersSv;
    public static int charactersTr = R.array.charactersTr;
    /**
     * These field names differ from the R.layout names they copy; for example, choiceItem reads
     * choice_list_item. Search by the right-hand side when tracing a layout.
     */
    public static int choiceItem = R.layout.choice_list_item;
    public static int headingHiddenTitle = R.layout.heading_hidden_title;
    public static int headingWithTitle = R.layout.heading_with_title;
    public static int itemHiddenTitle = R.layout.item_hidden_title;
    public static int itemWithTitle = R.layout.item_with_title;
    public static int tagGroupItem = R.layout.tag_group_item;
}
