/*
 * Checks FastTrackingEndViewModel.Result, which turns an estimated known-word count into the word
 * range and level name that the placement end shows, at three counts.
 */
package io.selvotra.android.learn.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The word range and level that the placement end shows for an estimated word count. */
public class PlacementEndTest {
    @Test
    public void rangeAndLevelFollowTheCount() {
        FastTrackingEndViewModel.Result none = new FastTrackingEndViewModel.Result(0);
        assertEquals(0, none.getRangeStart());
        assertEquals(400, none.getRangeEnd());
        assertEquals("beginner", none.getLevelName());

        // 450 lies past 400, so it falls in the next range, 400 to 1300, named intermediate.
        FastTrackingEndViewModel.Result some = new FastTrackingEndViewModel.Result(450);
        assertEquals(400, some.getRangeStart());
        assertEquals(1300, some.getRangeEnd());
        assertEquals("intermediate", some.getLevelName());

        assertEquals("advanced", new FastTrackingEndViewModel.Result(5000).getLevelName());
    }
}
