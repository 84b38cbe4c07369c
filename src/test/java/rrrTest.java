/*
 * Starts a fresh rrr sketch for each test and checks its title screen, race setup, steering,
 * collisions, lap timing and rock drawing. Each test injects AWT key and mouse events from the
 * test thread, and reads sketch state or pixels through on(), which queues a task for Post to run
 * after a frame. Every read therefore waits at least one frame. waitFor and frames poll through
 * on() and fail after their timeouts.
 */
import static org.junit.Assert.*;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;

/** Runs the sketch as main does, under a display (xvfb-run), and drives it with AWT key and mouse events. */
public class rrrTest {

	/** Runs the tests' tasks on the sketch's thread after a frame, where none is being drawn. */
	public static class Post {
		/**
		 * Filled by on() on the test thread and drained by post() on the sketch thread, so it must
		 * be a thread-safe queue.
		 */
		LinkedBlockingQueue<FutureTask<?>> tasks= new LinkedBlockingQueue<FutureTask<?>>();

		public void post() {
			// Only the tasks queued before this frame ended, so that each later task waits a frame.
			for (int n= tasks.size(); n > 0; n--) tasks.poll().run();
		}
	}

	rrr		sketch	= new rrr();
	Post	post	= new Post();

	@Before
	public void start() {
		// Registered before runSketch so post() runs after every frame, including the first.
		sketch.registerMethod("post", post);
		PApplet.runSketch(new String[] { "--bgcolor=#F0F0F0", "rrr" }, sketch);
	}

	@After
	public void stop() {
		sketch.dispose();
		// The sketch field is created per test instance, so both the sketch and its window are
		// closed before the next test opens new ones.
		sketch.frame.dispose();
	}

	<T> T on(Callable<T> c) throws Exception {
		FutureTask<T> t= new FutureTask<T>(c);
		post.tasks.add(t);
		// Blocks until a frame ends and the task has run; fails with TimeoutException if that
		// takes over 20 seconds.
		return t.get(20, TimeUnit.SECONDS);
	}

	void waitFor(Callable<Boolean> c) throws Exception {
		// Each check costs at least one frame, so the 10-second deadline is checked between
		// frames.
		long end= System.currentTimeMillis() + 10000;
		while (!on(c)) assertTrue("timed out", System.currentTimeMillis() < end);
	}

	void frames(int n) throws Exception {
		// Counts from the frame seen now: at frameCount 100, frames(10) returns once frameCount
		// reaches 110.
		int end= on(() -> sketch.frameCount) + n;
		waitFor(() -> sketch.frameCount >= end);
	}

	void key(int id, int code) {
		// Sent straight to the sketch component with no modifiers and no character, so only the
		// key code matters.
		sketch.dispatchEvent(new KeyEvent(sketch, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	void mouse(int id, int x, int y) {
		sketch.dispatchEvent(new MouseEvent(sketch, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	int rgb(int x, int y) throws Exception {
		// Drops alpha so pixels compare with 0xRRGGBB values such as rockColor.getRGB() &
		// 0xFFFFFF.
		return on(() -> sketch.get(x, y)) & 0xFFFFFF;
	}

	void startRace() throws Exception {
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
		waitFor(() -> sketch.gamemode == sketch.GAME);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
		// Waits for the release to register so later key presses don't start with space still
		// held.
		waitFor(() -> !sketch.isKeyDown(KeyEvent.VK_SPACE));
	}

	@Test
	public void titleScreenStaysUntilSpace() throws Exception {
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A);
		waitFor(() -> sketch.isKeyDown(KeyEvent.VK_A));
		frames(10);
		assertEquals(sketch.PREGAME, (int) on(() -> sketch.gamemode));
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A);
		startRace();
	}

	@Test
	public void spaceBuildsTheRace() throws Exception {
		int pressed= on(() -> sketch.millis());
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
		waitFor(() -> sketch.gamemode == sketch.GAME);
		assertEquals(250, on(() -> sketch.rocket.getX()), 1);
		assertEquals(450, on(() -> sketch.rocket.getY()), 1);
		assertEquals(PApplet.HALF_PI, on(() -> sketch.rocket.getRotation()), 1e-4);
		// The time is read before the press, so the lap clock must start at or after it.
		assertTrue(on(() -> sketch.startLap) >= pressed);
		assertEquals(sketch.rockColor.getRGB() & 0xFFFFFF, rgb(424, 424));
	}

	@Test
	public void arrowsSpinWithinMaxrotAndThrustFollowsTheNose() throws Exception {
		startRace();
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		// At rotation HALF_PI, thrust moves the rocket toward +x while y stays put.
		waitFor(() -> sketch.rocket.getX() > 255);
		assertEquals(450, on(() -> sketch.rocket.getY()), 0.01);
		assertFalse(on(() -> sketch.particles.isEmpty()));
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_UP);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT);
		frames(20);
		// After 20 frames of holding left, the spin has stopped at -MAXROT.
		assertEquals(-sketch.MAXROT, on(() -> sketch.rocket.getAngularVelocity()), 1e-4);
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT);
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT);
		waitFor(() -> sketch.rocket.getAngularVelocity() > 0);
	}

