/*
 * Launches the activity once, then checks the window flags, the view tree and the ad log. It then
 * draws two frames on an 800x480 surface and reads Game2's private fields by reflection to confirm
 * that the intro is up and the music is playing.
 */
package com.Gallabex.Safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.gallabex.safari.Device;
import com.gallabex.safari.Game2;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MemorySafariTest {
    @Test
    public void launchGoesFullScreenRequestsOneAdAndDrawsTheIntro() throws Exception {
        MemorySafari activity = Robolectric.buildActivity(MemorySafari.class).setup().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        RelativeLayout layout = (RelativeLayout) content.getChildAt(0);
        // The libGDX view must be the first child of a RelativeLayout that is itself the first
        // child of the content frame.
        assertSame(((AndroidGraphics) activity.getGraphics()).getView(), layout.getChildAt(0));
        // AdController writes one log line under this tag for each loadAd call, so a count of one
        // means the launch asked for exactly one ad.
        assertEquals(1, ShadowLog.getLogsForTag("AdController").size());

        // Device is built only after setup, because it takes the graphics the started activity
        // owns and gives it a surface before any frame is drawn.
        Device device = new Device(activity, 800, 480);
        Game2 game = (Game2) activity.getApplicationListener();
        device.frame();
        device.frame();
        assertTrue((Boolean) field(game, "intro"));
        assertEquals(-1, field(game, "gamestate"));
        assertEquals(2f, ((float[]) field(game, "menualpha"))[0], 0f);
        assertTrue(((com.badlogic.gdx.audio.Music) field(game, "music")).isPlaying());
    }

    /**
     * The field is looked up on Game2 itself, so inherited fields cannot be read this way.
     */
    private static Object field(Object game, String name) throws Exception {
        Field field = Game2.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(game);
    }
}
