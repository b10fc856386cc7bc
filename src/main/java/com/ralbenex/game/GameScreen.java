package com.ralbenex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.TimeUtils;

import java.util.Iterator;

public class GameScreen implements Screen, InputProcessor {
	final SpaceshipGame game;
	
	/**
	 * WIDTH and HEIGHT (800x600) bound rock spawns and the debris draw, while the camera shows
	 * 800x480, so a rock can start above the visible area.
	 */
	int WIDTH;
	int HEIGHT;
	int ANGLE_VELOCITY;

	OrthographicCamera camera;
	ShapeRenderer shapes;

	Texture nebulaImage;
	Texture debrisImage;
	Texture shipImage;
	Texture rockImage;
	Texture missileImage;
	Texture explosionImage;
	Music backMusic;
	Sound thrustSound;
	Sound missileSound;
	Sound explosionSound;

	MySprite myship;

	boolean started;

	// rocks, missiles and running explosions
	Array<MySprite> rock_group;
	Array<MySprite> missile_group;
	Array<MyAnimationSprite> explosion_group;

	long lastDropTime;
	long lastShootTime;
	int lives;
	int score;
	
	int time;
	
	Rectangle spaceArea;
	Rectangle upArea;
	Rectangle leftArea;
	Rectangle rightArea;
	// where each pointer went down, so its release acts on that area
	IntMap<Vector3> touchDownPoints = new IntMap<Vector3>();

	public GameScreen(final SpaceshipGame gam) {
		this.game = gam;

		WIDTH = 800;
		HEIGHT = 600;
		ANGLE_VELOCITY = 100;
		
		// create the camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 800, 480);

		shapes = new ShapeRenderer();
		// load the images
		nebulaImage = new Texture(Gdx.files.internal("rock-ship/nebula_blue.png"));
		debrisImage = new Texture(Gdx.files.internal("rock-ship/debris2_blue.png"));
		shipImage = new Texture(Gdx.files.internal("rock-ship/double_ship.png"));
		rockImage = new Texture(Gdx.files.internal("rock-ship/asteroid_blue.png"));
		missileImage = new Texture(Gdx.files.internal("rock-ship/shot2.png"));
		explosionImage = new Texture(Gdx.files.internal("rock-ship/explosion_alpha.png"));

		// load the sound effects and the background music
		backMusic = Gdx.audio.newMusic(Gdx.files.internal("rock-ship/soundtrack.mp3"));
		thrustSound = Gdx.audio.newSound(Gdx.files.internal("rock-ship/thrust.mp3"));
		missileSound = Gdx.audio.newSound(Gdx.files.internal("rock-ship/missile.mp3"));
		explosionSound = Gdx.audio.newSound(Gdx.files.internal("rock-ship/explosion.mp3"));

		// start the playback of the background music
		// immediately
		backMusic.setLooping(true);
		backMusic.play();

		// starting position and velocity of the ship
		Vector3 pos = new Vector3(WIDTH / 2, 20, 0);
		Vector3 vel = new Vector3(0, 0, 0);

		myship = new MySprite(game, shipImage, 2, 1, pos, vel, 90);
		myship.set_sound(thrustSound, true);

		// create the sprite groups
		rock_group = new Array<MySprite>();
		missile_group = new Array<MySprite>();
		explosion_group = new Array<MyAnimationSprite>();
		
		// Touch areas along the bottom edge, 100 x 30 each: shoot at x 0-100, thrust at 150-250,
		// turn left at 550-650, turn right at 700-800.
		int areaWidth = WIDTH/8;
		int areaHeight = 30;
		int areaGap = 50;
		spaceArea = new Rectangle(0, 0, areaWidth, areaHeight);
		upArea = new Rectangle(areaWidth+areaGap, 0, areaWidth, areaHeight);
		leftArea = new Rectangle(WIDTH - (areaWidth*2) - areaGap, 0, areaWidth, areaHeight);
		rightArea = new Rectangle(WIDTH - (areaWidth), 0, areaWidth, areaHeight);
		
		// Must run after the groups and the ship exist, because reset clears the groups and
		// spawnRock reads the ship position.
		reset();

		Gdx.input.setInputProcessor(this);
	}

