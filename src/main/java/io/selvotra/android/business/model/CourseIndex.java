/*
 * Models a course table of contents read from JSON: a CourseIndex wraps a list of CourseIndexItem
 * entries, each naming one course page by key, name, title and category, with optional HTML and
 * hint flags.
 */
package io.selvotra.android.business.model;

import java.util.List;

import json.JsonKey;

public class CourseIndex {
    @JsonKey("schema")
    private String schema;

    /**
     * Has no default value, so getItems returns null unless the field has been assigned.
     */
    @JsonKey("items")
    private List<CourseIndexItem> items;

    public List<CourseIndexItem> getItems() {
        return items;
    }

    public static class CourseIndexItem {
        @JsonKey("key")
        private String key;

        @JsonKey("name")
        private String name;

        @JsonKey("title")
        private String title;

        @JsonKey("short_title")
        private String shortTitle;

        @JsonKey("category")
        private String category;

        /**
         * The three hint flags are primitives, so they read false, never null, until assigned.
         */
        @JsonKey("menu_hint")
        private boolean menuHint;

        @JsonKey("post_hint")
        private boolean postHint;

        @JsonKey("pre_hint")
        private boolean preHint;

        @JsonKey("html")
        private String html;

        @JsonKey("associated_hint_name")
        private String associatedHintName;

        @JsonKey("associated_hint_key")
        private String associatedHintKey;

        public String getCategory() {
            return category;
        }

        public String getHtml() {
            return html;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public boolean isMenuHint() {
            return menuHint;
        }
    }
}
