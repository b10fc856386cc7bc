// The start command (see README): starts AndroidLauncher on the device stand-in and plays the moves file named by
// -Dmoves, one move a line: "key down|up NAME" (libGDX key name), "touch down|up X Y" (window pixels, y down) or
// "wait SECONDS" (frames run meanwhile in real time). After each move it prints what the screen shows; a move it
// can't read is reported and skipped. Not part of the test run.
package com.ralbenex.game;

import com.badlogic.gdx.Input.Keys;
import com.ralbenex.game.android.Device;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Play {
	@Test
	public void play() throws Exception {
		Device device = new Device();
		SpaceshipGame game = (SpaceshipGame) device.activity.getApplicationListener();
		device.frames(0.1);
		System.out.println("start -> " + shows(game));
		for (String line : Files.readAllLines(Paths.get(System.getProperty("moves")))) {
			String[] move = line.trim().split("\\s+");
			if (move[0].isEmpty()) continue;
			try {
				boolean down = move[1].equals("down");
				if (!down && !move[1].equals("up") && !move[0].equals("wait")) throw new IllegalArgumentException();
				if (move[0].equals("key")) device.key(Keys.class.getField(move[2]).getInt(null), down);
				else if (move[0].equals("touch")) device.touch(Integer.parseInt(move[2]), Integer.parseInt(move[3]), down);
				else if (move[0].equals("wait")) device.frames(Double.parseDouble(move[1]));
				else throw new IllegalArgumentException();
			} catch (Exception unreadable) {
				System.out.println(line + " -> skipped: not a move");
				continue;
			}
			// one frame hands the move's events to the game
			device.frames(0);
			System.out.println(line + " -> " + shows(game));
		}
		device.finish();
	}

	static String shows(SpaceshipGame game) {
		GameScreen screen = game.gameScreen;
		if (screen == null || game.getScreen() != screen) return "menu";
		MySprite ship = screen.myship;
		return String.format("game: Scores: %d, Lives: %d, rocks %d, missiles %d, explosions %d, ship at (%.0f, %.0f) heading %.0f frame %d",
				screen.score, screen.lives, screen.rock_group.size, screen.missile_group.size, screen.explosion_group.size,
				ship.sprite.getX(), ship.sprite.getY(), ship.sprite.getRotation(), ship.tileCol);
	}
}
