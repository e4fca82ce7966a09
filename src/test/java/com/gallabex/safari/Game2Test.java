/*
 * Drives the game only through touches, key events and Device frames. It then reads, and sometimes
 * overwrites, Game2's private fields by reflection to check menus, dealing, pair matching, the
 * clock, pause, music and the end screens. Touch positions are written with y counted from the
 * bottom and flipped against the 480-pixel height before dispatch. Pair tests wait for a runnable
 * queued on the activity, which ends the short display of two picked cards.
 */
package com.gallabex.safari;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Gallabex.Safari.MemorySafari;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** Each job of the game, played through the running activity on an 800x480 surface. */
@RunWith(RobolectricTestRunner.class)
public class Game2Test {
    /**
     * These fields are reassigned by each call of start, so a test that starts twice works on the
     * second activity from then on.
     */
    private MemorySafari activity;
    private Device device;
    private Game2 game;

    private void start(int width, int height) {
        activity = Robolectric.buildActivity(MemorySafari.class).setup().get();
        device = new Device(activity, width, height);
        game = (Game2) activity.getApplicationListener();
        // Draws one first frame, so every test begins with the game already rendered once.
        device.frame();
    }

    /** Starts the game and picks the menu button whose centre is at height y. */
    private void board(int y) throws Exception {
        start(800, 480);
        // The first touch at the centre ends the intro and opens the menu; the second touch picks
        // a button.
        touch(400, 240);
        touch(400, y);
    }

    /** Touches (x, y) of the layout, y counted from the bottom, and draws the frame that takes it. */
    private void touch(int x, int y) {
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        // Android counts y from the top, so 480 - y converts from bottom-up coordinates; this
        // matches only the 480-pixel height that board uses.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 480 - y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 480 - y, 0));
        // The touch is handled during the next frame, so without this frame no game state would
        // have changed yet.
        device.frame();
    }

    /** Touches the card in a slot of the 5x4 board. */
    private void card(int slot) {
        // Slots run down columns of four: slot 0 sits at (248, 48), and slot 5 (column 1, row 1)
        // at (354, 154).
        touch(248 + slot / 4 * 106, 48 + slot % 4 * 106);
    }

    /** Waits out the second that a shown pair stays up. */
    private void settle() throws Exception {
        // Polls up to 100 times at 20 ms, about two seconds, until a runnable is queued; the frame
        // then runs it. If none arrives, it draws anyway.
        for (int i = 0; i < 100 && activity.getRunnables().isEmpty(); i++) Thread.sleep(20);
        device.frame();
    }

    private int partner(int slot) throws Exception {
        int[] cards = (int[]) get("cards");
        // Returns the other slot that holds the same value, or fails the test when no such slot
        // exists.
        for (int i = 0; i < 20; i++) if (i != slot && cards[i] == cards[slot]) return i;
        throw new AssertionError();
    }

    private int other(int slot) throws Exception {
        int[] cards = (int[]) get("cards");
        int[] active = (int[]) get("cardactive");
        // Returns the first slot whose value differs and which is not yet matched, that is, whose
        // cardactive is not 1.
        for (int i = 0; ; i++) if (cards[i] != cards[slot] && active[i] != 1) return i;
    }

    private Object get(String name) throws Exception {
        return field(game, name).get(game);
    }

    private void set(String name, Object value) throws Exception {
        field(game, name).set(game, value);
    }

    /**
     * Uses the runtime class of owner, so it also reaches objects such as the background's camera,
     * but not inherited fields.
     */
    private static Field field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * A new deal is in state 0 with the given grid, clock and a score of 100. Every card is face
     * down (-1), and each of the columns*rows/2 values appears exactly twice; a 5x4 board gives
     * cardxmax 4, cardymax 3 and ten values.
     */
    private void assertNewBoard(int columns, int rows, int seconds) throws Exception {
        assertEquals(0, get("gamestate"));
        assertEquals(columns - 1, get("cardxmax"));
        assertEquals(rows - 1, get("cardymax"));
        assertEquals(seconds, get("starttime"));
        assertEquals(100, get("score"));
        int[] cards = (int[]) get("cards");
        int[] active = (int[]) get("cardactive");
        int[] count = new int[columns * rows / 2];
        for (int i = 0; i < columns * rows; i++) {
            assertEquals(-1, active[i]);
            count[cards[i]]++;
        }
        for (int n : count) assertEquals(2, n);
    }

    @Test
    public void backgroundScrollsAndSmallScreensTakeTheSmallPanorama() throws Exception {
        start(800, 480);
        Object parabg = get("parabg");
        OrthographicCamera camera = (OrthographicCamera) field(parabg, "camera").get(parabg);
        float x = camera.position.x;
        device.frame();
        assertEquals(x + 5, camera.position.x, 0.001f);
        assertEquals(480, ((Texture) get("bgtexture")).getHeight());
        // A second start builds a new activity; on a 400x240 surface the background texture is 240
        // pixels tall instead of 480.
        start(400, 240);
        assertEquals(240, ((Texture) get("bgtexture")).getHeight());
    }

    @Test
    public void introCardsDriftUntilATouchOpensTheMenu() throws Exception {
        start(800, 480);
        float y = ((float[]) get("menuy"))[0];
        device.frame();
        assertEquals(y - 0.5f, ((float[]) get("menuy"))[0], 0.001f);
        touch(400, 240);
        assertFalse((Boolean) get("intro"));
        assertEquals(-1, get("gamestate"));
    }

