// Stand-in for the phone's GPU and GL thread (not rebuilt here): GL10 and GL20 that answer what libGDX asks,
// and a driver that plays the GL thread (surface created and changed, one frame at a time) and the person at
// the device (key and touch events sent to the app's view, pause, resume and finish of the activity).
package com.ralbenex.game.android;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Device {
	public final ActivityController<AndroidLauncher> controller;
	public final AndroidLauncher activity;
	final AndroidGraphics graphics;
	public final View view;
	final GL10 gl10 = stand_in(GL10.class);
	int ids;

	public Device() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) activity.getGraphics();
		view = graphics.getView();
		// this driver is the GL thread from now on
		Object thread = field(GLSurfaceView.class, "mGLThread").get(view);
		java.lang.reflect.Method exit = thread.getClass().getDeclaredMethod("requestExitAndWait");
		exit.setAccessible(true);
		exit.invoke(thread);
		graphics.setGL20(stand_in(GL20.class));
		graphics.onSurfaceCreated(gl10, null);
		graphics.onSurfaceChanged(gl10, 800, 480);
	}

	/** Runs frames in real time for the given seconds, at least one. */
	public void frames(double seconds) throws InterruptedException {
		long end = System.nanoTime() + (long) (seconds * 1e9);
		do {
			graphics.onDrawFrame(gl10);
			Thread.sleep(15);
		} while (System.nanoTime() < end);
	}

	/** A key by libGDX key code, which is Android's. */
	public void key(int keycode, boolean down) {
		view.dispatchKeyEvent(new KeyEvent(down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, keycode));
	}

	/** A touch at window pixels (y down). */
	public void touch(int x, int y, boolean down) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, down ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, 0));
	}

	public void pause() throws Exception {
		lifecycle(controller::pause);
	}

	public void resume() {
		controller.resume();
	}

	public void finish() throws Exception {
		activity.finish();
		lifecycle(() -> controller.pause().stop().destroy());
	}

	/** libGDX waits in pause and destroy for the GL thread's next frame: a helper thread draws it. */
	void lifecycle(Runnable step) throws Exception {
		Field pause = field(AndroidGraphics.class, "pause"), destroy = field(AndroidGraphics.class, "destroy");
		Thread gl = new Thread(() -> {
			try {
				while (!Thread.interrupted()) {
					if (pause.getBoolean(graphics) || destroy.getBoolean(graphics)) graphics.onDrawFrame(gl10);
					Thread.sleep(1);
				}
			} catch (Exception stopped) {
			}
		});
		gl.start();
		try {
			step.run();
		} finally {
			gl.interrupt();
			gl.join();
		}
	}

	static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Names for objects, success for compile and link status, "OpenGL ES 2.0" as version, defaults else. */
	<T> T stand_in(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> result = method.getReturnType();
			if (name.matches("glGet(Shader|Program)iv") && args[2] instanceof IntBuffer) {
				((IntBuffer) args[2]).put(0, (int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS ? 1 : 0);
			}
			if (result == int.class) return name.startsWith("glGen") || name.startsWith("glCreate") ? ++ids : 0;
			if (result == boolean.class) return false;
			if (result == float.class) return 0f;
			if (result == String.class) return name.equals("glGetString") ? "OpenGL ES 2.0" : "";
			return null;
		}));
	}
}
