package org.valdebex.wallpaper.fireworks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the wallpaper the host's way: the service gives an engine, which gets a surface whose
 * canvas draws into a bitmap, a surface size, then visibility. Frames are stepped one task at a
 * time, because at updateRate 0 a visible wallpaper reposts at once.
 */
@RunWith(RobolectricTestRunner.class)
public class FireworksWallpaperTest {
	static final int W = 240, H = 400;
	static final int STARS_BAND = Color.rgb(40, 60, 120);

	final Screen screen = new Screen();
	final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(ApplicationConfig.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	WallpaperService.Engine engine;

	void start() {
		engine = Robolectric.buildService(FireworksWallpaper.class).create().get().onCreateEngine();
		engine.onCreate(screen);
		engine.onSurfaceChanged(screen, PixelFormat.RGBA_8888, W, H);
		engine.onVisibilityChanged(true);
	}

	/** Settings for looking at the fireworks alone: no image, no trails, no fireworks but taps. */
	SharedPreferences.Editor plainSky() {
		return prefs.edit().putBoolean("useBGImage", false).putBoolean("useStreaking", false)
				.putInt("minFireworks", 0).putInt("spawnRate", 0);
	}

	void frames(int n) {
		for(int i = 0; i < n; i++) shadowOf(getMainLooper()).runOneTask();
	}

	void tap(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Lit and coloured pixels of the last frame, and the centre of the coloured ones. */
	int lit, coloured;
	float cx, cy;
	void look() {
		lit = coloured = 0;
		cx = cy = 0;
		for(int y = 0; y < H; y++) {
			for(int x = 0; x < W; x++) {
				int p = screen.bitmap.getPixel(x, y);
				int r = Color.red(p), g = Color.green(p), b = Color.blue(p);
				if(r + g + b > 0) lit++;
				if(Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60) {
					coloured++;
					cx += x;
					cy += y;
				}
			}
		}
		if(coloured > 0) { cx /= coloured; cy /= coloured; }
	}

	/** Steps frames until the background band lies along the bottom, as the scaling thread ends. */
	void waitForBand(int colour) throws InterruptedException {
		for(int i = 0; i < 500 && screen.bitmap.getPixel(W / 2, H - 1) != colour; i++) {
			Thread.sleep(5);
			frames(1);
		}
	}

	@Test
	public void animationLaunchesBurstsFadesAndReplacesFireworks() {
		plainSky().putInt("minFireworks", 1).putInt("maxFireworks", 1).commit();
		start();
		// One firework at a time: a white shell, then its coloured burst, then, once the burst
		// has faded and been removed, a new shell.
		boolean burst = false, relaunched = false;
		for(int i = 0; i < 800 && !relaunched; i++) {
			frames(1);
			look();
			burst |= coloured > 0;
			relaunched = burst && lit > 0 && coloured == 0;
		}
		assertTrue(burst);
		assertTrue(relaunched);

		// Frames repeat every updateRate ms.
		prefs.edit().putString("updateRate", "50").commit();
		frames(1);
		int drawn = screen.locks;
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(49));
		assertEquals(drawn, screen.locks);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(drawn + 1, screen.locks);
	}

	@Test
	public void tapLaunchesAFireworkThatBurstsAtThePointUnlessMaxAreUp() {
		plainSky().commit();
		start();
		frames(5);
		look();
		assertEquals(0, lit);

		tap(120, 150);
		for(int i = 0; i < 300 && coloured == 0; i++) {
			frames(1);
			look();
		}
		assertTrue(coloured > 0);
		assertTrue(Math.hypot(cx - 120, cy - 150) < 30);

		// With one firework allowed, a second tap adds no second shell.
		prefs.edit().putInt("maxFireworks", 1).commit();
		frames(300);
		tap(40, 100);
		tap(200, 100);
		int most = 0;
		for(int i = 0; i < 10; i++) {
			frames(1);
			look();
			most = Math.max(most, lit);
		}
		assertTrue(most > 0 && most <= 25);
	}

	@Test
	public void hiddenStopsFramesShownResumesAndSizeScalesTheBackground() throws Exception {
		start();
		waitForBand(STARS_BAND);
		// The image is scaled to the screen: its band spans the whole bottom quarter.
		for(int x = 0; x < W; x++) {
			assertEquals(STARS_BAND, screen.bitmap.getPixel(x, H - 1));
			assertEquals(STARS_BAND, screen.bitmap.getPixel(x, H * 3 / 4 + 4));
		}

		engine.onVisibilityChanged(false);
		int drawn = screen.locks;
		frames(5);
		assertEquals(drawn, screen.locks);

		engine.onVisibilityChanged(true);
		frames(5);
		assertEquals(drawn + 6, screen.locks);

		engine.onSurfaceDestroyed(screen);
		drawn = screen.locks;
		frames(5);
		assertEquals(drawn, screen.locks);
	}

	@Test
	public void frameSkippingDrawsEveryNthFrame() {
		// A stored amount of 2 draws every third frame.
		prefs.edit().putBoolean("useFrameSkipping", true).putInt("frameSkipAmount", 2).commit();
		start();
		frames(28);
		// 30 frames in all, with the one for the size and the one for showing.
		assertEquals(10, screen.locks);
	}

	@Test
	public void backgroundChoiceAndLayering() throws Exception {
		plainSky().putBoolean("useBGImage", true).commit();
		start();
		waitForBand(STARS_BAND);
		// Each of the six choices shows its own image.
		String[] choices = { "beach", "towers", "city", "usmc", "field", "stars" };
		int[] bands = { Color.rgb(224, 192, 128), Color.rgb(160, 80, 60), Color.rgb(128, 128, 128),
				Color.rgb(176, 30, 46), Color.rgb(60, 140, 60), STARS_BAND };
		for(int i = 0; i < choices.length; i++) {
			prefs.edit().putString("bgImageChoice", choices[i]).commit();
			waitForBand(bands[i]);
			assertEquals(bands[i], screen.bitmap.getPixel(W / 2, H - 1));
		}

		// A shell rising through the band is hidden while the image is in front, seen behind it.
		for(boolean inFront : new boolean[] { true, false }) {
			prefs.edit().putBoolean("bgImageInFront", inFront).commit();
			tap(120, 100);
			boolean seen = false;
			for(int i = 0; i < 8; i++) {
				frames(1);
				for(int y = H * 3 / 4 + 4; y < H; y++) {
					for(int x = 0; x < W; x++) seen |= screen.bitmap.getPixel(x, y) != STARS_BAND;
				}
			}
			assertEquals(!inFront, seen);
			frames(300);
		}

		// A new choice made while a size change is still being scaled doesn't stop the scaling.
		List<Throwable> thrown = new Vector<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
		for(int i = 0; i < 50; i++) {
			engine.onSurfaceChanged(screen, PixelFormat.RGBA_8888, W, H);
			prefs.edit().putString("bgImageChoice", choices[i % 2]).commit();
		}
		waitForBand(bands[1]);
		Thread.sleep(200);
		Thread.setDefaultUncaughtExceptionHandler(handler);
		assertEquals("[]", thrown.toString());

		prefs.edit().putBoolean("useBGImage", false).commit();
		frames(1);
		look();
		assertEquals(0, lit);
	}

	/** The host's surface: its canvas draws into a bitmap, and each lock counts a frame. */
	static class Screen implements SurfaceHolder {
		final Bitmap bitmap = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		int locks;

		public Canvas lockCanvas() { return lockCanvas(null); }
		public Canvas lockCanvas(Rect dirty) { locks++; return new Canvas(bitmap); }
		public void unlockCanvasAndPost(Canvas canvas) {}
		public Rect getSurfaceFrame() { return new Rect(0, 0, W, H); }
		public Surface getSurface() { return null; }
		public boolean isCreating() { return false; }
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
	}
}
