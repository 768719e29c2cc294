// Stand-in for the app's backend (used by tests and the start command): one user's progress in
// one course. It hands out new and due questions in the course sync and moves on guess events.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Learning {
    static final int NEW_BATCH = 5;
    static final double REQUIRED_PRECISION = 0.9;
    static final Duration WRONG_INTERVAL = Duration.ofMinutes(10);
    static final Duration FIRST_INTERVAL = Duration.ofDays(1);
    static final Duration MASTERED = Duration.ofDays(21);
    /** The daily cards goal of a user who has set none (global.dynamic_goals.daily_cards_goal); the app's own default. */
    static final int DEFAULT_DAILY_GOAL = 10;
    /**
     * A user who has answered this many daily cards goals today has overdone the sets: the course
     * sync's state is then the app's study-limit mark "1" (ProgressRepository.isStudyLimitReached)
     * until the next day.
     */
    static final int SETS_A_DAY = 2;
    static final String STUDY_LIMIT_STATE = "1";

    final CourseData.Course course;
    final Instant registered;
    final String wordsKey = java.util.UUID.randomUUID().toString();
    String startingLevel, voiceUuid;
    /** The general deck: switched on (PUT variation) and still on the user's list (DELETE variations/{v}). */
    boolean deckEnabled = true, deckRemoved;
    /** The course's other decks (script decks) switched on (PUT variation), and those switched on once. */
    final java.util.Set<String> decksEnabled = new java.util.LinkedHashSet<>(), decksStarted = new java.util.HashSet<>();
    /** The general deck holds the course's extension words (POST create-variation-extension). */
    boolean extended;
    private int bookmark, newUnitSn;
    /** The sync state last sent, which the client echoes back. */
    private String sentState;
    long clientSn;
    String reviewUuid;
    List<CourseData.Card> reviewCards = new ArrayList<>();
    int reviewAnswered;
    final Exercises exercises;
    final Map<String, CardState> cards = new LinkedHashMap<>();
    /** The words handed out as placement-test questions since the queue was last whole (Placement). */
    final java.util.Set<String> placementSent = new java.util.HashSet<>();
    private final Counts all = new Counts(), fresh = new Counts(), repeat = new Counts();
    private final Marks marks = new Marks();
    /** The words that the user asked for beyond the usual batch (request-words): the next sync hands them out. */
    int requestedWords;
    private long studyTime;
    private final TreeMap<LocalDate, Day> days = new TreeMap<>();

    static final class CardState {
        final CourseData.Card card;
        Integer newUnitSn;
        boolean outstanding, lastResult;
        int answers, correct;
        Duration interval = Duration.ZERO;
        Instant due, firstGuess, lastGuess;
        boolean muted, favourite, inPlaylist;
        String note;

        CardState(CourseData.Card card) {
            this.card = card;
        }
    }

    private static final class Counts {
        int total, correct;

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("total", total);
            o.addProperty("correct", correct);
            return o;
        }

        void add(boolean ok) {
            total++;
            if (ok) correct++;
        }
    }

    /**
     * An answer as the app marks it on its own totals (LearningTotalsProvider): right by its guess
     * (correct) and by its details' guess value (reaching the required precision) a kick, a perfect
     * answer; right by the guess alone a correct flip; wrong by the guess though the guess value
     * reached it, after errors, a wrong flip; wrong with no errors a mistaken word. The flips'
     * count and total are what the app reads of them: count the answers that the day screen
     * counts as reviews, the right ones and the wrong flips (so its correct answers are count less
     * wrong flips), total the right answers (so the set summary's learned words, total less
     * correct flips, are the kicks).
     */
    private static final class Marks {
        int correct, kicks, correctFlips, wrongFlips, mistakes;

        void add(boolean ok, JsonObject details) {
            if (ok) correct++;
            if (details == null) return;
            Double value = StubServer.number(details, "guess_value"), errors = StubServer.number(details, "error_count");
            if (value != null) {
                boolean success = value >= REQUIRED_PRECISION;
                if (success && ok) kicks++;
                else if (!success && ok) correctFlips++;
                else if (success && errors != null && errors > 0) wrongFlips++;
            }
            if (!ok && (errors == null || errors == 0)) mistakes++;
        }

        void addTo(JsonObject o) {
            JsonObject flips = new JsonObject();
            flips.addProperty("count", correct + wrongFlips);
            flips.addProperty("total", correct);
            flips.addProperty("correct_flips", correctFlips);
            flips.addProperty("wrong_flips", wrongFlips);
            o.add("flips", flips);
            o.addProperty("kicks", kicks);
            o.addProperty("mistaken_word_count", mistakes);
        }
    }

    private static final class Day {
        final Counts all = new Counts(), fresh = new Counts(), repeat = new Counts();
        final Marks marks = new Marks();
        final List<String> words = new ArrayList<>();
        long studyTime, clientSn;
    }

    Learning(CourseData.Course course, Instant registered) {
        this.course = course;
        this.registered = registered;
        this.voiceUuid = course.voice.get("uuid").getAsString();
        this.exercises = new Exercises(course);
        // The other decks' words first: once a deck is switched on, its new words come before the general deck's.
        for (CourseData.Deck x : course.decks.values()) {
            x.cards.values().forEach(k -> cards.put(k.lu, new CardState(k)));
        }
        for (CourseData.Card k : course.cards.values()) {
            cards.put(k.lu, new CardState(k));
        }
    }

    /** The course sync: the client's bookmark decides whether it gets a clean state. */
    JsonObject sync(JsonObject syncState, Instant now, int dailyGoal) {
        String sent = syncState == null ? null : StubServer.str(syncState, "sync_state");
        boolean clean = sent == null || !sent.equals(sentState);
        JsonArray questions = new JsonArray();
        int outstandingNew = 0;
        for (CardState s : cards.values()) {
            if (s.outstanding && s.answers == 0) outstandingNew++;
            if (s.outstanding && clean) {
                questions.add(question(s));
            } else if (!s.outstanding && s.answers > 0 && !s.due.isAfter(now)) {
                s.outstanding = true;
                questions.add(question(s));
            }
        }
        for (CardState s : cards.values()) {
            if (outstandingNew >= NEW_BATCH + requestedWords) break;
            if (s.newUnitSn == null && on(s.card)) {
                s.newUnitSn = ++newUnitSn;
                s.outstanding = true;
                outstandingNew++;
                questions.add(question(s));
            }
        }
        requestedWords = 0;
        bookmark++;
        Day today = days.get(LocalDate.ofInstant(now, ZoneOffset.UTC));
        sentState = today != null && dailyGoal > 0 && today.all.total >= SETS_A_DAY * dailyGoal ? STUDY_LIMIT_STATE : "b" + bookmark;
        JsonObject md = new JsonObject();
        md.addProperty("bookmark", sentState);
        md.addProperty("sync_state", sentState);
        md.addProperty("clean_state", clean);
        md.addProperty("more_to_sync", false);
        md.addProperty("server_ts", StubServer.ts(now));
        md.addProperty("question_horizon", StubServer.ts(now.plus(Duration.ofDays(1))));
        md.addProperty("horizon_ts", StubServer.ts(now.plus(Duration.ofDays(1))));

        String reg = StubServer.ts(registered);
        JsonObject c = CourseData.userInfo(course, reg, true);
        c.add("voices", course.voices);
        c.addProperty("voice_uuid", voiceUuid);
        JsonObject category = new JsonObject();
        category.addProperty("uuid", "general");
        category.addProperty("name", "General");
        category.add("variations", deckRemoved ? new JsonArray() : CourseData.one(deck(reg)));
        JsonArray categories = CourseData.one(category);
        if (!course.decks.isEmpty()) {
            JsonObject scripts = new JsonObject();
            scripts.addProperty("uuid", "scripts");
            scripts.addProperty("name", "Scripts");
            JsonArray list = new JsonArray();
            course.decks.keySet().forEach(uuid -> list.add(deck(uuid, reg)));
            scripts.add("variations", list);
            categories.add(scripts);
        }
        c.add("variation_categories", categories);
        c.add("variations", categories);
        JsonObject totals = totals();
        c.add("learning_totals", totals);
        c.add("totals", totals);
        c.add("history", history(now, dailyGoal));
        c.add("questions", questions);
        // like the outstanding questions, the exercises come in a clean state; a later sync hands out each one
        // done since, with its completion time, where the client lists it as completed
        c.add("exercises", exercises.sync(clean));
        c.add("settings", new JsonObject());
        c.add("urls", new JsonObject());
        c.add("asset_paths", Exercises.assetPaths(course));
        c.addProperty("repeats_waiting", count(now)[1]);
        JsonObject ft = new JsonObject();
        ft.addProperty("status", "disabled");
        c.add("fast_tracking", ft);
        JsonObject out = new JsonObject();
        out.add("metadata", md);
        out.add("course", c);
        return out;
    }

    /** The general deck as this user holds it. */
    JsonObject deck(String assignedTs) {
        JsonObject v = CourseData.variation(course, assignedTs);
        List<String> general = new ArrayList<>();
        cards.values().stream().filter(s -> s.card.deck.equals(course.variationUuid)).forEach(s -> general.add(s.card.lu));
        v.addProperty("enabled", deckEnabled);
        v.addProperty("units", general.size());
        v.addProperty("can_extend", canExtend());
        // The deck's last word: the last one it hands out.
        v.addProperty("last_lexical_unit_uuid", general.get(general.size() - 1));
        return v;
    }

    /** Another deck of the course (DECKUUID) as this user holds it. */
    JsonObject deck(String deckUuid, String assignedTs) {
        return CourseData.deck(course, course.decks.get(deckUuid), assignedTs, decksEnabled.contains(deckUuid), decksStarted.contains(deckUuid));
    }

    /** Whether the deck that holds the word is one the syncs hand out new words of: the general deck or another switched on. */
    boolean on(CourseData.Card k) {
        return k.deck.equals(course.variationUuid) || decksEnabled.contains(k.deck);
    }

    /** Switches another deck of the course on or off: while on, the syncs hand out its new words too. */
    void switchDeck(String deckUuid, boolean on) {
        if (on) {
            decksEnabled.add(deckUuid);
            decksStarted.add(deckUuid);
        } else {
            decksEnabled.remove(deckUuid);
        }
    }

    /** Once every word of the general deck is handed out, it can take the course's extension words. */
    boolean canExtend() {
        return !extended && !course.extension.isEmpty()
                && cards.values().stream().allMatch(s -> s.newUnitSn != null || !s.card.deck.equals(course.variationUuid));
    }

    /** Adds the course's extension words to the general deck; the next syncs hand them out as new words. */
    void extend() {
        extended = true;
        for (CourseData.Card k : course.extension.values()) {
            cards.put(k.lu, new CardState(k));
        }
    }

    /**
     * The course's words cut into up to five buckets in course order (the order is the difficulty):
     * each bucket's top difficulty, the words up to it, the share of its words that the user knows
     * and some of its words. fast_tracking is the highest bucket that the user's answers so far put
     * them past (every bucket up to it answered at the required precision); standard is the
     * threshold that the user last set (a fast_tracking:difficulty_threshold event).
     */
    JsonObject difficultyDistribution(JsonObject lastThreshold) {
        List<CardState> all = new ArrayList<>(cards.values());
        all.sort((a, b) -> Integer.compare(a.card.order, b.card.order));
        int n = Math.min(5, all.size());
        JsonArray buckets = new JsonArray();
        JsonObject placed = threshold(0f, 0);
        boolean passing = true;
        for (int i = 0, from = 0; i < n; i++) {
            int to = all.size() * (i + 1) / n;
            int answers = 0, correct = 0;
            JsonArray sample = new JsonArray();
            double known = 0;
            for (CardState s : all.subList(from, to)) {
                answers += s.answers;
                correct += s.correct;
                known += s.answers == 0 ? 0 : (double) s.correct / s.answers;
                if (sample.size() < 3) {
                    JsonObject w = new JsonObject();
                    w.addProperty("word", s.card.word);
                    sample.add(w);
                }
            }
            float max = (float) (i + 1) / n;
            JsonObject b = new JsonObject();
            b.addProperty("avg_probability", known / (to - from));
            b.addProperty("max_difficulty", max);
            // The hardest bucket takes no threshold: some of the course always stays to learn.
            b.addProperty("can_set_threshold", i < n - 1);
            b.addProperty("cum_word_count", to);
            b.add("sample_words", sample);
            buckets.add(b);
            passing = passing && answers > 0 && correct >= REQUIRED_PRECISION * answers;
            if (passing) placed = threshold(max, to);
            from = to;
        }
        JsonObject o = new JsonObject();
        o.add("buckets", buckets);
        o.add("standard", lastThreshold == null ? threshold(0f, 0)
                : threshold(lastThreshold.has("difficulty_threshold") && !lastThreshold.get("difficulty_threshold").isJsonNull()
                        ? lastThreshold.get("difficulty_threshold").getAsFloat() : 0f,
                lastThreshold.has("words") && !lastThreshold.get("words").isJsonNull() ? lastThreshold.get("words").getAsInt() : 0));
        o.add("fast_tracking", placed);
        return o;
    }

    private static JsonObject threshold(float slider, int words) {
        JsonObject t = new JsonObject();
        t.addProperty("slider_value", slider);
        t.addProperty("word_range", words);
        return t;
    }

    JsonObject question(CardState s) {
        CourseData.Card k = s.card;
        JsonObject q = new JsonObject();
        q.addProperty("type", "word");
        q.addProperty("lexical_unit_uuid", k.lu);
        q.addProperty("variation_uuid", k.deck);
        q.addProperty("placement_test", false);
        q.addProperty("debug", false);
        if (s.answers == 0) {
            q.addProperty("new_unit_sn", s.newUnitSn);
        } else {
            q.addProperty("predicted_ts", StubServer.ts(s.due));
            q.addProperty("predicted_interval", s.interval.toSeconds() / 86400.0);
            q.addProperty("last_result", s.lastResult);
        }
        JsonObject crit = new JsonObject();
        crit.addProperty("schema", "urn:selvotra:schemas:algo:evaluation_criteria:0.1");
        crit.addProperty("required_precision", REQUIRED_PRECISION);
        JsonObject interpreted = new JsonObject();
        interpreted.addProperty("correct_answer", k.word);
        interpreted.add("acceptable_answers", new JsonArray());
        crit.add("interpreted_criteria", interpreted);
        q.add("evaluation_criteria", crit);
        JsonObject algo = new JsonObject();
        algo.addProperty("answers", s.answers);
        algo.addProperty("interval_days", s.interval.toSeconds() / 86400.0);
        q.add("simple_algorithm_state", algo);
        JsonObject word = new JsonObject();
        JsonObject path = new JsonObject();
        path.addProperty("v1", CourseData.luPath(k));
        word.add("uuid", path);
        word.addProperty("homograph_uuid", k.homograph);
        word.addProperty("sense_uuid", k.sense);
        word.addProperty("context_uuid", k.context);
        JsonObject lexeme = new JsonObject();
        lexeme.addProperty("uuid", k.lu);
        word.add("lexeme", lexeme);
        q.add("word", word);
        return q;
    }

    /**
     * A guess event on a card this course handed out: grades it (guess value against the
     * required precision, as the app does) and schedules its next repeat.
     */
    boolean onGuess(String lu, double guess, JsonObject details, long shownOffset, long sn, Instant now) {
        CardState s = cards.get(lu);
        if (s == null || s.newUnitSn == null) {
            return false;
        }
        boolean ok = guess >= 1.0 || guess > REQUIRED_PRECISION;
        boolean isNew = s.answers == 0;
        s.answers++;
        if (ok) s.correct++;
        if (s.firstGuess == null) s.firstGuess = now;
        s.lastGuess = now;
        s.lastResult = ok;
        s.interval = !ok ? WRONG_INTERVAL : s.interval.compareTo(FIRST_INTERVAL) < 0 ? FIRST_INTERVAL : s.interval.multipliedBy(3);
        s.due = now.plus(s.interval);
        s.outstanding = false;
        long time = Math.min(Math.abs(shownOffset), 60);
        all.add(ok);
        marks.add(ok, details);
        (isNew ? fresh : repeat).add(ok);
        studyTime += time;
        Day d = days.computeIfAbsent(LocalDate.ofInstant(now, ZoneOffset.UTC), x -> new Day());
        d.all.add(ok);
        d.marks.add(ok, details);
        (isNew ? d.fresh : d.repeat).add(ok);
        d.studyTime += time;
        if (!d.words.contains(lu)) d.words.add(lu);
        d.clientSn = Math.max(d.clientSn, sn);
        clientSn = Math.max(clientSn, sn);
        return true;
    }

    /** {not seen, repeats waiting, progressing, mastered}. */
    int[] count(Instant now) {
        int[] n = new int[4];
        for (CardState s : cards.values()) {
            if (s.answers == 0 && !on(s.card)) continue; // a word of a deck that is off is no word to learn yet
            if (s.answers == 0) n[0]++;
            else if (!s.due.isAfter(now)) n[1]++;
            else if (s.interval.compareTo(MASTERED) >= 0) n[3]++;
            else n[2]++;
        }
        return n;
    }

    JsonObject progress(Instant now) {
        int[] n = count(now);
        JsonObject p = new JsonObject();
        p.addProperty("not_seen", n[0]);
        p.addProperty("repeats_waiting", n[1]);
        p.addProperty("progressing", n[2]);
        p.addProperty("mastered", n[3]);
        return p;
    }

    JsonObject totals() {
        JsonObject t = new JsonObject();
        t.addProperty("client_sn", clientSn);
        t.addProperty("study_time", studyTime);
        JsonObject allUnits = all.json();
        // The units completed: the words answered at least once.
        allUnits.addProperty("completed_units", cards.values().stream().filter(s -> s.answers > 0).count());
        t.add("all_units", allUnits);
        t.add("new_units", fresh.json());
        t.add("repeat_units", repeat.json());
        marks.addTo(t);
        t.addProperty("total_days_learned", days.size());
        int streak = 0;
        for (LocalDate d = days.isEmpty() ? null : days.lastKey(); d != null && days.containsKey(d); d = d.minusDays(1)) {
            streak++;
        }
        t.addProperty("consecutive_days_learned", streak);
        return t;
    }

    /**
     * The days with answers and today, each a date; today's all_units carry the user's daily cards
     * goal, and each day holds a set_completed award for every goal's worth of cards answered.
     */
    private JsonArray history(Instant now, int dailyGoal) {
        JsonArray a = new JsonArray();
        LocalDate today = LocalDate.ofInstant(now, ZoneOffset.UTC);
        TreeMap<LocalDate, Day> shown = new TreeMap<>(days);
        shown.putIfAbsent(today, new Day());
        for (Map.Entry<LocalDate, Day> e : shown.entrySet()) {
            Day d = e.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("ts", e.getKey().toString());
            o.addProperty("client_sn", d.clientSn);
            o.addProperty("study_time", d.studyTime);
            JsonObject all = d.all.json();
            if (e.getKey().equals(today)) all.addProperty("goal", dailyGoal);
            all.addProperty("completed_units", d.words.size());
            o.add("all_units", all);
            o.add("new_units", d.fresh.json());
            o.add("repeat_units", d.repeat.json());
            d.marks.addTo(o);
            // Each whole daily cards goal answered that day is a completed set: one award.
            JsonArray awards = new JsonArray();
            for (int n = dailyGoal; dailyGoal > 0 && n <= d.all.total; n += dailyGoal) {
                JsonObject set = new JsonObject();
                set.addProperty("award_name", "set_completed");
                set.addProperty("cards_completed", dailyGoal);
                awards.add(set);
            }
            o.add("awards_objects", awards);
            o.addProperty("unique_word_count", d.words.size());
            JsonArray w = new JsonArray();
            d.words.forEach(w::add);
            o.add("unique_words", w);
            a.add(o);
        }
        return a;
    }

    /**
     * The learned-words download: a header line, then one word-list entry (JSON) a line for each
     * card answered at least once, with the flags and note that the word-list events set.
     */
    String wordList() {
        StringBuilder sb = new StringBuilder();
        List<String> lines = new ArrayList<>();
        for (CardState s : cards.values()) {
            if (s.answers == 0) continue;
            CourseData.Card k = s.card;
            JsonObject w = new JsonObject();
            w.addProperty("lexical_unit_uuid", k.lu);
            w.addProperty("homograph_uuid", k.homograph);
            w.addProperty("sense_uuid", k.sense);
            w.addProperty("context_uuid", k.context);
            w.addProperty("variation_uuid", k.deck);
            w.addProperty("content_path", CourseData.luPath(k));
            w.addProperty("guess_ts", StubServer.ts(s.firstGuess));
            w.addProperty("last_guess_ts", StubServer.ts(s.lastGuess));
            w.addProperty("guess_interval", s.interval.toString());
            w.addProperty("guess_count", s.answers);
            w.addProperty("wrong_guess_count", s.answers - s.correct);
            w.addProperty("correct_rate", (float) s.correct / s.answers);
            w.addProperty("last_correct", s.lastResult);
            w.addProperty("muted", s.muted);
            w.addProperty("favourite", s.favourite);
            w.addProperty("in_playlist", s.inPlaylist);
            w.addProperty("note", s.note);
            w.add("homographs", CourseData.entry(k).get("homographs"));
            lines.add(w.toString());
        }
        JsonObject header = new JsonObject();
        header.addProperty("course_uuid", course.uuid);
        header.addProperty("count", lines.size());
        sb.append(header).append('\n');
        for (String line : lines) sb.append(line).append('\n');
        return sb.toString();
    }

    /** A word-list event (mute, unmute, favourite, playlist, note) sets that card's flag. */
    void onWordEvent(String schema, JsonObject d) {
        CardState s = cards.get(StubServer.str(d, "lexical_unit_uuid"));
        if (s == null) return;
        if (schema.startsWith("urn:selvotra:schemas:events:mute:lexical_unit:")) s.muted = true;
        else if (schema.startsWith("urn:selvotra:schemas:events:unmute:lexical_unit:")) s.muted = false;
        else if (schema.startsWith("urn:selvotra:schemas:events:lexical_unit:favourite:")) s.favourite = d.has("favourite") && d.get("favourite").getAsBoolean();
        else if (schema.startsWith("urn:selvotra:schemas:events:lexical_unit:playlist:")) s.inPlaylist = d.has("in_playlist") && d.get("in_playlist").getAsBoolean();
        else if (schema.startsWith("urn:selvotra:schemas:events:lexical_unit:note:")) s.note = StubServer.str(d, "note");
    }

    /** What tests read: counts, totals, the decks' switches and each card's state. */
    JsonObject snapshot(Instant now) {
        JsonObject o = new JsonObject();
        o.addProperty("course_uuid", course.uuid);
        o.addProperty("starting_level", startingLevel);
        o.addProperty("voice_uuid", voiceUuid);
        o.add("progress", progress(now));
        o.add("totals", totals());
        o.addProperty("deck_enabled", deckEnabled);
        o.addProperty("deck_removed", deckRemoved);
        o.add("decks_enabled", CourseData.strings(decksEnabled.toArray(new String[0])));
        JsonArray list = new JsonArray();
        for (CardState s : cards.values()) {
            JsonObject c = new JsonObject();
            c.addProperty("lexical_unit_uuid", s.card.lu);
            c.addProperty("word", s.card.word);
            c.addProperty("new_unit_sn", s.newUnitSn);
            c.addProperty("outstanding", s.outstanding);
            c.addProperty("answers", s.answers);
            c.addProperty("correct", s.correct);
            c.addProperty("due_ts", s.due == null ? null : StubServer.ts(s.due));
            list.add(c);
        }
        o.add("cards", list);
        return o;
    }
}
