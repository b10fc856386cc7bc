package com.ralbenex.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SpaceshipGame extends Game {
	SpriteBatch batch;
	BitmapFont font;
	MainMenuScreen mainMenuScreen;
	// One game screen lives across games; it is made when the first game begins.
	GameScreen gameScreen;

	@Override
	public void create() {
		batch = new SpriteBatch();
		// libGDX's built-in font
		font = new BitmapFont();
		mainMenuScreen = new MainMenuScreen(this);
		setGameState(0);
	}

	/** 0 shows the main menu, 1 the game. */
	public void setGameState(int state) {
		if (state == 1) {
			if (gameScreen == null) {
				gameScreen = new GameScreen(this);
			}
			setScreen(gameScreen);
		} else {
			setScreen(mainMenuScreen);
		}
	}

	@Override
	public void dispose() {
		mainMenuScreen.dispose();
		if (gameScreen != null) {
			gameScreen.dispose();
		}
		batch.dispose();
		font.dispose();
	}
}
