/*
 * Drives the game end to end: each test starts the MIDlet at a chosen screen size, paints frames
 * of its canvas by hand into an off-screen image, and checks pixel colours there or reads the
 * canvas's private fields by reflection. Helpers build on each other, from single frames (paint)
 * to a new run past the ready image (startPlay), a run until game over (playUntilGameOver) and on
 * to the menu (playUntilMenu). The sound checks look for a running Java Sound clip, and the link
 * checks read the messages that the host shows.
 */
package jalteBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.Item;
import unnamed.Obstacle;
import unnamed.Runner;

/**
 * Each test starts the MIDlet in MicroEmulator's Headless host and drives its canvas on the
 * emulator's event thread, so that no timer paint falls between the steps of a check.
 */
public class ParkourCanvasTest {

    // The placeholders' colours and the canvas's own
    private static final int READY = 0x30b040;
    private static final int PAUSE = 0xe08020;
    private static final int GAME_OVER = 0xc03030;
    private static final int SCORE_PAGE = 0xf0e0b0;
    /**
     * 0xf6ea2e is 246, 234, 46, the band the menu draws under its marked entry; the links are
     * expected to be marked in the same colour.
     */
    private static final int YELLOW = 0xf6ea2e;
    /**
     * 0x191919 is 25, 25, 25 in each channel.
     */
    private static final int WARNING = 0x191919;

    /**
     * Gathers the text of every message the host shows; linksAreMarkedWrapAndOpen clears it and
     * then polls it.
     */
    private static final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();

    static {
        // Registered in the static initializer, so the listener is added once for the class and
        // not once per test.
        Message.addListener((level, title, text, throwable) -> messages.add(text));
    }

    private JalteBex midlet;
    private ParkourCanvas canvas;
    private Image screen;

    /**
     * Unlike Runnable, this lets the test bodies throw checked exceptions such as those from
     * reflection.
     */
    interface Steps {
        void run() throws Exception;
    }

    @Before
    public void start() {
        // Each test starts at the native 240 x 320 size from Constants; the warning test restarts
        // at another size.
        startMidlet(240, 320);
    }

