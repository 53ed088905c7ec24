package org.valdebex.wallpaper.fireworks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The kinds, colours and looks of the fireworks, through ApplicationConfig as the painting uses
 * it: settings changed while it runs, fireworks generated, updated frame by frame and drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationConfigTest {
	static final int W = 240, H = 400;
	static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

	SharedPreferences prefs;
	ApplicationConfig config;
	final Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	final Canvas canvas = new Canvas(screen);

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		prefs = context.getSharedPreferences(ApplicationConfig.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		config = new ApplicationConfig(context);
		config.setDimension(W, H);
	}

	/** Draws the firework alone, after it has burst and moved on for the given frames. */
	void burst(Firework f, int frames) {
		while(!f.hasDetonated()) f.update();
		for(int i = 0; i < frames; i++) f.update();
		screen.eraseColor(0);
		f.draw(canvas);
	}

	int[] pixels() {
		int[] p = new int[W * H];
		screen.getPixels(p, 0, W, 0, 0, W, H);
		return p;
	}

	int lit() {
		int n = 0;
		for(int p : pixels()) if(p != 0) n++;
		return n;
	}

	/** Centre of the drawn pixels. */
	float[] centre() {
		int[] p = pixels();
		float sx = 0, sy = 0, n = 0;
		for(int i = 0; i < p.length; i++) if(p[i] != 0) { sx += i % W; sy += i / W; n++; }
		return new float[] { sx / n, sy / n };
	}

	/** The colour at the burst's centre, just as it bursts and all its particles meet. */
	int burstColour(Firework f) {
		burst(f, 0);
		float[] c = centre();
		return screen.getPixel(Math.round(c[0]), Math.round(c[1])) & 0xFFFFFF;
	}

	@Test
	public void onlyEnabledKindsAreMadeAndNoneGivesPlain() {
		prefs.edit().putBoolean("enaSingleColor", false).putBoolean("enaTwoColor", false)
				.putBoolean("enaThreeColor", false).putBoolean("enaStar", true).putBoolean("enaHeart", true).commit();
		int stars = 0, hearts = 0;
		for(int i = 0; i < 50; i++) {
			Firework f = config.generateFirework();
			if(f instanceof StarFirework) stars++;
			if(f instanceof HeartFirework) hearts++;
		}
		assertEquals(50, stars + hearts);
		assertTrue(stars > 0 && hearts > 0);

		prefs.edit().putBoolean("enaStar", false).putBoolean("enaHeart", false).commit();
		for(int i = 0; i < 20; i++) assertEquals(PlainFirework.class, config.generateFirework().getClass());
	}

	/** Where the centre of a burst at mid-screen is after the frames: it falls with gravity, from the
	 *  speed of 0.1 down that the shell had as it burst. */
	float fallen(int frames) {
		return H / 2 + 0.1f * frames + 0.05f * frames * (frames - 1);
	}

	/** Mean distance from the burst's centre of the pixels in each pure colour: red, green, blue. */
	float[] radii(Firework f, int frames) {
		burst(f, frames);
		float fx = W / 2, fy = fallen(frames);
		float[] sum = new float[3];
		int[] n = new int[3], p = pixels();
		for(int j = 0; j < p.length; j++) {
			int[] c = { Color.red(p[j]), Color.green(p[j]), Color.blue(p[j]) };
			for(int i = 0; i < 3; i++) {
				if(c[i] > 0 && c[(i + 1) % 3] == 0 && c[(i + 2) % 3] == 0) {
					sum[i] += (float) Math.hypot(j % W - fx, j / W - fy);
					n[i]++;
				}
			}
		}
		for(int i = 0; i < 3; i++) sum[i] = n[i] == 0 ? 0 : sum[i] / n[i];
		return sum;
	}

	@Test
	public void eachKindBurstsInItsOwnPattern() {
		int[] rgb = { RED, GREEN, BLUE };
		float x = W / 2, y = H / 2;
		// A single colour.
		float[] r = radii(new PlainFirework(x, y, 0, 0, y, 2000, 6, rgb), 15);
		assertTrue(r[0] > 0 && r[1] == 0 && r[2] == 0);
		// A ring of the second colour round the first.
		r = radii(new RingedFirework(x, y, 0, 0, y, 2000, 6, rgb), 15);
		assertTrue(r[1] > r[0] && r[2] == 0);
		// Three bands, inner to outer.
		r = radii(new MultiColoredFirework(x, y, 0, 0, y, 2000, 6, rgb), 15);
		assertTrue(r[0] < r[1] && r[1] < r[2]);
		// A star of the second colour inside the third, edged by the first.
		r = radii(new StarFirework(x, y, 0, 0, y, 2000, 6, rgb), 15);
		assertTrue(r[0] > r[2] && r[2] > r[1]);
		// A core of the first colour, rays of the other two.
		r = radii(new SunburstFirework(x, y, 0, 0, y, 2000, 6, rgb), 15);
		assertTrue(r[0] < r[1] && r[0] < r[2]);
		// A heart of a single colour, its lobes above the burst point and its tip below: most of
		// it lies above.
		r = radii(new HeartFirework(x, y, 0, 0, y, 2000, 6, rgb), 15);
		assertTrue(r[0] > 0 && r[1] == 0 && r[2] == 0);
		assertTrue(centre()[1] < fallen(15) - 6);
	}

	@Test
	public void coloursFollowTheEnabledHuesWhiteAndBrightness() {
		// Only plain fireworks, so a burst shows its first colour alone.
		prefs.edit().putBoolean("enaTwoColor", false).putBoolean("enaThreeColor", false)
				.putBoolean("paletteEnaRed", false).putBoolean("paletteEnaYellow", false).putBoolean("paletteEnaCyan", false)
				.putBoolean("paletteEnaBlue", false).putBoolean("paletteEnaMagenta", false)
				.putInt("colorBrightness", 250).commit();
		// Green, varied: the hue wanders off pure green, towards yellow or cyan.
		boolean varied = false;
		for(int i = 0; i < 20; i++) {
			int c = burstColour(config.generateFirework());
			assertTrue(Color.green(c) >= 250 && Color.red(c) < 250 && Color.blue(c) < 250);
			varied |= Color.red(c) != Color.blue(c);
		}
		assertTrue(varied);
		// Green, fixed: the exact hue, red and blue equal.
		prefs.edit().putBoolean("fixedColors", true).commit();
		for(int i = 0; i < 20; i++) {
			int c = burstColour(config.generateFirework());
			assertTrue(Color.green(c) >= 250 && Color.red(c) == Color.blue(c) && Color.red(c) < Color.green(c));
		}
		// White alone: grey-white, as bright as the threshold allows.
		prefs.edit().putBoolean("paletteEnaGreen", false).putBoolean("paletteEnaWhite", true).commit();
		for(int i = 0; i < 20; i++) {
			int c = burstColour(config.generateFirework());
			assertTrue(Color.red(c) >= 250 && Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		}

		// Each hue sector, a quarter way through at full saturation and brightness.
		int[] quarterWay = { 0xFF3F00, 0xBFFF00, 0x00FF3F, 0x00BFFF, 0x3F00FF, 0xFF00BF };
		for(int h = 0; h < 6; h++) assertEquals(quarterWay[h], ApplicationConfig.HSVtoRGB(h, 15, 1 / 60.0, 255));
		assertEquals(0x646464, ApplicationConfig.HSVtoRGB(2, 10, 0, 100));
	}

	@Test
	public void shellsBurstWhereTheyAreAimedAndAtTheSetHeight() {
		// As a tap aims them, from anywhere along the bottom to a point near the edge.
		for(int i = 0; i < 20; i++) {
			burst(config.generateFirework(20, 100, 2), 0);
			float[] c = centre();
			assertTrue(Math.hypot(c[0] - 20, c[1] - 100) < 10);
		}
		// At the average explosion height, in percent of the screen from the bottom, give or take
		// the spread.
		prefs.edit().putInt("avgExplodeHeight", 25).putInt("spreadExplodeHeight", 0).commit();
		for(int i = 0; i < 10; i++) {
			burst(config.generateFirework(), 0);
			assertEquals(H - H / 4, centre()[1], 5);
		}
		prefs.edit().putInt("spreadExplodeHeight", 10).commit();
		float low = H, high = 0;
		for(int i = 0; i < 20; i++) {
			burst(config.generateFirework(), 0);
			float y = centre()[1];
			assertTrue(y > H - H * 35 / 100 - 5 && y < H - H * 15 / 100 + 5);
			low = Math.min(low, y);
			high = Math.max(high, y);
		}
		assertTrue(high - low > 10);
	}

	@Test
	public void particleSizeAndSparkles() {
		// A rising shell is one particle: 37 lit pixels large, 21 medium, 5 small.
		String[] sizes = { "Large", "Medium", "Small" };
		int[] pixels = { 37, 21, 5 };
		for(int i = 0; i < 3; i++) {
			prefs.edit().putString("particleSize", sizes[i]).commit();
			Firework f = config.generateFirework();
			for(int j = 0; j < 3; j++) f.update();
			screen.eraseColor(0);
			f.draw(canvas);
			assertEquals(pixels[i], lit());
		}

		// A sparkling burst shows a different third of its particles each time it is drawn; about
		// one burst in six sparkles, and none without sparkles.
		for(boolean sparkles : new boolean[] { false, true }) {
			prefs.edit().putBoolean("useSparkles", sparkles).commit();
			int sparkling = 0;
			for(int i = 0; i < 100; i++) {
				Firework f = config.generateFirework();
				burst(f, 10);
				int once = lit();
				screen.eraseColor(0);
				f.draw(canvas);
				if(lit() != once) sparkling++;
			}
			assertEquals(sparkles, sparkling > 0);
		}
	}
}
