package io.selvotra.android.data;

import io.selvotra.android.business.model.CourseResource;

import json.JsonKey;

import java.util.List;

/**
 * A Linguistica360 exercise's file: an article in two parts, "intro" and "news", each with its
 * sections of text and the recording that reads them.
 */
public class ExerciseData extends CourseResource {

    @JsonKey("content")
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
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

    /** One part of the article: its sections and the path of its recording on the media server. */
    public static class Part {
        @JsonKey("audio")
        private String audio;

        @JsonKey("sections")
        private List<Section> sections;

        public String getAudio() {
            return audio;
        }

        public List<Section> getSections() {
            return sections;
        }
    }

    /** A "paragraph", "dialogue" (with its speaker) or "title". */
    public static class Section {
        @JsonKey("type")
        private String type;

        @JsonKey("speaker")
        private String speaker;

        @JsonKey("text")
        private String text;

        public String getType() {
            return type;
        }

        public String getSpeaker() {
            return speaker;
        }

        public String getText() {
            return text;
        }
    }
}
