package app.model;

import json.JsonKey;

/**
 * Where a review card's content files lie: the lexical-unit JSON path.
 */
public class CardPaths {

    @JsonKey("lu_path")
    private String luPath;

    public String getLuPath() {
        return luPath;
    }

    public void setLuPath(String luPath) {
        this.luPath = luPath;
    }
}