	private void spawnRock() 
	{
		// The test is "greater than", so a rock is still added at size 12 and the group can reach
		// 13.
		int limit = 12;
		if (rock_group.size > limit || !started) {
			return;
		}

		Vector3 pos = new Vector3(MathUtils.random(0, WIDTH), MathUtils.random(0, HEIGHT), 0);
		// generate random angle, with velocity of 100 (in any assigned direction using trigonometry)
		float angle = MathUtils.random(0, 360);
		// Degrees to radians; an angle of 90 gives a velocity of (0, 100).
		float radian = (float) Math.PI * angle / 180;
		Vector3 vel = new Vector3(MathUtils.cos(radian) * 100, MathUtils.sin(radian) * 100, 0);

		// keep new rocks away from the ship
		while (pos.dst(myship.sprite.getX(), myship.sprite.getY(), 0) < 140) {
			pos.x = MathUtils.random(0, WIDTH);
			pos.y = MathUtils.random(0, HEIGHT);
		}

		MySprite rock = new MySprite(game, rockImage, pos, vel, angle);
		rock.frictionfactor = 1;
		
		rock_group.add(rock);
		// Only a successful spawn resets the timer, so while the group is full render retries
		// every frame.
		lastDropTime = TimeUtils.nanoTime();
	}

	/**
	 * Advances and draws each sprite, dropping those whose update returns true; returns how many
	 * were dropped, which render ignores.
	 */
	private int process_sprite_group(Array<MySprite> group, float deltaTime) 
	{
		int removed = 0;
		// For removing from group while looping, iterator is more advisable.
		Iterator<MySprite> iter = group.iterator();
		while (iter.hasNext()) {
			MySprite mysprite = iter.next();
			// Compute movement for each object in the group
			boolean outside = mysprite.update(deltaTime);
			// if outside draw area then remove the object
			if (outside) {
				iter.remove();
				removed++;
			} else {
				// draw the new position of the object
				mysprite.draw();
			}
		}
		return removed;
	}
	
	/**
	 * Same pattern for animations: a finished animation is removed instead of being drawn again.
	 */
	private int process_animation_group(Array<MyAnimationSprite> group, float deltaTime) 
	{
		int removed = 0;
		// For removing from group while looping, iterator is more advisable.
		Iterator<MyAnimationSprite> iter = group.iterator();
		while (iter.hasNext()) {
			MyAnimationSprite mysprite = iter.next();
			// Compute the animation state for each object in the group
			boolean finished = mysprite.update(deltaTime);
			// remove the object once its animation is finished
			if (finished) {
				iter.remove();
				removed++;
			} else {
				// draw the current frame of the object
				mysprite.draw();
			}
		}
		return removed;
	}

	/**
	 * Every member touching explosion_object is removed and gets its own explosion and sound;
	 * returns the number removed.
	 */
	private int group_collide(Array<MySprite> group, MySprite explosion_object) 
	{
		int collided = 0;
		// For removing from group while looping, iterator is more advisable.
		Iterator<MySprite> iter = group.iterator();
		while (iter.hasNext()) {
			MySprite mysprite = iter.next();
			// Check if object collide with any other in the group
			if (mysprite.collide(explosion_object)) {
				collided++;
				
				MyAnimationSprite explosion_sprite = new MyAnimationSprite(game, explosionImage, 24, 1);
				// center explosion at the object that was hit..
				Vector2 pos = new Vector2();
				// The explosion sheet is one row of 24 frames, so subtracting half a frame width
				// and half the sheet height centres one frame on explosion_object, not on the
				// removed member.
				explosion_object.sprite.getBoundingRectangle().getCenter(pos);
				pos.x -= ((explosionImage.getWidth() / 2.0f) / 24);
				pos.y -= ((explosionImage.getHeight() / 2.0f));
				explosion_sprite.setPosition(new Vector3(pos.x, pos.y, 0));
				explosion_sprite.set_sound(explosionSound, false);
				explosionSound.play();
				
				explosion_group.add(explosion_sprite);
				iter.remove();
			}
		}
		return collided;
	}

