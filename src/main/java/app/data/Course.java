/*
 * Maps one row of the courses table, with one public field per column, each annotated with its
 * column label and SQLite type. The unique index on course_uuid keeps one row per course. The four
 * getters at the end return uuid and the two language fields under other names. The class has no
 * logic of its own; its fields are set and read directly.
 */
package app.data;

import android.database.Cursor;

import app.schema.ColumnDefinition;
import app.schema.Description;
import app.schema.Indexes;

/**
 * A course of the signed-in user, as the syncs left it: its languages and settings, the sync
 * bookmark, and JSON of the server's parts (features, urls, fast tracking, ...).
 */
@Indexes({
        // Unique on course_uuid, so there is at most one row per course. The field behind this
        // column is named uuid, not courseUuid.
        @Indexes.Index(name = "courses_uuid_index", columns = {"course_uuid"}, isUnique = true, version = 1)
})
@Description("courses")
public class Course {
    // The column label course_uuid differs from the field name uuid; queries and where clauses
    // must use the label.
    @ColumnDefinition(label = "course_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String uuid;
    @ColumnDefinition(label = "sync_state", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String syncState;
    @ColumnDefinition(label = "title", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String title;
    @ColumnDefinition(label = "name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String name;
    @ColumnDefinition(label = "subtitle", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String subtitle;
    @ColumnDefinition(label = "description", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String description;
    // Integer columns map to boxed Long, which can hold null as well as a number.
    @ColumnDefinition(label = "rank", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long rank;
    // Timestamp-named columns such as horizon_ts, started_ts and sync_ts are stored as text.
    // totals_updated_at below is stored as an integer instead.
    @ColumnDefinition(label = "horizon_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String horizonTs;
    // These are the fields that getLanguageTo and getLanguageFrom return. The target_lang_name and
    // source_lang_name columns beside them are separate text columns, not derived from these.
    @ColumnDefinition(label = "target_lang", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String targetLanguage;
    @ColumnDefinition(label = "source_lang", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String sourceLanguage;
    @ColumnDefinition(label = "target_lang_name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String targetLangName;
    @ColumnDefinition(label = "source_lang_name", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String sourceLangName;
    @ColumnDefinition(label = "started_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String startedTs;
    @ColumnDefinition(label = "registration_date", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String registrationDate;
    // settings and the later text columns such as features, urls and fast_tracking are plain
    // strings to this class; it neither parses nor checks their content.
    @ColumnDefinition(label = "settings", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String settings;
    @ColumnDefinition(label = "active", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long active;
    @ColumnDefinition(label = "level", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long level;
    @ColumnDefinition(label = "experiments", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String experiments;
    @ColumnDefinition(label = "features", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String features;
    @ColumnDefinition(label = "urls", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String urls;
    @ColumnDefinition(label = "asset_paths", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String assetPaths;
    @ColumnDefinition(label = "assets", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String assets;
    @ColumnDefinition(label = "options", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String options;
    @ColumnDefinition(label = "interface_languages", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String interfaceLanguages;
    @ColumnDefinition(label = "fast_tracking", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String fastTracking;
    @ColumnDefinition(label = "evaluation_choice", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long evaluationChoice;
    @ColumnDefinition(label = "pending_events", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String pendingEvents;
    @ColumnDefinition(label = "named_values", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String namedValues;
    @ColumnDefinition(label = "out_of_words", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long outOfWords;
    @ColumnDefinition(label = "more_to_sync", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long moreToSync;
    @ColumnDefinition(label = "client_sn", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long clientSn;
    @ColumnDefinition(label = "new_unit_sn", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long newUnitSn;
    @ColumnDefinition(label = "voice_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String voiceUuid;
    @ColumnDefinition(label = "grammar_hints_file", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String grammarHintsFile;
    @ColumnDefinition(label = "grammar_hints_version", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String grammarHintsVersion;
    @ColumnDefinition(label = "tos_shown", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long tosShown;
    @ColumnDefinition(label = "words", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long words;
    @ColumnDefinition(label = "sync_ts", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String syncTs;
    @ColumnDefinition(label = "hidden", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long hidden;
    @ColumnDefinition(label = "totals_updated_at", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long totalsUpdatedAt;
    @ColumnDefinition(label = "sets_count", type = Cursor.FIELD_TYPE_INTEGER, version = 1)
    public Long setsCount;
    @ColumnDefinition(label = "sets_date", type = Cursor.FIELD_TYPE_STRING, version = 1)
    public String setsDate;
    // The annotation and the field share one line, but this is a column like the others above.
    @ColumnDefinition(label = "lesson_uuid", type = Cursor.FIELD_TYPE_STRING, version = 1) public String lessonUuid;

    // getCourseUuid and getCourseId both return the same uuid field.
    public String getCourseUuid() {
        return uuid;
    }

    public String getCourseId() {
        return uuid;
    }

    // Returns the field stored in the target_lang column.
    public String getLanguageTo() {
        return targetLanguage;
    }

    // Returns the field stored in the source_lang column.
    public String getLanguageFrom() {
        return sourceLanguage;
    }
}
