/*
 * Models one entry of a word list, read from JSON: Joda DateTime guess timestamps, guess counts
 * and a correct rate, flags for muted, favourite and playlist, a note, and the uuids that pin the
 * entry to a lexical unit, homograph, sense, context and variation. It can also carry the matching
 * DictionaryEntry.Homograph objects. Setters exist for the timestamps, ids, counts, interval, last
 * result and homographs, so callers can update an entry after loading; no setter checks its
 * argument.
 */
package io.selvotra.android.business.model;

import java.util.List;

import org.joda.time.DateTime;

import json.JsonKey;

public class WordListEntry {
    @JsonKey("guess_ts")
    private DateTime guessTs;

    @JsonKey("last_guess_ts")
    private DateTime lastGuessTs;

    @JsonKey("content_path")
    private String contentPath;

    @JsonKey("lexical_unit_uuid")
    private String lexicalUnitUuid;

    @JsonKey("homograph_uuid")
    private String homographUuid;

    @JsonKey("sense_uuid")
    private String senseUuid;

    @JsonKey("context_uuid")
    private String contextUuid;

    @JsonKey("variation_uuid")
    private String variationUuid;

    /**
     * guessInterval is kept as a String, not a number or a Joda type, so any arithmetic on it
     * needs parsing by the caller.
     */
    @JsonKey("guess_interval")
    private String guessInterval;

    /**
     * guessCount and wrongGuessCount are boxed Longs, so null means not set and differs from zero;
     * nothing here keeps wrongGuessCount at or below guessCount.
     */
    @JsonKey("guess_count")
    private Long guessCount;

    @JsonKey("wrong_guess_count")
    private Long wrongGuessCount;

    @JsonKey("correct_rate")
    private Float correctRate;

    @JsonKey("last_correct")
    private Boolean lastCorrect;

    /**
     * muted, favourite and inPlaylist are primitives, so they read false, never null, when not
     * assigned.
     */
    @JsonKey("muted")
    private boolean muted;

    @JsonKey("homographs")
    private List<DictionaryEntry.Homograph> homographs;

    @JsonKey("note")
    private String note;

    @JsonKey("favourite")
    private boolean favourite;

    @JsonKey("in_playlist")
    private boolean inPlaylist;

    public void setLastGuessTs(DateTime lastGuessTs) {
        this.lastGuessTs = lastGuessTs;
    }

    public void setLexicalUnitUuid(String lexicalUnitUuid) {
        this.lexicalUnitUuid = lexicalUnitUuid;
    }

    public void setSenseUuid(String senseUuid) {
        this.senseUuid = senseUuid;
    }

    public void setVariationUuid(String variationUuid) {
        this.variationUuid = variationUuid;
    }

    public void setWrongGuessCount(Long wrongGuessCount) {
        this.wrongGuessCount = wrongGuessCount;
    }

    public String getContentPath() {
        return contentPath;
    }

    public String getContextUuid() {
        return contextUuid;
    }

    public Float getCorrectRate() {
        return correctRate;
    }

    public Long getGuessCount() {
        return guessCount;
    }

    public String getGuessInterval() {
        return guessInterval;
    }

    public DateTime getGuessTs() {
        return guessTs;
    }

    public String getHomographUuid() {
        return homographUuid;
    }

    public List<DictionaryEntry.Homograph> getHomographs() {
        return homographs;
    }

    public Boolean getLastCorrect() {
        return lastCorrect;
    }

    public DateTime getLastGuessTs() {
        return lastGuessTs;
    }

    public String getLexicalUnitUuid() {
        return lexicalUnitUuid;
    }

    public String getNote() {
        return note;
    }

    public String getSenseUuid() {
        return senseUuid;
    }

    public String getVariationUuid() {
        return variationUuid;
    }

    public Long getWrongGuessCount() {
        return wrongGuessCount;
    }

    public boolean isFavourite() {
        return favourite;
    }

    public boolean isInPlaylist() {
        return inPlaylist;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public void setContextUuid(String contextUuid) {
        this.contextUuid = contextUuid;
    }

    @Override
    public String toString() {
        // Prints only part of the state: contentPath, variationUuid, lastGuessTs, guessInterval,
        // wrongGuessCount, note and the three flags are left out. String ids are wrapped in single
        // quotes, so a null id prints as 'null', and homographs print through List.toString with
        // Homograph's inherited Object.toString, class name and hash code.
        return "WordListEntry{" +
                "guessTs=" + guessTs +
                ", lexicalUnitUuid='" + lexicalUnitUuid + '\'' +
                ", homographUuid='" + homographUuid + '\'' +
                ", senseUuid='" + senseUuid + '\'' +
                ", contextUuid='" + contextUuid + '\'' +
                ", guessCount=" + guessCount +
                ", correctRate=" + correctRate +
                ", lastCorrect=" + lastCorrect +
                ", homographs=" + homographs +
                '}';
    }

    public void setGuessCount(Long guessCount) {
        this.guessCount = guessCount;
    }

    public void setGuessInterval(String guessInterval) {
        this.guessInterval = guessInterval;
    }

    public void setGuessTs(DateTime guessTs) {
        this.guessTs = guessTs;
    }

    public void setHomographUuid(String homographUuid) {
        this.homographUuid = homographUuid;
    }

    /**
     * Stores the list reference as given, so later changes to the caller's list show up here.
     */
    public void setHomographs(List<DictionaryEntry.Homograph> homographs) {
        this.homographs = homographs;
    }

    public void setLastCorrect(Boolean lastCorrect) {
        this.lastCorrect = lastCorrect;
    }
}
