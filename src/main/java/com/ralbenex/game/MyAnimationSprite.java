package com.ralbenex.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MyAnimationSprite extends MySprite {
	TextureRegion currentFrame;
	TextureRegion [] animationFrames;
	Animation<TextureRegion> animation;
	float        stateTime;

	MyAnimationSprite(SpaceshipGame mgame, Texture image, int FRAME_COLS, int FRAME_ROWS)
	{
		super(mgame, image, FRAME_COLS, FRAME_ROWS);
		// Frame size uses integer division, and frames are stored row by row.
		TextureRegion[][] tmp = TextureRegion.split(image, image.getWidth() / FRAME_COLS, image.getHeight() / FRAME_ROWS);

		animationFrames = new TextureRegion[FRAME_COLS * FRAME_ROWS];
		int index = 0;
		for (int i = 0; i < FRAME_ROWS; ++i) {
			for (int j = 0; j < FRAME_COLS; ++j) {
				animationFrames[index++] = tmp[i][j];
			}
		}

		// Initialize the Animation with the frame interval and array of frames
		animation = new Animation<TextureRegion>(0.025f, animationFrames);
		stateTime = 0f;
	}
	
	@Override
	public boolean update(float deltaTime)
	{
		// Update current state time
		stateTime += deltaTime;       
		// Get current sprite
		currentFrame = animation.getKeyFrame(stateTime, true);
		// Check if animation is finish, so we can release resource 
		return animation.isAnimationFinished(stateTime);
	}

	@Override
	public void draw()
	{
		// currentFrame is set by update, so update must run before the first draw.
		game.batch.draw(currentFrame, sprite.getX(), sprite.getY());
	}
}
