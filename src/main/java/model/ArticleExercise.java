/*
 * Mirrors the JSON of an article exercise as nested read-only classes. Details holds the article,
 * which holds the text fields, and localized_texts holds a headline and a summary, each split into
 * a source and a target text. Only getters exist, so values come in through the JSON reader
 * filling the private fields. Any level may be absent in the JSON, which leaves its field null,
 * and every getter along the chain can then return null.
 */
package model;

import io.selvotra.android.business.model.CourseResource;

import json.JsonKey;

import org.joda.time.DateTime;

/**
 * An article exercise's file: the partner's article with its texts in both languages.
 */
public class ArticleExercise extends CourseResource {

    @JsonKey("details")
    private Details details;

    public Details getDetails() {
        return details;
    }

    public static class Details {
        @JsonKey("article")
        private Article article;

        public Article getArticle() {
            return article;
        }
    }

    public static class Article {
        @JsonKey("subtitle")
        private String subtitle;

        @JsonKey("text")
        private String text;

        @JsonKey("author")
        private String author;

        @JsonKey("date")
        private DateTime date;

        @JsonKey("partner")
        private String partner;

        @JsonKey("url")
        private String url;

        /**
         * Unlike the other article fields, localized_texts maps onto the nested LocalizedTexts
         * object, not onto a string.
         */
        @JsonKey("localized_texts")
        private LocalizedTexts localizedTexts;

        public String getSubtitle() {
            return subtitle;
        }

        public String getText() {
            return text;
        }

        public String getAuthor() {
            return author;
        }

        public DateTime getDate() {
            return date;
        }

        public String getPartner() {
            return partner;
        }

        public String getUrl() {
            return url;
        }

        public LocalizedTexts getLocalizedTexts() {
            return localizedTexts;
        }
    }

    public static class LocalizedTexts {
        @JsonKey("headline")
        private Sides headline;

        @JsonKey("summary")
        private Sides summary;

        public Sides getHeadline() {
            return headline;
        }

        public Sides getSummary() {
            return summary;
        }
    }

    /**
     * One pair of texts per localized item, shared by headline and summary: the source side and
     * the target side.
     */
    public static class Sides {
        @JsonKey("source")
        private String source;

        @JsonKey("target")
        private String target;

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return target;
        }
    }
}
