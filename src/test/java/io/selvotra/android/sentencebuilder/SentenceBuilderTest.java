package io.selvotra.android.sentencebuilder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.selvotra.android.R;
import io.selvotra.android.sentencebuilder.activity.SentenceBuilderActivity;
import io.selvotra.android.sentencebuilder.activity.SentenceBuilderResultsActivity;
import io.selvotra.android.sentencebuilder.model.SentenceBuilderResults;

/** Job 5: the sentence builder and its results screen, as the builder opens it. */
@RunWith(RobolectricTestRunner.class)
public class SentenceBuilderTest {
    private static final String RESULTS =
            "io.selvotra.android.sentencebuilder.activity.SentenceBuilderResultsActivity.Extras.RESULTS";

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void resultsShowTheSetAndRetryStartsANewOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SentenceBuilderResultsActivity.class)
                .putExtra(RESULTS, new SentenceBuilderResults(125, 0.75f, 7));
        Activity a = Robolectric.buildActivity(SentenceBuilderResultsActivity.class, intent).setup().get();

        assertEquals("2:05", text(a, R.id.statusText));
        assertEquals("75%", text(a, R.id.titleText));
        assertEquals("7", text(a, R.id.footerText));
        assertEquals(a.getString(R.string.resultsMediumScore), text(a, R.id.hintText));

        a.findViewById(R.id.descriptionText).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SentenceBuilderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutACourseTheBuilderOffersLearn() {
        Activity a = Robolectric.buildActivity(SentenceBuilderActivity.class).setup().get();
        for (int i = 0; i < 20 && a.findViewById(R.id.contentScroll).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.contentScroll).getVisibility());

        a.findViewById(R.id.primaryText).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("io.selvotra.android.learn.activity.LearnActivity", next.getComponent().getClassName());
    }
}
