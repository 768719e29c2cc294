/*
 * Holds a word and an integer position, filled by Gson from the short JSON keys w and p.
 */
package io.selvotra.android.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VocabularyGraphExample implements Serializable {

    @SerializedName("w")
    private String word;
    @SerializedName("p")
    private int position;

    public int getPosition() {
        return position;
    }

    public String getWord() {
        return word;
    }
}
