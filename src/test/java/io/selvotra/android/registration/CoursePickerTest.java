/*
 * Launches the app to the course picker, taps the English source-language row and checks that the
 * LanguageListFragment dialog lists English with the icon in its row visible, marking it as the
 * current language.
 */
package io.selvotra.android.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.selvotra.android.R;
import registration.language.LanguageListFragment;
import start.AppDriver;
import start.SignedIn;
import start.StubApp;

/** The course picker's source-language row opens the sheet of the catalog's source languages. */
@RunWith(RobolectricTestRunner.class)
public class CoursePickerTest {
    @Rule
    public final StubApp stub = new StubApp();
    private AppDriver app;

    @Before
    public void setUp() {
        app = stub.app();
    }

    @Test
    public void theSourceLanguageSheetListsTheCatalogsSourceWithTheCurrentOneChecked() throws Exception {
        app.launch();
        // Waiting for a course name ensures the picker has loaded its catalog before the source
        // row is tapped.
        assertTrue(app.waitForText("Spanish"::equals));
        SignedIn.tap(app, "English");

        LanguageListFragment languages = SignedIn.fragment(app.current(), LanguageListFragment.class);
        assertTrue(languages != null);
        View sheet = languages.getDialog().getWindow().getDecorView();
        // The stand-in's courses are all taught in English: one row, the current language.
        TextView row = SignedIn.find(sheet, v -> v.getId() == R.id.label && "English".equals(((TextView) v).getText().toString()));
        assertTrue(row != null);
        // The icon is looked up through the label's parent, since each row's label and check icon
        // share that parent view.
        assertEquals(View.VISIBLE, ((View) row.getParent()).findViewById(R.id.icon).getVisibility());
    }
}
