package api;

import java.util.List;

import json.JsonKey;

/**
 * Limits a course sync to the given lexical units.
 */
public class ViewUtils {

    @JsonKey("lexical_unit_uuids")
    private List<String> lexicalUnitUuids;

    public List<String> getLexicalUnitUuids() {
        return lexicalUnitUuids;
    }

    public void setLexicalUnitUuids(List<String> lexicalUnitUuids) {
        this.lexicalUnitUuids = lexicalUnitUuids;
    }
}
