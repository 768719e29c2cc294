/*
 * Models a dictionary entry read from JSON as a tree: the entry holds homographs, each homograph
 * holds senses, each sense holds lexical contexts, and each context holds translations in two
 * shapes, parsed words and a grammar table reference. A parsed word leads again to a Usage with
 * its own translations, so Translation lists occur at sense, context and usage level. All nested
 * types are static and bound field by field through @JsonKey, and every getter returns the stored
 * object or list itself, so edits by a caller reach the entry. Translation.isRaw is the only
 * method here that computes anything.
 */
package io.selvotra.android.business.model;

import java.util.List;

import json.JsonKey;

public class DictionaryEntry {
    @JsonKey("uuid")
    private String uuid;

    @JsonKey("label")
    private String label;

    @JsonKey("schema")
    private String schema;

    /**
     * Null until assigned; code walking homographs, senses and contexts needs a null check at each
     * level, since none of these lists has a default.
     */
    @JsonKey("homographs")
    private List<Homograph> homographs;

    public List<Homograph> getHomographs() {
        return homographs;
    }

    public String getUuid() {
        return uuid;
    }

    public static class GrammarTablePaths {
        /**
         * The JSON nests the path under the key v1, so the field name path differs from its key;
         * GrammarPathRef uses v1 in the same way for a GrammarPath object.
         */
        @JsonKey("v1")
        private String path;

        public String getPath() {
            return path;
        }
    }

    /**
     * Holds an item and a section string as read; reached from LexicalContext through
     * getGrammarTable().getPath(), and either step may yield null.
     */
    public static class GrammarPath {
        @JsonKey("item")
        private String item;

        @JsonKey("section")
        private String section;

        public String getItem() {
            return item;
        }

        public String getSection() {
            return section;
        }
    }

    public static class GrammarPathRef {
        @JsonKey("v1")
        private GrammarPath path;

        public GrammarPath getPath() {
            return path;
        }
    }

    public static class Comment {
        /**
         * The JSON key is comment while the field is text, so getText returns the value of the
         * comment key.
         */
        @JsonKey("comment")
        private String text;

        @JsonKey("tags")
        private List<String> tags;

        public String getText() {
            return text;
        }

        public List<String> getTags() {
            return tags;
        }
    }

    public static class Translation {
        @JsonKey("uuid")
        private String uuid;

        @JsonKey("tags")
        private List<String> tags;

        @JsonKey("comments")
        private List<Comment> comments;

        @JsonKey("translation")
        private String translation;

        /**
         * beginTranslation and endTranslation are keys separate from translation and are returned
         * without being combined with it.
         */
        @JsonKey("end_translation")
        private String endTranslation;

        @JsonKey("begin_translation")
        private String beginTranslation;

        public String getBeginTranslation() {
            return beginTranslation;
        }

        public List<Comment> getComments() {
            return comments;
        }