    // Ends the MIDlet, so that its timer paints no more
    @After
    public void end() {
        // Tests that exit the MIDlet themselves leave a different current MIDlet, so exitGame is
        // called only if this one still runs.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.exitGame();
        }
    }

    // The game state is static, so a MIDlet started after one that reached the menu is set
    // back to the game
    private void startMidlet(int width, int height) {
        ParkourCanvas.currentState = ParkourCanvas.stateGame;
        // The screen size comes from --resizableDevice, and --rms memory keeps record stores in
        // memory.
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory",
            "--resizableDevice", "" + width, "" + height, "jalteBex.JalteBex"});
        midlet = (JalteBex) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.canvas;
        // Frames are painted into this image rather than onto the host's screen, so pixel checks
        // read only what the tests painted.
        screen = Image.createImage(width, height);
    }

    private void onEventThread(final Steps steps) throws Throwable {
        // A LinkedBlockingQueue takes no null, so the outcome goes in a one-element array that is
        // added even when the steps pass.
        final BlockingQueue<Throwable[]> done = new LinkedBlockingQueue<Throwable[]>();
        Display.getDisplay(midlet).callSerially(() -> {
            Throwable[] failure = {null};
            try {
                steps.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
            done.add(failure);
        });
        // take blocks the test thread until the steps have run; a failure on the event thread is
        // thrown again here so that the test fails.
        Throwable failure = done.take()[0];
        if (failure != null) {
            throw failure;
        }
    }

    private void paint(int frames) {
        for (int i = 0; i < frames; i++) {
            // Each call moves the game on by one frame, the same as one timer repaint.
            canvas.paint(screen.getGraphics());
        }
    }

    private int pixel(int x, int y) {
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking drops the alpha byte, so results compare with the 0xRRGGBB constants above.
        return rgb[0] & 0xffffff;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own class, which is why the
        // canvas's private fields can be read here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private Object field(String name) throws Exception {
        return field(canvas, name);
    }

    private Obstacle[] obstacles() throws Exception {
        return (Obstacle[]) field("obstacles");
    }

    // True while a clip plays through Java Sound, here into ALSA's null device
    private static boolean soundPlaying() {
        for (Mixer.Info info : AudioSystem.getMixerInfo()) {
            for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
                if (line instanceof Clip && ((Clip) line).isRunning()) {
                    return true;
                }
            }
        }
        return false;
    }

    // A started clip reports that it runs from a thread of its own, so that is waited for
    private static boolean soundStarts() throws InterruptedException {
        // Up to 200 tries 50 ms apart, so the wait lasts at most about ten seconds.
        for (int i = 0; i < 200 && !soundPlaying(); i++) {
            Thread.sleep(50);
        }
        return soundPlaying();
    }

    // A new run past the ready image, the runner on the first roof
    private void startPlay() {
        canvas.resetGame();
        // 22 frames is enough for the ready image to be gone, as the first test checks.
        paint(22);
    }

    // One frame of a careful player: 5 on the first frame that the runner is over no roof
    private void playWithSlide() throws Exception {
        boolean onRoof = false;
        for (Obstacle obstacle : obstacles()) {
            // A pixel-level check against each roof's collider; onRoof is true if any of them
            // touches the runner.
            onRoof |= Runner.sprite.collidesWith(obstacle.getCollider(), true);
        }
        if (!onRoof) {
            canvas.keyPressed(Canvas.KEY_NUM5);
        }
        paint(1);
    }

    private void playUntilGameOver() throws Exception {
        // Stops at the first frame where gameOver is set, or after 300 frames.
        for (int i = 0; i < 300 && !(Boolean) field("gameOver"); i++) {
            paint(1);
        }
        assertTrue((Boolean) field("gameOver"));
    }

    private void waitForMenu() {
        // Gives the game over screen at most 100 frames to hand over to the menu.
        for (int i = 0; i < 100 && ParkourCanvas.currentState != ParkourCanvas.stateMenu; i++) {
            paint(1);
        }
        assertEquals(ParkourCanvas.stateMenu, ParkourCanvas.currentState);
    }

    private void playUntilMenu() throws Exception {
        startPlay();
        playUntilGameOver();
        waitForMenu();
    }

    @Test
    public void startShowsTheReadyImageFullScreenThenPlaysByItself() throws Throwable {
        onEventThread(() -> {
            assertSame(canvas, Display.getDisplay(midlet).getCurrent());
            assertEquals(320, canvas.getHeight());
            canvas.resetGame();
            // One frame after a reset still shows the ready image in the middle of the screen.
            paint(1);
            assertEquals(READY, pixel(120, 160));
            paint(22);
            assertTrue(pixel(120, 160) != READY);
            assertTrue(Runner.sprite.getFrame() > 0);
        });
    }

    @Test
    public void runnerRunsOnTheRoofsAndFallsWhereThereIsNone() throws Throwable {
        onEventThread(() -> {
            startPlay();
            int roofY = Runner.sprite.getY();
            int roofX = obstacles()[0].getSprite().getX();
            // Indexed by frame number; after seven frames each of the run frames 0 to 6 must have
            // been seen once.
            boolean[] seen = new boolean[7];
            for (int i = 0; i < 7; i++) {
                seen[Runner.sprite.getFrame()] = true;
                paint(1);
            }
            assertEquals("[true, true, true, true, true, true, true]", java.util.Arrays.toString(seen));
            assertEquals(roofY, Runner.sprite.getY());
            assertTrue(obstacles()[0].getSprite().getX() < roofX);
            playUntilGameOver();
            // The second roof is visible by then, so the fall happens in a gap and not past the
            // last roof.
            assertTrue(obstacles()[1].getSprite().isVisible());
            assertTrue(Runner.sprite.getY() > roofY + 50);
        });
    }

    @Test
    public void slideHoldsTheRunnerThenRunsAgainAndCrossesTheGapsOfTheRing() throws Throwable {
        onEventThread(() -> {
            startPlay();
            int y = Runner.sprite.getY();
            canvas.keyPressed(Canvas.KEY_NUM5);
            assertEquals(7, Runner.sprite.getFrame());
            // Starting from frame 7, each paint is expected to step one slide frame, 8 to 11, with
            // the runner's height held.
            for (int frame = 8; frame <= 11; frame++) {
                paint(1);
                assertEquals(frame, Runner.sprite.getFrame());
                assertEquals(y, Runner.sprite.getY());
            }
            paint(1);
            assertTrue(Runner.sprite.getFrame() <= 6);
            boolean wrapped = false;
            for (int i = 0; i < 400; i++) {
                int current = (Integer) field("currentObstacle");
                playWithSlide();
                // Index 4 followed by index 0 means the obstacles have wrapped round to the start
                // of the ring.
                wrapped |= current == 4 && (Integer) field("currentObstacle") == 0;
            }
            assertTrue(wrapped);
            assertFalse((Boolean) field("gameOver"));
        });
    }

    @Test
    public void slideStartsOnlyOnARoofInPlay() throws Throwable {
        onEventThread(() -> {
            canvas.resetGame();
            // During the ready image 5 must not start a slide.
            canvas.keyPressed(Canvas.KEY_NUM5);
            assertEquals(0, Runner.sprite.getFrame());
            paint(22);
            canvas.keyPressed(Canvas.KEY_STAR);
            // While paused, 5 must not start a slide either.
            canvas.keyPressed(Canvas.KEY_NUM5);
            assertTrue(Runner.sprite.getFrame() <= 6);
            canvas.keyPressed(Canvas.KEY_POUND);
            // a touch on the play area slides as 5 does
            canvas.pointerPressed(120, 160);
            assertEquals(7, Runner.sprite.getFrame());
            paint(5);
            while (!(Boolean) field("onGround")) {
                paint(1);
            }
            canvas.keyPressed(Canvas.KEY_NUM5);
            assertTrue(Runner.sprite.getFrame() <= 6);
        });
    }

    @Test
    public void touchedItemDisappearsAndAddsTen() throws Throwable {
        onEventThread(() -> {
            startPlay();
            Item first = ((Item[]) field("items"))[0];
            boolean shown = false;
            // Plays until the score changes, or at most 400 frames.
            for (int i = 0; i < 400 && (Double) field("score") == 0; i++) {
                playWithSlide();
                shown |= first.getSprite().isVisible();
            }
            assertTrue(shown);
            assertEquals(10.0, (Double) field("score"), 0);
            assertFalse(first.getSprite().isVisible());
        });
    }

    @Test
    public void fallOntoTheBottomShowsGameOverThenTheMenu() throws Throwable {
        onEventThread(() -> {
            startPlay();
            playUntilGameOver();
            paint(1);
            assertEquals(GAME_OVER, pixel(120, 160));
            waitForMenu();
            // At height 320 the menu's entries are 320 / 8 = 40 high from y 160 - 3 * 40 / 2 =
            // 100, so y 110 falls in the first one.
            paint(1);
            // the marked entry, Play Again
            assertEquals(YELLOW, pixel(120, 110));
        });
    }

    @Test
    public void menuScoreShowsTheScorePage() throws Throwable {
        onEventThread(() -> {
            playUntilMenu();
            // Down moves the mark from Play Again (0) to Score (1), and -5 chooses it.
            canvas.keyPressed(-2);
            canvas.keyPressed(-5);
            assertEquals(ParkourCanvas.stateGame, ParkourCanvas.currentState);
            assertNull(MenuCanvas.activeScreen);
            paint(1);
            // Without an active menu, the game over now shows the score page.
            assertEquals(SCORE_PAGE, pixel(20, 160));
        });
    }

    @Test
    public void menuWrapsPlaysAgainAndExitsOnTouch() throws Throwable {
        onEventThread(() -> {
            playUntilMenu();
            // Up wraps 0 to (0 + 3 - 1) % 3 = 2, Exit, and Down wraps 2 to (2 + 1) % 3 = 0, Play
            // Again, which 5 then chooses.
            canvas.keyPressed(-1);
            canvas.keyPressed(-2);
            canvas.keyPressed(Canvas.KEY_NUM5);
            assertEquals(ParkourCanvas.stateGame, ParkourCanvas.currentState);
            assertFalse((Boolean) field("gameOver"));
            assertTrue((Boolean) field("showReady"));
            playUntilMenu();
            // (200 - 100) / 40 = 2, so the release lands on Exit.
            canvas.pointerReleased(120, 200);
            assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        });
    }

    @Test
    public void storedHighScoreIsKeptByANewRun() throws Throwable {
        onEventThread(() -> {
            // A fresh run has no high score stored, so read returns "".
            assertEquals("", Storage.read("HighScore"));
            Storage.write("HighScore", "120.0");
            startPlay();
            // The new run reads the stored score, and with its own score at 0 the stored string
            // stays as written.
            assertEquals(120.0, (Double) field("highScore"), 0);
            assertEquals("120.0", Storage.read("HighScore"));
        });
    }

    @Test
    public void pauseStopsPlayAndSoundUntilResumed() throws Throwable {
        onEventThread(() -> {
            startPlay();
            canvas.keyPressed(Canvas.KEY_STAR);
            int x = obstacles()[0].getSprite().getX();
            // Three frames while paused must leave the roofs where they were.
            paint(3);
            assertEquals(PAUSE, pixel(120, 160));
            assertEquals(x, obstacles()[0].getSprite().getX());
            assertFalse(soundPlaying());
            canvas.keyPressed(Canvas.KEY_POUND);
            paint(1);
            assertTrue(obstacles()[0].getSprite().getX() < x);
            // the pause button toggles, a release on the middle resumes
            canvas.pointerPressed(10, 310);
            assertTrue((Boolean) field("paused"));
            canvas.pointerPressed(10, 310);
            assertFalse((Boolean) field("paused"));
            canvas.keyPressed(Canvas.KEY_STAR);
            canvas.pointerReleased(120, 160);
            assertFalse((Boolean) field("paused"));
        });
    }

    @Test
    public void soundPlaysAndTheSoftKeyOrButtonTurnsItOffAndOn() throws Throwable {
        onEventThread(() -> {
            startPlay();
            assertTrue(soundStarts());
            // The left soft key turns the sound off, and a press on the sound button near the
            // top-left turns it on again.
            canvas.keyPressed(-6);
            paint(1);
            assertFalse(soundPlaying());
            canvas.pointerPressed(15, 65);
            paint(1);
            assertTrue(soundStarts());
        });
    }

    @Test
    public void linksAreMarkedWrapAndOpen() throws Throwable {
        onEventThread(() -> {
            startPlay();
            messages.clear();
            // Up marks the top link, drawn around y 50; -5 opens it.
            canvas.keyPressed(-1);
            paint(1);
            assertEquals(YELLOW, pixel(120, 50));
            canvas.keyPressed(-5);
            // Up from the top link wraps to the bottom one, Down from there to the top
            canvas.keyPressed(-1);
            paint(1);
            assertEquals(YELLOW, pixel(120, 268));
            canvas.keyPressed(-2);
            paint(1);
            assertEquals(YELLOW, pixel(120, 50));
            // A press on the bottom bar opens the bottom link.
            canvas.pointerPressed(120, 300);
        });
        // the host shows each URL from a thread of its own
        String shown = messages.poll(10, TimeUnit.SECONDS) + messages.poll(10, TimeUnit.SECONDS);
        assertTrue(shown.contains(Resources.topUrl) && shown.contains(Resources.bottomUrl));
    }

    @Test
    public void rightSoftKeyEndsTheMidlet() throws Throwable {
        onEventThread(() -> {
            startPlay();
            // -7 is the right soft key.
            canvas.keyPressed(-7);
            assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        });
    }

    @Test
    public void exitIconEndsTheMidlet() throws Throwable {
        onEventThread(() -> {
            startPlay();
            // The point lies on the exit icon in the bottom-right corner.
            canvas.pointerReleased(230, 310);
            assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        });
    }

    @Test
    public void otherScreenSizeShowsTheWarningAndIgnoresKeys() throws Throwable {
        // Ends the 240 x 320 MIDlet that start made, so that a 320 x 240 one can take its place.
        end();
        startMidlet(320, 240);
        onEventThread(() -> {
            paint(1);
            assertEquals(WARNING, pixel(10, 10));
            canvas.keyPressed(Canvas.KEY_STAR);
            // On the warning screen, the pause key must leave paused unset.
            assertFalse((Boolean) field("paused"));
        });
    }
}
