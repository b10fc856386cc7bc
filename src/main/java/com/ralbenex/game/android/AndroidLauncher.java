/*
 * Android entry activity: when created, it hands a new SpaceshipGame with default backend settings
 * to libGDX, which then drives the game's lifecycle and frames.
 */
package com.ralbenex.game.android;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ralbenex.game.SpaceshipGame;

public class AndroidLauncher extends AndroidApplication {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		initialize(new SpaceshipGame(), config);
	}
}
