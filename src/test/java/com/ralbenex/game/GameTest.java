/*
 * End-to-end Robolectric tests that play the game through Device: each test gets a fresh launcher
 * activity, sends key and touch events, runs real-time frames and checks fields of SpaceshipGame
 * and its GameScreen. begin leaves the menu with Space; beginQuiet also clears the rocks and
 * delays the next drop so tests see no collisions. Because frames run in real time, timing checks
 * use tolerances.
 */
package com.ralbenex.game;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.TimeUtils;
import com.ralbenex.game.android.Device;
import com.ralbenex.game.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	Device device;
	SpaceshipGame game;
	GameScreen screen;
	MySprite ship;

	@Before
	public void start() throws Exception {
		device = new Device();
		game = (SpaceshipGame) device.activity.getApplicationListener();
	}

	/** Begins a game with Space. */
	void begin() throws Exception {
		// A frame after each key change lets the game see the press and then the release;
		// gameScreen exists only once setGameState(1) has made it, so it is read last.
		device.key(Keys.SPACE, true);
		device.frames(0);
		device.key(Keys.SPACE, false);
		device.frames(0);
		screen = game.gameScreen;
		ship = screen.myship;
	}

	/** Begins a game with no rocks and none spawned for a minute. */
	void beginQuiet() throws Exception {
		begin();
		screen.rock_group.clear();
		// A drop time a minute ahead, in nanoseconds, keeps new rocks away for the whole test.
		screen.lastDropTime = TimeUtils.nanoTime() + 60_000_000_000L;
	}

	MySprite rockAt(float x, float y) {
		// A still rock added straight to the group, so the next frame's collision checks see it at
		// (x, y).
		MySprite rock = new MySprite(game, screen.rockImage, new Vector3(x, y, 0), new Vector3(0, 0, 0), 0);
		screen.rock_group.add(rock);
		return rock;
	}

	@Test
	public void startsOnTheMenuAndSpaceBeginsTheGame() throws Exception {
		device.frames(0.2);
		assertSame(game.mainMenuScreen, game.getScreen());
		assertTrue(game.mainMenuScreen.time > 1);
		begin();
		assertSame(screen, game.getScreen());
	}

	@Test
	public void aTapAnywhereOnTheMenuBeginsTheGame() throws Exception {
		device.touch(400, 240, true);
		device.frames(0);
		assertSame(game.gameScreen, game.getScreen());
	}

	/** Heading change while a control is held; releasing it must stop the turn. */
	float turn(Runnable hold, Runnable release) throws Exception {
		// Equal rotations after the release frame and again 0.1 s later show that the turn
		// stopped; the result is the change while the control was held.
		float before = ship.sprite.getRotation();
		hold.run();
		device.frames(0.3);
		release.run();
		device.frames(0);
		float after = ship.sprite.getRotation();
		device.frames(0.1);
		assertEquals(after, ship.sprite.getRotation(), 0.001f);
		return after - before;
	}

	@Test
	public void leftAndRightTurnTheShipByKeysAndTouchAreas() throws Exception {
		beginQuiet();
		// Over 20 degrees in about 0.3 s; left raises the rotation, right lowers it.
		assertTrue(turn(() -> device.key(Keys.LEFT, true), () -> device.key(Keys.LEFT, false)) > 20);
		assertTrue(turn(() -> device.key(Keys.RIGHT, true), () -> device.key(Keys.RIGHT, false)) < -20);
		// turn areas at the bottom right: left 550-650, right 700-800 (window y 470 is camera y 10)
		assertTrue(turn(() -> device.touch(600, 470, true), () -> device.touch(600, 470, false)) > 20);
		assertTrue(turn(() -> device.touch(750, 470, true), () -> device.touch(750, 470, false)) < -20);
	}

	@Test
	public void upThrustsAlongTheHeadingThenFrictionSlowsTheShipWhichWraps() throws Exception {
		beginQuiet();
		device.key(Keys.UP, true);
		device.frames(0.3);
		// Frame column 1 shows thrust; from the start at (400, 20) heading 90, the ship climbs
		// with x kept within 1.
		assertEquals(1, ship.tileCol);
		assertTrue(ship.sprite.getY() > 30);
		assertEquals(400, ship.sprite.getX(), 1);
		device.key(Keys.UP, false);
		device.frames(0);
		assertEquals(0, ship.tileCol);
		float speed = ship.velocity.len();
		device.frames(0.1);
		assertTrue(ship.velocity.len() < speed);

		ship.setVelocity(new Vector3(0, 0, 0));
		float y = ship.sprite.getY();
		device.touch(200, 470, true);
		device.frames(0.2);
		assertEquals(1, ship.tileCol);
		assertTrue(ship.sprite.getY() > y + 5);
		device.touch(200, 470, false);
		device.frames(0);
		assertEquals(0, ship.tileCol);
		// a finger that slides off the thrust area and lifts elsewhere releases it too
		device.touch(200, 470, true);
		device.frames(0);
		device.touch(200, 300, false);
		device.frames(0);
		assertEquals(0, ship.tileCol);

		// Wrap: about 0.1 s at 600 per second takes x 795 to about 855, past the 800-wide world,
		// so the ship must reappear below 100.
		ship.setPosition(new Vector3(795, 300, 0));
		ship.setVelocity(new Vector3(600, 0, 0));
		device.frames(0.1);
		assertTrue(ship.sprite.getX() < 100);
	}

	@Test
	public void spaceFiresFromTheTipAtMostEveryFifthOfASecond() throws Exception {
		beginQuiet();
		long held = System.nanoTime();
		device.key(Keys.SPACE, true);
		device.frames(0);
		MySprite missile = screen.missile_group.first();
		// the tip of the 90x90 ship at (400, 20) heading up
		assertEquals(445, missile.sprite.getX(), 1);
		assertEquals(110, missile.sprite.getY(), 1);
		assertEquals(0, missile.velocity.x, 1);
		assertTrue(missile.velocity.y > 400);
		device.frames(0.5);
		device.key(Keys.SPACE, false);
		device.frames(0);
		// One shot at once, then at most one per 0.2 s: holding for 0.55 s allows 1 + 2.75, so at
		// most 3.
		double seconds = (System.nanoTime() - held) / 1e9;
		int fired = screen.missile_group.size;
		assertTrue(fired >= 2 && fired <= 1 + seconds / 0.2);

		// a missile that leaves the world is removed
		for (MySprite m : screen.missile_group) m.setPosition(new Vector3(445, 598, 0));
		device.frames(0.1);
		assertEquals(0, screen.missile_group.size);

		// The fire area is at window (50, 470); after release no new missiles may appear, though
		// old ones may leave.
		device.touch(50, 470, true);
		device.frames(0.1);
		device.touch(50, 470, false);
		device.frames(0);
		fired = screen.missile_group.size;
		assertTrue(fired > 0);
		device.frames(0.3);
		assertTrue(screen.missile_group.size <= fired);
	}

	@Test
	public void rocksComeOneASecondAwayFromTheShipUpToTheCap() throws Exception {
		// A fixed seed makes the random rock positions repeatable.
		MathUtils.random.setSeed(7);
		begin();
		assertEquals(1, screen.rock_group.size);
		long begun = System.nanoTime();
		for (int rocks = 2; rocks <= 3; rocks++) {
			while (screen.rock_group.size < rocks && System.nanoTime() - begun < 5e9) device.frames(0);
			assertEquals(rocks - 1, (System.nanoTime() - begun) / 1e9, 0.3);
		}

		// the group grows while it holds 12 or fewer, each new rock away from the ship
		ship.setPosition(new Vector3(400, 300, 0));
		screen.rock_group.clear();
		for (int spawned = 0; spawned < 13; spawned++) {
			// A drop time of 0 makes a spawn due at once; each new rock must lie more than 135
			// from the ship.
			screen.lastDropTime = 0;
			device.frames(0);
			MySprite rock = screen.rock_group.peek();
			assertTrue(new Vector3(rock.sprite.getX(), rock.sprite.getY(), 0).dst(400, 300, 0) > 135);
		}
		assertEquals(13, screen.rock_group.size);
		screen.lastDropTime = 0;
		device.frames(0);
		assertEquals(13, screen.rock_group.size);
	}

	@Test
	public void aMissileThatMeetsARockRemovesBothExplodesAndScoresTen() throws Exception {
		beginQuiet();
		rockAt(300, 300);
		// A ship missile, moved onto the rock at (300, 300) and stopped.
		MySprite missile = ship.shoot(screen.missileImage, screen.missileSound);
		missile.setPosition(new Vector3(330, 330, 0));
		missile.setVelocity(new Vector3(0, 0, 0));
		screen.missile_group.add(missile);
		device.frames(0);
		assertEquals(0, screen.rock_group.size);
		assertEquals(0, screen.missile_group.size);
		assertEquals(1, screen.explosion_group.size);
		assertEquals(10, screen.score);
		assertEquals(3, screen.lives);
		device.frames(0.7);
		assertEquals(0, screen.explosion_group.size);
	}

	@Test
	public void aRockThatMeetsTheShipIsRemovedExplodesAndTakesALife() throws Exception {
		beginQuiet();
		rockAt(ship.sprite.getX(), ship.sprite.getY());
		device.frames(0);
		assertEquals(0, screen.rock_group.size);
		assertEquals(1, screen.explosion_group.size);
		assertEquals(2, screen.lives);
		assertEquals(0, screen.score);
	}

	@Test
	public void atNoLivesTheGameResetsAndTheMenuShowsThenSpaceBeginsAgain() throws Exception {
		beginQuiet();
		// Score, a missile, position and heading are changed first, so the reset after the third
		// hit shows on each of them.
		screen.score = 30;
		screen.missile_group.add(ship.shoot(screen.missileImage, screen.missileSound));
		ship.setPosition(new Vector3(100, 300, 0));
		ship.sprite.setRotation(30);
		for (int hit = 0; hit < 3; hit++) {
			assertSame(screen, game.getScreen());
			rockAt(ship.sprite.getX(), ship.sprite.getY());
			device.frames(0);
		}
		// The same screen is reset, not replaced: lives 3, score 0, one fresh rock, and the ship
		// back at (400, 20) heading 90.
		assertSame(game.mainMenuScreen, game.getScreen());
		assertEquals(3, screen.lives);
		assertEquals(0, screen.score);
		assertEquals(1, screen.rock_group.size);
		assertEquals(0, screen.missile_group.size);
		assertEquals(0, screen.explosion_group.size);
		assertEquals(400, ship.sprite.getX(), 0);
		assertEquals(20, ship.sprite.getY(), 0);
		assertEquals(90, ship.sprite.getRotation(), 0);
		begin();
		assertSame(screen, game.getScreen());
	}

	@Test
	public void pauseAndResumeKeepTheGameAndFinishDisposesIt() throws Exception {
		beginQuiet();
		// Pause and resume keep the game running: its time still advances afterwards.
		device.pause();
		device.resume();
		int time = screen.time;
		device.frames(0.1);
		assertTrue(screen.time > time);
		assertSame(screen, game.getScreen());
		device.finish();
		// Disposed textures of both screens are expected to report handle 0.
		assertEquals(0, screen.shipImage.getTextureObjectHandle());
		assertEquals(0, game.mainMenuScreen.nebulaImage.getTextureObjectHandle());
	}

	@Test
	public void aTouchOutsideTheAreasANonLeftButtonAndAnUnusedKeyChangeNothing() throws Exception {
		beginQuiet();
		// A secondary-button press in the fire area, a centre tap and an unused key must all leave
		// the ship untouched.
		MotionEvent secondary = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 470, 0);
		secondary.setButtonState(MotionEvent.BUTTON_SECONDARY);
		device.view.dispatchTouchEvent(secondary);
		device.touch(400, 240, true);
		device.key(Keys.A, true);
		device.frames(0.3);
		assertEquals(0, ship.angle_velocity, 0);
		assertFalse(ship.thrust || ship.shooting);
		assertEquals(0, screen.missile_group.size);
		assertEquals(90, ship.sprite.getRotation(), 0);
		assertEquals(20, ship.sprite.getY(), 0);
	}

	@Test
	public void resourcesKeepTheIdsOfR() {
		// Looking each resource up by name must give the same id as its R constant.
		android.content.res.Resources resources = device.activity.getResources();
		String pkg = device.activity.getPackageName();
		assertEquals(R.drawable.ic_launcher, resources.getIdentifier("ic_launcher", "drawable", pkg));
		assertEquals(R.string.app_name, resources.getIdentifier("app_name", "string", pkg));
		assertEquals(R.style.GdxTheme, resources.getIdentifier("GdxTheme", "style", pkg));
	}
}
