package io.selvotra.android.data;

/** A guess-game session's progress: words learned of the course's words, and the current level. */
public class Progress {
    private final int wordCount;
    private final int totalWordCount;
    private final LevelInfo levelInfo;

    public Progress(int wordCount, int totalWordCount, LevelInfo levelInfo) {
        this.wordCount = wordCount;
        this.totalWordCount = totalWordCount;
        this.levelInfo = levelInfo;
    }

    public int getWordCount() {
        return wordCount;
    }

    public int getTotalWordCount() {
        return totalWordCount;
    }

    /** Null for a course without levels. */
    public LevelInfo getLevelInfo() {
        return levelInfo;
    }

    public static class LevelInfo {
        private final int level;
        private final int wordsInLevel;
        private final int words;
        private final float correctRate;

        public LevelInfo(int level, int wordsInLevel, int words, float correctRate) {
            this.level = level;
            this.wordsInLevel = wordsInLevel;
            this.words = words;
            this.correctRate = correctRate;
        }

        public int getLevel() {
            return level;
        }

        /** Words learned in the current level so far. */
        public int getWordsInLevel() {
            return wordsInLevel;
        }

        public int getWords() {
            return words;
        }

        /** Share of correct answers, 0 to 1. */
        public float getCorrectRate() {
            return correctRate;
        }
    }
}
