package app.viewids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resource pipeline end to end: the widget's id holders resolve to compiled layouts and views. */
@RunWith(RobolectricTestRunner.class)
public class WidgetLayoutResourcesTest {
    @Test
    public void widgetCardLayoutInflatesWithTheViewsTheHoldersName() {
        Context context = RuntimeEnvironment.getApplication();
        View card = LayoutInflater.from(context).inflate(LayoutIds.firstLayoutId, null);
        assertEquals(ViewIds.firstId, card.getId());
        assertNotNull((TextView) card.findViewById(ViewIds.secondId));
        assertNotNull((TextView) card.findViewById(ViewIds.fourthId));
        assertNotNull(card.findViewById(ViewIds.fifthId));

        View hub = LayoutInflater.from(context).inflate(LayoutIds.thirdLayoutId, null);
        assertNotNull((TextView) hub.findViewById(ViewIds.thirdId));
    }
}
