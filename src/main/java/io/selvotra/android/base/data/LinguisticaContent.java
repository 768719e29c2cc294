/*
 * A model filled through the JsonKey annotations, nested as body, then article, then the intro and
 * news parts, then each part's sections. Its getters return the fields as parsed, and a key
 * missing from the file leaves its field null.
 */
package io.selvotra.android.base.data;

import io.selvotra.android.business.model.CourseResource;

import json.JsonKey;

import java.util.List;

/**
 * A Linguistica360 exercise's file: a partner's news article in two parts, "intro" and "news",
 * each with its sections and its audio.
 */
public class LinguisticaContent extends CourseResource {

    /**
     * Null when "body" is absent, so a chain such as getBody().getArticle() needs null checks at
     * each step.
     */
    @JsonKey("body")
    private Body body;

    public Body getBody() {
        return body;
    }

    public static class Body {
        @JsonKey("article")
        private Article article;

        public Article getArticle() {
            return article;
        }
    }

    public static class Article {
        @JsonKey("subtitle")
        private String subtitle;

        @JsonKey("provider")
        private String provider;

        @JsonKey("url")
        private String url;

        /**
         * intro and news share the Part type, so the same code can read either one.
         */
        @JsonKey("intro")
        private Part intro;

        @JsonKey("news")
        private Part news;

        public String getSubtitle() {
            return subtitle;
        }

        public String getProvider() {
            return provider;
        }

        public String getUrl() {
            return url;
        }

        public Part getIntro() {
            return intro;
        }

        public Part getNews() {
            return news;
        }
    }

    public static class Part {
        /**
         * The audio value is kept as the file gives it, not resolved here.
         */
        @JsonKey("audio")
        private String audio;

        /**
         * Sections are kept in the file's order.
         */
        @JsonKey("sections")
        private List<Section> sections;

        public String getAudio() {
            return audio;
        }

        public List<Section> getSections() {
            return sections;
        }
    }

    /**
     * One block of a part: its type is "title", "paragraph" or "dialogue"; a dialogue has a
     * speaker.
     */
    public static class Section {
        @JsonKey("type")
        private String type;

        @JsonKey("text")
        private String text;

        @JsonKey("speaker")
        private String speaker;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }

        public String getSpeaker() {
            return speaker;
        }
    }
}