	@Test
	public void rocketNeverPassesARock() throws Exception {
		startRace();
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_UP);
		float maxX= 0;
		// Samples the furthest x for 4 seconds of thrust.
		for (long end= System.currentTimeMillis() + 4000; System.currentTimeMillis() < end;)
			maxX= Math.max(maxX, on(() -> sketch.rocket.getX()));
		// The nose is 5 pixels ahead of the rocket's position; the rock's left face is at x 383.
		assertTrue("max x " + maxX, maxX + 5 > 375 && maxX + 5 < 383.5f);
	}

	void visit(float x, float y) throws Exception {
		// Sets the position on the sketch thread; each call takes a frame, so the sketch sees each
		// point.
		on(() -> {
			sketch.rocket.setPosition(x, y);
			return null;
		});
	}

	@Test
	public void lapsCountOnlyInOrderAndKeepTheBest() throws Exception {
		startRace();
		// LINE1 is at (220, 190), LINE2 at (20, 210) and the finish at (220, 450).
		visit(20, 210);
		visit(220, 450);
		visit(220, 190);
		visit(220, 450);
		// A lap counts only after LINE1 and then LINE2 have been crossed before the finish; LINE2
		// first, then the finish, is ignored.
		assertNull(on(() -> sketch.lastLap));
		visit(20, 210);
		visit(220, 450);
		float best= on(() -> sketch.bestLap);
		assertEquals(best, on(() -> sketch.lastLap), 0);
		visit(220, 190);
		visit(20, 210);
		// Makes the second lap at least 300 ms longer, so bestLap must keep the first lap.
		Thread.sleep(300);
		visit(220, 450);
		assertTrue(on(() -> sketch.lastLap) > best);
		assertEquals(best, on(() -> sketch.bestLap), 0);
	}

	@Test
	public void dragDrawsARockWhereItsOutlineWas() throws Exception {
		startRace();
		mouse(MouseEvent.MOUSE_PRESSED, 30, 30);
		mouse(MouseEvent.MOUSE_DRAGGED, 90, 80);
		waitFor(() -> sketch.mouseX == 90);
		// Midpoints of the outline's four sides for the drag from (30, 30) to (90, 80).
		for (int[] p : new int[][] { { 30, 55 }, { 90, 55 }, { 60, 30 }, { 60, 80 } })
			assertNotEquals(0, rgb(p[0], p[1]));
		mouse(MouseEvent.MOUSE_RELEASED, 90, 80);
		waitFor(() -> !sketch.mousePressed);
		for (int[] p : new int[][] { { 32, 32 }, { 88, 78 }, { 60, 55 } })
			assertEquals(sketch.rockColor.getRGB() & 0xFFFFFF, rgb(p[0], p[1]));
		// A point just left of the dragged area stays black.
		assertEquals(0, rgb(27, 55));
	}
}
