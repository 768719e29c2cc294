package io.selvotra.android.base.service;

import android.database.sqlite.SQLiteException;

import org.joda.time.DateTime;

import api.request.FeedbackRequest;
import app.data.AnnotatedDbHelper;
import app.data.EventsTable;
import app.data.PublicDataHelper;
import io.selvotra.android.business.data.PreferenceStore;

/**
 * Asks for a course that does not exist yet: the request is stored as a language_request event
 * (as the "language not listed" screen stores it), which the event sync sends to the backend.
 */
public final class CourseRequestService {
    private static CourseRequestService instance;

    private CourseRequestService() {
    }

    public static synchronized CourseRequestService getInstance() {
        if (instance == null) {
            instance = new CourseRequestService();
        }
        return instance;
    }

    /**
     * Stores the request of the course from one language to another; the tag tells where it was
     * asked for. Returns null when stored, else the reason it was not.
     */
    public String requestCourse(String email, String fromLanguage, String toLanguage, String tag) {
        FeedbackRequest request = new FeedbackRequest(email, fromLanguage, fromLanguage, toLanguage, toLanguage, tag);
        EventsTable event = new EventsTable();
        event.eventTimestamp = new DateTime().toString();
        event.clientSn = PreferenceStore.getInstance().nextClientSn();
        event.clientUuid = PreferenceStore.getInstance().getString("io.selvotra.android.data.PS.KEY_CLIENT_ID");
        event.isDirty = 1L;
        event.schema = "urn:selvotra:schemas:events:language_request:1.0";
        event.data = AnnotatedDbHelper.toJson(request);
        try {
            PublicDataHelper.getInstance().insertObject(event);
            return null;
        } catch (SQLiteException e) {
            return String.valueOf(e.getMessage());
        }
    }
}
