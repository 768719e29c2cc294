/*
 * Models a grammar guide read from JSON: a title plus sections, each section holding a
 * description, a layout string and items whose forms and prefixes are lists of strings. Unlike the
 * model types elsewhere, GuideItem, GuideDescription and GuideSection are inner, not static,
 * classes.
 */
package io.selvotra.android.business.model;

import java.util.List;

import json.JsonKey;

public class GrammarGuide {
    @JsonKey("schema")
    private String schema;

    @JsonKey("lemma")
    private String lemma;

    @JsonKey("type")
    private String type;

    @JsonKey("source_language")
    private String sourceLanguage;

    @JsonKey("target_language")
    private String targetLanguage;

    @JsonKey("title")
    private String title;

    @JsonKey("sections")
    private List<GuideSection> sections;

    public List<GuideSection> getSections() {
        return sections;
    }

    public String getTitle() {
        return title;
    }

    /**
     * As a non-static inner class, each GuideItem is bound to an enclosing GrammarGuide; its
     * constructor takes that instance as a hidden argument, so code building it by reflection must
     * pass one, and a plain new GuideItem() compiles only where a GrammarGuide instance is in
     * scope.
     */
    public class GuideItem {
        @JsonKey("id")
        private String id;

        @JsonKey("type")
        private String type;

        @JsonKey("heading")
        private String heading;

        /**
         * prefixes and forms are read as two separate lists; nothing here ties their lengths
         * together, so code that indexes one by the other's position must check both sizes.
         */
        @JsonKey("prefixes")
        private List<String> prefixes;

        @JsonKey("forms")
        private List<String> forms;

        public List<String> getForms() {
            return forms;
        }

        public String getHeading() {
            return heading;
        }

        public String getId() {
            return id;
        }

        public List<String> getPrefixes() {
            return prefixes;
        }

        public String getType() {
            return type;
        }
    }

    public class GuideDescription {
        @JsonKey("text")
        private String text;

        @JsonKey("title")
        private String title;

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }
    }

    public class GuideSection {
        @JsonKey("id")
        private String id;

        @JsonKey("title")
        private String title;

        @JsonKey("comment")
        private String comment;

        @JsonKey("description")
        private GuideDescription description;

        @JsonKey("layout")
        private String layout;

        @JsonKey("items")
        private List<GuideItem> items;

        public String getComment() {
            return comment;
        }

        public GuideDescription getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public List<GuideItem> getItems() {
            return items;
        }

        public String getLayout() {
            return layout;
        }

        public String getTitle() {
            return title;
        }
    }
}
