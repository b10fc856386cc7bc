/*
 * Models one moving 2D game object: a libGDX Sprite cut from a texture (whole, or one cell of a
 * grid of frames) with simple physics for turning, thrust, friction and movement. update advances
 * one frame and returns true once the object leaves the world without wrapping or outlives its
 * lifespan. collide checks for hits with circles of the stored radius around the sprite centres.
 * shoot creates a non-wrapping missile at the nose. setFrames and setFrame replace the sprite, so
 * position, velocity and rotation are written again after each one.
 */
package com.ralbenex.game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class MySprite {
	protected final SpaceshipGame game;
	protected Sprite sprite;
	protected Texture image;
	// Simple Physics for 2D sprites
	float angle_velocity;
	/**
	 * Velocity is multiplied by this once per update, whatever deltaTime is.
	 */
	float frictionfactor;
	Vector3 velocity, acc_velocity;
	/**
	 * update counts age up by one per call and reports expiry once age exceeds lifespan; the
	 * default Integer.MAX_VALUE never expires.
	 */
	int age, lifespan;
	// for visualization and control
	int tileWidth, tileHeight, tileCol, tileRow;
	/**
	 * When cliping is true the object wraps at the world edges; when false it is removed when it
	 * leaves the world.
	 */
	boolean thrust, shooting, cliping;
	Sound sound, thrust_sound;
	int worldWidth, worldHeight;
	float radius; 

	public MySprite(final SpaceshipGame gam, Texture image) {
		this.game = gam;
		this.image = image;
		init(1, 1, new Vector3(0, 0, 0), new Vector3(0, 0, 0), 0);
	}

	public MySprite(final SpaceshipGame gam, Texture image, Vector3 pos, Vector3 vel, float angle) {
		this.game = gam;
		this.image = image;
		init(1, 1, pos, vel, angle);
	}

	public MySprite(final SpaceshipGame gam, Texture image, int tileWidth, int tileHeight, Vector3 pos, Vector3 vel, float angle) {
		this.game = gam;
		this.image = image;
		init(tileWidth, tileHeight, pos, vel, angle);
	}

	public MySprite(final SpaceshipGame gam, Texture image, int tileWidth, int tileHeight) {
		this.game = gam;
		this.image = image;
		init(tileWidth, tileHeight, new Vector3(0, 0, 0), new Vector3(0, 0, 0), 0);
	}

	/**
	 * The defaults give a 800x600 world with wrapping on, no thrust and no spin.
	 */
	private void init(int tileWidth, int tileHeight, Vector3 pos, Vector3 vel, float angle) {
		acc_velocity = new Vector3(0, 0, 0);
		angle_velocity = 0;
		frictionfactor = 0.99f;
		age = 0;
		lifespan = Integer.MAX_VALUE;
		thrust = false;
		shooting = false;
		tileCol = 0;
		tileRow = 0;
		worldWidth = 800;
		worldHeight = 600;
		cliping = true;

		// setFrames builds the sprite, so it must run before setPosVelAngle touches it.
		this.setFrames(tileWidth, tileHeight);
		setPosVelAngle(pos, vel, angle);
	}

	public void setFrames(int tileWidth, int tileHeight) {
		this.tileWidth = tileWidth;
		this.tileHeight = tileHeight;
		if ((this.tileWidth == 1) && (this.tileHeight == 1))
			sprite = new Sprite(image);
		else {
			int srcX = 0;
			int srcY = 0;
			int srcWidth = image.getWidth() / tileWidth;
			int srcHeight = image.getHeight() / tileHeight;
			sprite = new Sprite(image, srcX, srcY, srcWidth, srcHeight);
		}
		// set radius
		float width = sprite.getWidth();
		float height = sprite.getHeight();
		// Hit radius is 0.7 of half the frame diagonal, e.g. 64x64 gives sqrt(8192)/2*0.7 ≈ 31.7.
		radius = (float) Math.sqrt((width * width + height * height)) / 2 * 0.7f;
	}
	
	public void setFrame(int tileCol, int tileRow) {
		if ((this.tileWidth == 1) && (this.tileHeight == 1))
			return;
		if ((tileCol < tileWidth) && (tileRow < tileHeight)) {
			this.tileCol = tileCol;
			this.tileRow = tileRow;
			// get size of frame
			int frameWidth = image.getWidth() / this.tileWidth;
			int frameHeight = image.getHeight() / this.tileHeight;
			int srcX = frameWidth * tileCol;
			int srcY = frameHeight * tileRow;
			// set pos & angle
			Vector3 pos = new Vector3(sprite.getX(), sprite.getY(), 0);
			float angle = sprite.getRotation();
			// create sprite tile
			sprite = new Sprite(image, srcX, srcY, frameWidth, frameHeight);
			// set position, velocity & angle from saved
			setPosVelAngle(pos, velocity, angle);
		}
	}

	public void setPosVelAngle(Vector3 pos, Vector3 vel, float angle) {
		sprite.setPosition(pos.x, pos.y);
		// Stores the caller's vector itself, so later changes to it move this object.
		velocity = vel;
		sprite.setRotation(angle);		
	}

	public void set_sound(Sound sound, boolean thrust) {
		if (!thrust) this.sound = sound;
		else this.thrust_sound = sound;
	}

	/**
	 * thrust_sound must first be set through set_sound(sound, true), or this call fails with a
	 * null reference.
	 */
	public void set_thrust(boolean onoff) {
		thrust = onoff;
		if (onoff) {
			thrust_sound.resume();
			thrust_sound.play();
		}
		else {
			thrust_sound.stop();
		}
	}

	public boolean update(float deltaTime) {
		float thrust_speed = 500f;

		// update object angle according to angle_velocity
		float angle = sprite.getRotation() + (angle_velocity * deltaTime);
		sprite.setRotation(angle);
		if (thrust) {
			// update velocity by acceleration &  angle
			Vector3 acc_direction = angle_to_vector(sprite.getRotation());
			acc_direction.scl(thrust_speed);
			// Adds 500 * deltaTime along the facing; at 90° and deltaTime 0.02 that adds (0, 10).
			velocity.mulAdd(acc_direction, deltaTime);
		}
		velocity.scl(frictionfactor);
		// update object position according to velocity
		float x = sprite.getX() + (velocity.x * deltaTime);
		float y = sprite.getY() + (velocity.y * deltaTime);
		// wrap positions around the world edges, or die when leaving it
		if (cliping) {
			// Wrapping: with worldWidth 800, x = 805 becomes 5, and a 32-wide sprite at x = -40
			// becomes 760.
			if (sprite.getWidth() + x < 0) x += worldWidth;
			else if (x > worldWidth) x -= worldWidth;
			if (sprite.getHeight() + y < 0) y += worldHeight;
			else if (y > worldHeight) y -= worldHeight;
		}
		else {
			// Leaving the world returns before the position is stored and before age is counted.
			if ((sprite.getWidth() + x < 0) || (x > worldWidth) || (sprite.getHeight() + y < 0) || (y > worldHeight)) return true;  
		}
		sprite.setPosition(x, y);
		age++;
		return age > lifespan;
	}

	public void setPosition(Vector3 pos){

		sprite.setPosition(pos.x, pos.y);
	}

	public void setVelocity(Vector3 vel){
		velocity = vel;
	}

	public void acc_velocity(Vector3 acc_vel){
		acc_velocity = acc_vel;
	}

	public void setAngleVel(float angle_vel){
		angle_velocity = angle_vel;
	}

	public void setAge(int age_){
		age = age_;
	}

	public void setLifespan(int lifespan_){
		lifespan = lifespan_;
	}

	public void draw() {
		sprite.draw(game.batch);
	}

	public boolean collide(MySprite other_object) {
		// get the bounding rectangles of both sprites
		Rectangle R1 = sprite.getBoundingRectangle();
		Rectangle R2 = other_object.sprite.getBoundingRectangle();
		// Rough collision detection
		Vector2 c1 = new Vector2(); 
		Vector2 c2 = new Vector2();
		R1.getCenter(c1);
		R2.getCenter(c2);
		// Centres come from axis-aligned bounding rectangles, which grow as the sprite rotates.
		float dist = c1.dst(c2);
		return (dist < radius + other_object.radius);
	}

	public MySprite shoot(Texture missleImage, Sound missleSound) {
		// calc the forward vector
		Vector3 forward = angle_to_vector(sprite.getRotation());
		// set the missle position in the tip of the ship
		Vector3 pos = new Vector3(sprite.getX() + sprite.getWidth() / 2 + (sprite.getWidth() / 2) * forward.x,
				sprite.getY() + sprite.getHeight() / 2 + (sprite.getHeight() / 2) * forward.y, 0);
		// set the missle velocity to the ship velocity + forward * missleSpeed
		float missleSpeed = 500;
		// Copied, so the missile does not share the ship's velocity vector.
		Vector3 vel = new Vector3(velocity);
		vel.mulAdd(forward, missleSpeed);
		// create the new missle sprite
		MySprite missle = new MySprite(game, missleImage, pos, vel, 0);
		// Missiles do not wrap, so they are removed once off screen.
		missle.cliping = false;
		missle.set_sound(missleSound, false);
		missleSound.play();
		return missle;
	}

	public void set_shoot(boolean onoff) {
		shooting = onoff;
	}

	protected Vector3 angle_to_vector(float angle) {
		// Rotation is in degrees, and 0° points along +x.
		float angle_rad = angle * MathUtils.degreesToRadians;
		return new Vector3(MathUtils.cos(angle_rad), MathUtils.sin(angle_rad), 0);
	}

}
