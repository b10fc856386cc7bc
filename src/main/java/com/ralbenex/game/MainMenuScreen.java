/*
 * Draws the start screen each frame: a nebula, a debris layer that scrolls with a frame counter,
 * and welcome text, then switches the game to state 1 while the screen is touched or Space is
 * held.
 */
package com.ralbenex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;

public class MainMenuScreen implements Screen {
	final SpaceshipGame game;
	OrthographicCamera camera;
	Texture nebulaImage;
	Texture debrisImage;
	int time;
	int WIDTH;
	int HEIGHT;

	public MainMenuScreen(final SpaceshipGame gam) {
		this.game = gam;

		// create and configure the camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);

		nebulaImage = new Texture(Gdx.files.internal("rock-ship/nebula_blue.png"));
		debrisImage = new Texture(Gdx.files.internal("rock-ship/debris2_blue.png"));
		
		time = 0;
		
		// WIDTH only sets how wide the debris layer is stretched, so it may exceed the 800-unit
		// view.
		WIDTH = 900;
		HEIGHT = 480;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		camera.update();
		game.batch.setProjectionMatrix(camera.combined);

		time++;
		
		int debris_width = debrisImage.getWidth();
		int debris_height = debrisImage.getHeight();
		// wtime grows by one every 8 frames and wraps back to zero at half the debris width.
		int wtime = (time/8) % (debris_width/2);

		game.batch.begin();
		game.batch.draw(nebulaImage, camera.position.x - nebulaImage.getWidth()/2, 0);
		// The texture is split at its width minus 2*wtime, and its tail is drawn at the left, so
		// the layer wraps around as it scrolls.
		game.batch.draw(debrisImage, 2.5f*wtime, 0, WIDTH-(2.5f*wtime), HEIGHT,   0, 0, debris_width-(wtime*2), debris_height, false, false);
		game.batch.draw(debrisImage, 0, 0, 2.5f*wtime, HEIGHT,   debris_width-(wtime*2), 0, wtime*2, debris_height, false, false);
		
		game.font.draw(game.batch, "Welcome to Spaceship!!! ", 100, Gdx.graphics.getHeight() / 2);
		game.font.draw(game.batch, "Tap anywhere or Press Space-Key to begin!",
				100, Gdx.graphics.getHeight() / 2 - 50);
		game.batch.end();

		// Input is polled, so this fires on every frame it stays down.
		if (Gdx.input.isTouched() || Gdx.input.isKeyPressed(Keys.SPACE)) {
			game.setGameState(1);
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		nebulaImage.dispose();
		debrisImage.dispose();
	}

}
