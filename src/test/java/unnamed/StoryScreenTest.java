/*
 * Runs StoryScreen to its end for the first story and the last; the text types out over frames,
 * and metrics.stage decides the result.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class StoryScreenTest {

    private SaveManager metrics;

    @Before
    public void phone() {
        Phone.boot();
        metrics = Phone.metrics();
    }

    @Test
    public void theFirstStoryTypesOutThenStageOneStarts() {
        StoryScreen story = new StoryScreen(Phone.screen(), metrics);
        Phone.frames(story, 20);
        assertTrue(story.typedText, story.typedText.startsWith("July 1998"));
        // 2000 frames are enough for the whole text; the first story ends with result 7.
        Phone.frames(story, 2000);
        assertTrue(story.isFinished());
        assertEquals(7, story.getResult());
    }

    @Test
    public void theLastStoryEndsOnTheEndingPictureThenTheTitle() {
        // Stage 6 gives the last story, which replaces backgroundSprite with another object before
        // it ends with result 3.
        metrics.stage = 6;
        StoryScreen story = new StoryScreen(Phone.screen(), metrics);
        Object background = Phone.get(story, "backgroundSprite");
        Phone.frames(story, 2000);
        assertTrue(story.isFinished());
        assertEquals(3, story.getResult());
        assertNotSame(background, Phone.get(story, "backgroundSprite"));
    }
}
