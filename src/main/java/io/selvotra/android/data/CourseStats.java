package io.selvotra.android.data;

/**
 * A course's learning figures as the older screens show them: the words learned and, for a course
 * that is divided into levels, where the learner stands among them.
 */
public class CourseStats {
    private final int wordsLearned;
    private final LevelsInfo levelsInfo;

    public CourseStats(int wordsLearned, LevelsInfo levelsInfo) {
        this.wordsLearned = wordsLearned;
        this.levelsInfo = levelsInfo;
    }

    public int getWordsLearned() {
        return wordsLearned;
    }

    /** Null for a course without levels. */
    public LevelsInfo getLevelsInfo() {
        return levelsInfo;
    }

    /**
     * The levels of a course: the current one, how many there are and how many are open, and what
     * the last completed level took (its words and the share of correct answers, 0 to 1).
     */
    public static class LevelsInfo {
        private final int currentLevel;
        private final int totalLevels;
        private final int unlockedLevels;
        private final int currentLevelWords;
        private final int nextLevelWords;
        private final int levelWords;
        private final float correctRate;

        public LevelsInfo(int currentLevel, int totalLevels, int unlockedLevels, int currentLevelWords, int nextLevelWords,
                int levelWords, float correctRate) {
            this.currentLevel = currentLevel;
            this.totalLevels = totalLevels;
            this.unlockedLevels = unlockedLevels;
            this.currentLevelWords = currentLevelWords;
            this.nextLevelWords = nextLevelWords;
            this.levelWords = levelWords;
            this.correctRate = correctRate;
        }

        public int getCurrentLevel() {
            return currentLevel;
        }

        public int getTotalLevels() {
            return totalLevels;
        }

        public int getUnlockedLevels() {
            return unlockedLevels;
        }

        /** Words learned towards the current level. */
        public int getCurrentLevelWords() {
            return currentLevelWords;
        }

        /** Words the next level needs. */
        public int getNextLevelWords() {
            return nextLevelWords;
        }

        /** Words the last completed level taught. */
        public int getLevelWords() {
            return levelWords;
        }

        public float getCorrectRate() {
            return correctRate;
        }

        @Override
        public String toString() {
            return "LevelsInfo{level=" + currentLevel + "/" + totalLevels + ", unlocked=" + unlockedLevels
                    + ", words=" + currentLevelWords + "/" + nextLevelWords + "}";
        }
    }
}