	/**
	 * render passes missiles first and rocks second, so each rock is tested against all missiles;
	 * a rock that touches any is removed along with every missile it touched.
	 */
	private int group_group_collide(Array<MySprite> group, Array<MySprite> other_group) 
	{
		int collided = 0;
		// For removing from group while looping, iterator is more advisable.
		Iterator<MySprite> iter = other_group.iterator();
		while (iter.hasNext()) {
			MySprite mysprite = iter.next();
			// Check if object collide with any other in the group
			int hits = group_collide(group, mysprite);
			if (hits>0) {
				collided += hits;
				iter.remove();
			}
		}
		return collided;
	}

	@Override
	public void render(float delta) {
		// clear the screen with a dark blue color. The
		// arguments to glClearColor are the red, green
		// blue and alpha component in the range [0,1]
		// of the color to be used to clear the screen.
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// tell the camera to update its matrices.
		camera.update();

		// tell the SpriteBatch to render in the
		// coordinate system specified by the camera.
		game.batch.setProjectionMatrix(camera.combined);
		
		float deltaTime = Gdx.graphics.getDeltaTime();		
		// Counts frames, so the background scroll speed follows the frame rate rather than
		// deltaTime.
		time++;

		int debris_width = debrisImage.getWidth();
		int debris_height = debrisImage.getHeight();
		// Scroll offset in texture pixels, advancing one step every 8 frames and wrapping at half
		// the debris width.
		int wtime = (time/8) % (debris_width/2);
		
		// begin a new batch and draw the background, the ship and all sprites
		game.batch.begin();
		game.batch.draw(nebulaImage, camera.position.x - nebulaImage.getWidth()/2, 0);
		// The two draws wrap the debris horizontally: with wtime 100, the texture from 0 to
		// width-200 fills x 250..800 and its last 200 pixels fill x 0..250.
		game.batch.draw(debrisImage, 2.5f*wtime, 0, WIDTH-(2.5f*wtime), HEIGHT,   0, 0, debris_width-(wtime*2), debris_height, false, false);
		game.batch.draw(debrisImage, 0, 0, 2.5f*wtime, HEIGHT,   debris_width-(wtime*2), 0, wtime*2, debris_height, false, false);
		
		// show scores and lives!!!
		game.font.draw(game.batch, "Scores: " + score, 0, 480);
		game.font.draw(game.batch, "Lives: " + lives, 700, 480);
		
		myship.update(deltaTime);
		myship.draw();
		
		process_sprite_group(rock_group, deltaTime);
		process_sprite_group(missile_group, deltaTime);
		process_animation_group(explosion_group, deltaTime);

		// The batch ends first so its sprites are flushed before the area outlines are drawn on
		// top.
		game.batch.end();
		
		renderCommandAreas();

		// process collisions between the ship and rocks
		// process collisions between missiles and rocks
		if (group_collide(rock_group, myship)>0) {
			lives--;
		}
		// 10 points per missile removed, not per rock.
		score += group_group_collide(missile_group, rock_group)*10;

		// check if we need to spawn a new rock
		if (TimeUtils.nanoTime() - lastDropTime > 1000000000) {
			spawnRock();
		}
		
		// Holding shoot fires at most one missile every 0.2 s (2*10^8 ns).
		if (myship.shooting && TimeUtils.nanoTime() - lastShootTime > 200000000) {
			missile_group.add(myship.shoot(missileImage, missileSound));
			lastShootTime = TimeUtils.nanoTime();
		}
		
		// Lives fall by at most one per frame, so an equality test catches zero. reset restores 3
		// lives before the state changes.
		if (lives == 0) {
			reset();
			game.setGameState(0);
		}
	}
	
