package com.ralbenex.game;

import static org.junit.Assert.*;

import com.badlogic.gdx.Input.Keys;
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

	@Before
	public void start() throws Exception {
		device = new Device();
		game = (SpaceshipGame) device.activity.getApplicationListener();
	}

	@Test
	public void startsOnTheMenuAndSpaceBeginsTheGame() throws Exception {
		device.frames(0.2);
		assertTrue(game.getScreen() instanceof MainMenuScreen);
		device.key(Keys.SPACE, true);
		device.frames(0.1);
		assertSame(game.gameScreen, game.getScreen());
	}

	@Test
	public void resourcesKeepTheIdsOfR() {
		android.content.res.Resources resources = device.activity.getResources();
		String pkg = device.activity.getPackageName();
		assertEquals(R.drawable.ic_launcher, resources.getIdentifier("ic_launcher", "drawable", pkg));
		assertEquals(R.string.app_name, resources.getIdentifier("app_name", "string", pkg));
		assertEquals(R.style.GdxTheme, resources.getIdentifier("GdxTheme", "style", pkg));
	}
}
