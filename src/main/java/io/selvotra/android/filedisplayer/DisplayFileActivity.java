/*
 * Displays a bundled text asset whose name arrives as an intent extra, and titles the toolbar from
 * that same name. onCreate stores the name, reads the asset "<name>.txt" line by line into the
 * fileText view and returns early on success. If the name is missing or the read fails, it reports
 * an error and finishes. onPostCreate runs after onCreate, so it can rely on fileName having been
 * set there.
 */
package io.selvotra.android.filedisplayer;

import android.os.Bundle;
import android.text.TextUtils;

import common.StringIds;

import app.resources.Ids;
import filedisplayres.Layouts;

import io.selvotra.android.base.activity.BaseActivity;
import io.selvotra.android.base.view.SelvotraTextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.guessinput.MarkupParser;

import app.util.UiUtils;

public class DisplayFileActivity extends BaseActivity {

    private String fileName;

    @Override
    protected boolean showsNavigationIcon() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Layouts.activityDisplayFile);

        fileName = getIntent().getStringExtra("io.selvotra.android.ActivityHelper.EXTRA_FILE_NAME");
        log.debug("file name: " + fileName);

        if (!TextUtils.isEmpty(fileName)) {
            BufferedReader reader = null;
            try {
                StringBuilder text = new StringBuilder();
                // The ".txt" suffix is added here, so the extra carries only the base name; a
                // missing asset makes open throw an IOException, which the catch below handles.
                reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName + ".txt")));

                String line;
                while ((line = reader.readLine()) != null) {
                    // A newline goes only between lines, so there is no trailing newline: lines
                    // "a" and "b" become "a\nb".
                    if (text.length() > 0) {
                        text.append("\n");
                    }
                    text.append(line);
                }

                ((SelvotraTextView) UiUtils.findActivityView(this, Ids.fileText)).setText(text.toString());
                // Returning skips the error report and finish below, while the finally block still
                // closes the reader.
                return;
            } catch (IOException e) {
                log.error(e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }

        // Reached when the name is null or empty, or when opening or reading the asset threw.
        log.reportError(new IllegalArgumentException("unknown file: " + fileName), true);

        finish();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (!TextUtils.isEmpty(fileName)) {
            MarkupParser parser = new MarkupParser(this);
            toolbar.setTitle(parser.parse(parser.getListItem(StringIds.fileTitle, fileName)));
        }
    }
}