	private void renderCommandAreas()
	{
		shapes.setProjectionMatrix(camera.combined);
		shapes.begin(ShapeType.Line);
		shapes.setColor(1,0,0,1);
	    shapes.rect(spaceArea.x, spaceArea.y, spaceArea.width, spaceArea.height);
	    shapes.rect(upArea.x, upArea.y, upArea.width, upArea.height);
	    shapes.rect(leftArea.x, leftArea.y, leftArea.width, leftArea.height);
	    shapes.rect(rightArea.x, rightArea.y, rightArea.width, rightArea.height);
	    shapes.end();	    
	}
	
	private void reset()
	{
		// started must be true before spawnRock below, or the first rock is not added.
		started = true;
		lives = 3;
		score = 0;
		time = 0;
		rock_group.clear();
		missile_group.clear();
		explosion_group.clear();
		spawnRock();

		Vector3 pos = new Vector3(WIDTH / 2, 20, 0);
		Vector3 vel = new Vector3(0, 0, 0);
		myship.setPosition(pos);
		myship.setVelocity(vel);
		myship.sprite.setRotation(90);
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
		shapes.dispose();
		nebulaImage.dispose();
		debrisImage.dispose();
		shipImage.dispose();
		rockImage.dispose();
		missileImage.dispose();
		explosionImage.dispose();
		backMusic.dispose();
		thrustSound.dispose();
		missileSound.dispose();
		explosionSound.dispose();
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.LEFT) {
			myship.setAngleVel(ANGLE_VELOCITY);
		} else if (keycode == Keys.RIGHT) {
			myship.setAngleVel(-ANGLE_VELOCITY);
		} else {
			if (keycode == Keys.UP) {
				myship.set_thrust(true);
				myship.setFrame(1, 0);
			}
			if (keycode == Keys.SPACE) {
				myship.set_shoot(true);
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		// Releasing either turn key stops rotation, even while the other is still held.
		if (keycode == Keys.LEFT) {
			myship.setAngleVel(0);
		} else if (keycode == Keys.RIGHT) {
			myship.setAngleVel(0);
		} else {
			if (keycode == Keys.UP) {
				myship.set_thrust(false);
				myship.setFrame(0, 0);
			}
			if (keycode == Keys.SPACE) {
				myship.set_shoot(false);
			}
			return false;
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (button != Buttons.LEFT)
            return false;

        // unproject turns window pixels (y down) into camera units, so the point matches the areas
        // drawn with the same camera.
        Vector3 worldCoordinates = new Vector3(screenX, screenY, 0);
        camera.unproject(worldCoordinates);
        touchDownPoints.put(pointer, worldCoordinates);

        float x = worldCoordinates.x;
        float y = worldCoordinates.y;
     
        if (leftArea.contains(x, y)) {
        	myship.setAngleVel(ANGLE_VELOCITY);
		} else if (rightArea.contains(x, y)) {
			myship.setAngleVel(-ANGLE_VELOCITY);
		} else if (upArea.contains(x, y)) {
			myship.set_thrust(true);
			myship.setFrame(1, 0);
		} else  if (spaceArea.contains(x, y)) {
			myship.set_shoot(true);
		} else {
			return false;
		}
        
		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// A release acts on the area where the same pointer went down, wherever it lifts.
		if(button != Buttons.LEFT)
            return false;
        
        Vector3 worldCoordinates = touchDownPoints.remove(pointer);
        if (worldCoordinates == null)
            return false;
        
        float x = worldCoordinates.x;
        float y = worldCoordinates.y;
        
        if (leftArea.contains(x, y)) {
        	myship.setAngleVel(0);
		} else if (rightArea.contains(x, y)) {
			myship.setAngleVel(0);
		} else if (upArea.contains(x, y)) {
			myship.set_thrust(false);
			myship.setFrame(0, 0);
		} else if (spaceArea.contains(x, y)) {
			myship.set_shoot(false);
		} else {
			return false;
		}
        
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}
}