        public String getEndTranslation() {
            return endTranslation;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getTranslation() {
            return translation;
        }

        /**
         * Scans tags for an entry equal to raw, ignoring case, and stops at the first hit; null
         * tags or an empty list give false. For tags [Formal, RAW] the first check fails, the
         * second matches, and the result is true. A null element in tags throws
         * NullPointerException, since equalsIgnoreCase is called on it.
         */
        public boolean isRaw() {
            if (tags != null) {
                for (String tag : tags) {
                    if (tag.equalsIgnoreCase("raw")) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * A second translation shape with a type string in place of tags, so it has no isRaw;
     * LexicalContext keeps both lists side by side.
     */
    public static class TranslationV2 {

        @JsonKey("uuid")
        private String uuid;

        @JsonKey("comments")
        private List<Comment> comments;

        @JsonKey("translation")
        private String translation;

        @JsonKey("type")
        private String type;

        public String getTranslation() {
            return translation;
        }

        public String getType() {
            return type;
        }
    }

    public static class Usage {
        @JsonKey("translations")
        private List<Translation> translations;

        @JsonKey("examples")
        private List<Object> examples;

        public List<Translation> getTranslations() {
            return translations;
        }
    }

    /**
     * One word of a parsed context; current is a primitive, so it stays false when not assigned,
     * while begin, end and the other fields stay null.
     */
    public static class ParsedWord {
        @JsonKey("current")
        private boolean current;

        @JsonKey("end")
        private String end;

        @JsonKey("word")
        private String word;

        @JsonKey("begin")
        private String begin;

        @JsonKey("audio_hash")
        private String audioHash;

        @JsonKey("usage")
        private Usage usage;

        public String getAudioHash() {
            return audioHash;
        }

        public String getBegin() {
            return begin;
        }

        public String getEnd() {
            return end;
        }

        public Usage getUsage() {
            return usage;
        }

        public String getWord() {
            return word;
        }

        public boolean isCurrent() {
            return current;
        }
    }

    public static class SimilarAnswer {
        @JsonKey("answer")
        private String answer;

        public String getAnswer() {
            return answer;
        }
    }

    public static class LexicalContext {
        @JsonKey("uuid")
        private String uuid;

        @JsonKey("audio_hash")
        private String audioHash;

        @JsonKey("context")
        private String context;

        /**
         * equivalentAnswers is a list of plain strings, whereas similarAnswers wraps each answer
         * in a SimilarAnswer object, so readers unwrap it with getAnswer.
         */
        @JsonKey("equivalent_answers")
        private List<String> equivalentAnswers;

        @JsonKey("similar_answers")
        private List<SimilarAnswer> similarAnswers;

        @JsonKey("translations")
        private List<Translation> translations;

        @JsonKey("translations_v2")
        private List<TranslationV2> translationsV2;

        @JsonKey("parsed")
        private List<ParsedWord> parsed;

        @JsonKey("grammar_table")
        private GrammarPathRef grammarTable;

        public String getAudioHash() {
            return audioHash;
        }

        public String getContext() {
            return context;
        }

        public List<Translation> getTranslations() {
            return translations;
        }

        public List<TranslationV2> getTranslationsV2() {
            return translationsV2;
        }

        public List<String> getEquivalentAnswers() {
            return equivalentAnswers;
        }

        public GrammarPathRef getGrammarTable() {
            return grammarTable;
        }

        public List<ParsedWord> getParsed() {
            return parsed;
        }

        public List<SimilarAnswer> getSimilarAnswers() {
            return similarAnswers;
        }

        public String getUuid() {
            return uuid;
        }
    }

    public static class Sense {
        @JsonKey("uuid")
        private String uuid;

        @JsonKey("audio_hash")
        private String audioHash;

        @JsonKey("contexts")
        private List<LexicalContext> contexts;

        @JsonKey("translations")
        private List<Translation> translations;

        @JsonKey("comments")
        private List<Comment> comments;

        public String getAudioHash() {
            return audioHash;
        }

        public List<LexicalContext> getContexts() {
            return contexts;
        }

        public List<Translation> getTranslations() {
            return translations;
        }

        public String getUuid() {
            return uuid;
        }
    }

    public static class Fragment2 {
        @JsonKey("full")
        private String full;

        @JsonKey("short")
        private String shortForm;

        public String getFull() {
            return full;
        }

        public String getShort() {
            return shortForm;
        }
    }

    public static class Icon {
        @JsonKey("icon")
        private String icon;

        @JsonKey("description")
        private String description;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }

    public static class ParsedGrammar {
        @JsonKey("icon")
        private Icon icon;

        @JsonKey("explanation")
        private String explanation;

        @JsonKey("fragments")
        private List<Fragment2> fragments;

        public String getExplanation() {
            return explanation;
        }

        public List<Fragment2> getFragments() {
            return fragments;
        }

        public Icon getIcon() {
            return icon;
        }
    }

    public static class FormSpelling {
        @JsonKey("spelling")
        private String spelling;

        public String getSpelling() {
            return spelling;
        }
    }

    public static class Homograph {
        @JsonKey("uuid")
        private String uuid;

        @JsonKey("lemma")
        private String lemma;

        @JsonKey("form")
        private String form;

        @JsonKey("grammar")
        private String grammar;

        /**
         * parsedGrammar holds an icon, an explanation and fragments alongside the plain grammar
         * string above; both are stored as read and nothing here keeps them in step.
         */
        @JsonKey("parsed_grammar")
        private ParsedGrammar parsedGrammar;

        @JsonKey("end_form")
        private String endForm;

        @JsonKey("begin_form")
        private String beginForm;

        /**
         * Homograph reaches its grammar table through GrammarTablePaths, a string under v1, while
         * LexicalContext uses GrammarPathRef, an item and section under v1.
         */
        @JsonKey("grammar_table_paths")
        private GrammarTablePaths grammarTablePaths;

        @JsonKey("grammar_table_name")
        private String grammarTableName;

        @JsonKey("senses")
        private List<Sense> senses;

        @JsonKey("comments")
        private List<Comment> comments;

        @JsonKey("form_spellings")
        private List<FormSpelling> formSpellings;

        public String getBeginForm() {
            return beginForm;
        }

        public String getEndForm() {
            return endForm;
        }

        public String getForm() {
            return form;
        }

        public List<FormSpelling> getFormSpellings() {
            return formSpellings;
        }

        public GrammarTablePaths getGrammarTablePaths() {
            return grammarTablePaths;
        }

        public ParsedGrammar getParsedGrammar() {
            return parsedGrammar;
        }

        public List<Sense> getSenses() {
            return senses;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