    @Test
    public void eachMenuButtonDealsItsBoard() throws Exception {
        board(348);
        assertNewBoard(5, 4, 60);
        // (96, 50) pauses, and (290, 185) on the pause screen goes back to the menu, whereas (490,
        // 185) resumes.
        touch(96, 50);
        touch(290, 185);
        assertEquals(-1, get("gamestate"));
        // The menu buttons at heights 348, 248 and 148 deal 5x4 for 60 s, 6x5 for 90 s and 6x5 for
        // 75 s.
        touch(400, 248);
        assertNewBoard(6, 5, 90);
        touch(96, 50);
        touch(290, 185);
        touch(400, 148);
        assertNewBoard(6, 5, 75);
    }

    @Test
    public void pairsMatchOrTurnBack() throws Exception {
        board(348);
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        // a is slot 0, b is its match, and c is an unmatched card with a different value.
        int a = 0, b = partner(a), c = other(a);
        int[] active = (int[]) get("cardactive");
        card(a);
        // A repeated touch on the card that is already face up does not count as a second pick.
        card(a);
        assertEquals(0, active[a]);
        assertEquals(0, get("cardspicked"));
        card(c);
        // While a and c are shown, b ignores the touch and stays face down.
        card(b);
        assertEquals(-1, active[b]);
        // A mismatch turns both cards back and costs 5 points (100 to 95), marked by showpoints 2.
        // A match adds 10 (95 to 105), marked by showpoints 1.
        settle();
        assertEquals(-1, active[a]);
        assertEquals(-1, active[c]);
        assertEquals(95, get("score"));
        assertEquals(2, get("showpoints"));

        card(a);
        card(b);
        settle();
        assertEquals(1, active[a]);
        assertEquals(1, active[b]);
        assertEquals(105, get("score"));
        assertEquals(1, get("showpoints"));

        // A matched card takes no touch, so nothing becomes the first card.
        card(a);
        assertEquals(-1, get("firstcard"));
        card(c);
        card(b);
        assertEquals(0, get("cardspicked"));
        set("score", 0);
        // With the score set to 0, this mismatch leaves it at 0. The loop below then requires that
        // any thread named Timer… already existed before the board was dealt.
        card(other(c));
        settle();
        assertEquals(0, get("score"));
        for (Thread thread : Thread.getAllStackTraces().keySet())
            assertTrue(threads.contains(thread) || !thread.getName().startsWith("Timer"));
    }

    @Test
    public void clockStartsAtTheFirstCardAndCountsDown() throws Exception {
        board(348);
        device.frame();
        // The clock waits for the first card: statetime stays 0 and time shows the full 60.
        assertEquals(0f, get("statetime"));
        assertEquals(60, get("time"));
        card(0);
        device.frame();
        assertTrue((float) get("statetime") > 0);
        set("statetime", 30.5f);
        // time drops in whole seconds only: 60 minus the 30 whole seconds in 30.5 gives 30.
        device.frame();
        assertEquals(30, get("time"));
    }

    @Test
    public void timeUpThenATouchDealsTheSameGrid() throws Exception {
        board(348);
        card(0);
        set("statetime", 60f);
        // With statetime at the 60-second limit, the next frame ends play in state 2 and starts
        // the game-over music.
        device.frame();
        assertEquals(2, get("gamestate"));
        assertTrue(((Music) get("gameovermusic")).isPlaying());
        // A touch on the time-up screen deals a fresh grid of the same size and stops that music.
        touch(400, 240);
        assertNewBoard(5, 4, 60);
        assertFalse(((Music) get("gameovermusic")).isPlaying());
    }

    @Test
    public void winCountsTheScoreUpToScorePlusSecondsLeft() throws Exception {
        board(348);
        int a = 0, b = partner(a);
        int[] active = (int[]) get("cardactive");
        // Marks every other card as matched and sets turnedcards to 18, so this pair is the last
        // one.
        for (int i = 0; i < 20; i++) if (i != a && i != b) active[i] = 1;
        set("turnedcards", 18);
        card(a);
        set("statetime", 10.5f);
        // With 10.5 s used, 50 s are left. The match lifts the score to 110, and showscore then
        // counts up by one per frame to 110 + 50 = 160.
        card(b);
        settle();
        // State 3 is the win screen.
        assertEquals(3, get("gamestate"));
        assertEquals(1, get("showscore"));
        device.frame();
        assertEquals(2, get("showscore"));
        assertTrue(((Music) get("winmusic")).isPlaying());
        for (int i = 0; i < 200; i++) device.frame();
        assertEquals(110 + 50, get("showscore"));
        touch(400, 240);
        assertNewBoard(5, 4, 60);
    }

    @Test
    public void pauseStopsTheClockUntilResumed() throws Exception {
        board(348);
        card(0);
        // Turning a card starts the clock, so there is a running statetime for the pause to hold.
        touch(96, 50);
        assertEquals(1, get("gamestate"));
        float statetime = (float) get("statetime");
        device.frame();
        assertEquals(statetime, get("statetime"));
        touch(490, 185);
        assertEquals(0, get("gamestate"));
        device.frame();
        assertTrue((float) get("statetime") > statetime);
    }

    @Test
    public void musicButtonPausesAndPlaysTheMusic() throws Exception {
        board(348);
        Music music = (Music) get("music");
        // (96, 175) toggles the music: musicstatus reads 2 after pausing and 3 after playing
        // again.
        touch(96, 175);
        assertFalse(music.isPlaying());
        assertEquals(2, get("musicstatus"));
        touch(96, 175);
        assertTrue(music.isPlaying());
        assertEquals(3, get("musicstatus"));
    }

    @Test
    public void backStopsTheMusicAndFinishes() throws Exception {
        start(800, 480);
        View view = ((AndroidGraphics) activity.getGraphics()).getView();
        // The frame takes the Back key. Idling the main looper then runs the tasks queued there,
        // so the activity is finishing by the time it is checked.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        device.frame();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((Music) get("music")).isPlaying());
        assertTrue(activity.isFinishing());
    }
}
