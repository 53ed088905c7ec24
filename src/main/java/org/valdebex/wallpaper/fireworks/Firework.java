/*
 * Models one firework shell that rises under gravity, bursts into particles and draws itself onto
 * a Canvas. The constructor tints the current particle template once per color. update() moves the
 * shell until it reaches its detonation height, then calls the subclass's detonate() to fill the
 * particle array, and from then on moves the particles instead. Static fields shared by every
 * instance hold the bitmap template, the sine and cosine tables and the sparkle switch, so
 * setParticleSize() changes what later constructions tint as well as the shell bitmap and offsets
 * used at draw time.
 */
package org.valdebex.wallpaper.fireworks;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import java.util.Random;

public abstract class Firework {
	/**
	 * Each particle update subtracts RND.nextInt(LIFE_DECAY), a random 0, 1 or 2. Starting from
	 * MAX_LIFE 60, a particle needs at least 28 updates to drop below MIN_LIFE_THRESHOLD 5 (60 -
	 * 2*28 = 4).
	 */
	protected static final int LIFE_DECAY = 3;
	protected static final int MIN_LIFE_THRESHOLD = 5;
	protected static final int MAX_LIFE = 60;
	/**
	 * A detonation sparkles when USE_SPARKLES is on and RND.nextInt(SPARKLE_PROB) returns 0, a 1
	 * in 6 chance.
	 */
	protected static final int SPARKLE_PROB = 6;
	/**
	 * Size of the cos and sin tables: index i stands for angle 2*PI*i/2048, so index 512 gives cos
	 * 0 and sin 1.
	 */
	protected static final int NUM_TABLE_ENTRIES = 2048;
	/**
	 * Added to vertical speed on every update; screen y grows downward, so this pulls shells and
	 * particles down.
	 */
	public static final float GRAVITY = 0.1f;
	
	public static final int SMALL_PARTICLE = 3;
	public static final int MEDIUM_PARTICLE = 2;
	public static final int LARGE_PARTICLE = 1;
	
	private static final int LARGE_BMP_WIDTH = 7;
	private static final int LARGE_BMP_HEIGHT = 7;
	/**
	 * Offset from a bitmap's corner to its centre pixel, so drawing at x - w_off centres the
	 * bitmap on x; for width 7 this is 3.
	 */
	private static final int LARGE_BMP_W_OFF = (LARGE_BMP_WIDTH-1)/2;
	private static final int LARGE_BMP_H_OFF = (LARGE_BMP_HEIGHT-1)/2;	
	
	private static final int LARGE_BMP_DATA[] = new int[] {
		0x00FFFFFF, 0x00FFFFFF, 0x40FFFFFF, 0x40FFFFFF, 0x40FFFFFF, 0x00FFFFFF, 0x00FFFFFF,
		0x00FFFFFF, 0x40FFFFFF, 0x80FFFFFF, 0x80FFFFFF, 0x80FFFFFF, 0x40FFFFFF, 0x00FFFFFF,
		0x40FFFFFF, 0x80FFFFFF, 0xB0FFFFFF, 0xB0FFFFFF, 0xB0FFFFFF, 0x80FFFFFF, 0x40FFFFFF,
		0x40FFFFFF, 0x80FFFFFF, 0xB0FFFFFF, 0xFFFFFFFF, 0xB0FFFFFF, 0x80FFFFFF, 0x40FFFFFF,
		0x40FFFFFF, 0x80FFFFFF, 0xB0FFFFFF, 0xB0FFFFFF, 0xB0FFFFFF, 0x80FFFFFF, 0x40FFFFFF,
		0x00FFFFFF, 0x40FFFFFF, 0x80FFFFFF, 0x80FFFFFF, 0x80FFFFFF, 0x40FFFFFF, 0x00FFFFFF,
		0x00FFFFFF, 0x00FFFFFF, 0x40FFFFFF, 0x40FFFFFF, 0x40FFFFFF, 0x00FFFFFF, 0x00FFFFFF
	};
	private static final Bitmap LARGE_BMP = Bitmap.createBitmap(LARGE_BMP_DATA, 0, LARGE_BMP_WIDTH, LARGE_BMP_WIDTH, LARGE_BMP_HEIGHT, Bitmap.Config.ARGB_8888);
	
	private static final int MED_BMP_WIDTH = 5;
	private static final int MED_BMP_HEIGHT = 5;
	private static final int MED_BMP_W_OFF = (MED_BMP_WIDTH-1)/2;
	private static final int MED_BMP_H_OFF = (MED_BMP_HEIGHT-1)/2;
	
	private static final int MED_BMP_DATA[] = new int[] {
		0x00FFFFFF, 0x40FFFFFF, 0x80FFFFFF, 0x40FFFFFF, 0x00FFFFFF,
		0x40FFFFFF, 0x80FFFFFF, 0xB0FFFFFF, 0x80FFFFFF, 0x40FFFFFF,
		0x80FFFFFF, 0xB0FFFFFF, 0xFFFFFFFF, 0xB0FFFFFF, 0x80FFFFFF,
		0x40FFFFFF, 0x80FFFFFF, 0xB0FFFFFF, 0x80FFFFFF, 0x40FFFFFF,
		0x00FFFFFF, 0x40FFFFFF, 0x80FFFFFF, 0x40FFFFFF, 0x00FFFFFF
	};
	private static final Bitmap MED_BMP = Bitmap.createBitmap(MED_BMP_DATA, 0, MED_BMP_WIDTH, MED_BMP_WIDTH, MED_BMP_HEIGHT, Bitmap.Config.ARGB_8888);
	
	private static final int SMALL_BMP_WIDTH = 3;
	private static final int SMALL_BMP_HEIGHT = 3;
	private static final int SMALL_BMP_W_OFF = (SMALL_BMP_WIDTH-1)/2;
	private static final int SMALL_BMP_H_OFF = (SMALL_BMP_HEIGHT-1)/2;
	
	private static final int SMALL_BMP_DATA[] = new int[] {
		0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF,
		0x80FFFFFF, 0xFFFFFFFF, 0x80FFFFFF,
		0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF
	};
	private static final Bitmap SMALL_BMP = Bitmap.createBitmap(SMALL_BMP_DATA, 0, SMALL_BMP_WIDTH, SMALL_BMP_WIDTH, SMALL_BMP_HEIGHT, Bitmap.Config.ARGB_8888);
	
	/**
	 * Current template shared by all fireworks; it starts at the medium size and setParticleSize()
	 * swaps all six fields together.
	 */
	protected static int width = MED_BMP_WIDTH;
	protected static int height = MED_BMP_HEIGHT;
	protected static int w_off = MED_BMP_W_OFF;
	protected static int h_off = MED_BMP_H_OFF;
	protected static Bitmap mainBMP = MED_BMP;
	protected static int[] bmpData = MED_BMP_DATA;
	
	protected static float[] cos, sin;
	static {
		// initialize the cosine and sine tables
		long t = System.nanoTime();
		cos = new float[NUM_TABLE_ENTRIES];
		sin = new float[NUM_TABLE_ENTRIES];
		for(int i = 0; i < NUM_TABLE_ENTRIES; i++) {
			final double rad = (2*Math.PI*i)/NUM_TABLE_ENTRIES;
			cos[i] = (float) Math.cos(rad);
			sin[i] = (float) Math.sin(rad);
		}
		long elapsed = System.nanoTime() - t;
		Log.d("Fireworks LW - Firework", "Init tables: " + elapsed + " ns");
	}
	
	protected static boolean USE_SPARKLES = false;
	
	protected static final Random RND = new Random();
	
	/**
	 * Holds null entries until detonate() fills it; update() and draw() only iterate it after
	 * detonation.
	 */
	protected Particle[] particles;
	/**
	 * Starts at the particle count and drops by one as each particle's life falls below the
	 * threshold; a firework built with zero particles is never alive.
	 */
	protected int liveParticles;
	protected float mainX, mainY, mainDx, mainDy;
	protected float detonateHeight;
	protected boolean detonated;
	protected float maxExplosionSpeed;
	protected Bitmap[] bmps;
	protected int[] savedColors; // colors this firework was created with
	
	public Firework(float startX, float startY, float dx, float dy, float detHeight, int numParticles, float explosionSpeed, int[] rgbs) {
		mainX = startX;
		mainY = startY;
		mainDx = dx;
		mainDy = dy;
		detonateHeight = detHeight;
		detonated = false;
		maxExplosionSpeed = explosionSpeed;
		// The length of rgbs sets how many tinted bitmaps exist; particles index bmps by their
		// color field, so that value must be below rgbs.length.
		savedColors = rgbs;
		initBMPS(savedColors);
		particles = new Particle[numParticles];
		liveParticles = numParticles;
	}
	
	public void update() {
		if(!detonated) {
			mainX += mainDx;
			mainY += mainDy;
			mainDy += GRAVITY;
			// Rising shells have negative dy, so reaching the height means y has fallen to or past
			// detonateHeight. The check runs after moving, so the burst starts from the shell's
			// new position and velocity, which subclasses add to each particle's speed.
			if(mainY <= detonateHeight) {
				detonate();
				detonated = true;
			}
		} else {
			for(Particle p : particles) {
				p.update();
			}
		}
	}
	
	public void draw(Canvas canvas) {
		if(!detonated) {
			// The untinted template bitmap is drawn for the shell, centred on its position.
			canvas.drawBitmap(mainBMP, mainX - w_off, mainY - h_off, null);
		} else {
			for(Particle p : particles) {
				p.draw(canvas);
			}
		}
	}
	
	public boolean hasDetonated() {
		return detonated;
	}
	
	public boolean isAlive() {
		return liveParticles > 0;
	}
	
	/**
	 * Builds one bitmap per color from a single int buffer, with each color in its own block of
	 * bmpLen entries; for 3 colors and the 5x5 template the buffer holds 75 pixels.
	 */
	protected void initBMPS(int[] rgbs) {
		final int numColors = rgbs.length;
		final int bmpLen = bmpData.length;
		int[] colors = new int[bmpLen * numColors];
		bmps = new Bitmap[numColors];
		for(int j = 0; j < numColors; j++) {
			for(int i = 0; i < bmpLen; i++) {
				// ANDing with 0xFF000000 | rgb keeps the template's alpha unchanged and masks the
				// template's RGB by the color's RGB.
				colors[j*bmpLen + i] = bmpData[i] & (0xFF000000 | rgbs[j]);
			}
			// Offset j*bmpLen and stride width select the block for color j.
			bmps[j] = Bitmap.createBitmap(colors, j*bmpLen, width, width, height, Bitmap.Config.ARGB_8888);
		}
	}
	
	/**
	 * Must assign every entry of particles, because update() and draw() iterate the whole array
	 * once this returns.
	 */
	protected abstract void detonate();
	
	/**
	 * Inner, non-static class, so it can read its enclosing firework's bmps and decrement its
	 * liveParticles.
	 */
	protected class Particle {
		public float x, y, dx, dy;
		public int life;
		public int color;
		
		public Particle(float x, float y, float dx, float dy, int life, int color) {
			this.x = x;
			this.y = y;
			this.dx = dx;
			this.dy = dy;
			this.life = life;
			this.color = color;
		}
		
		public void draw(Canvas c) {
			// A particle below the threshold is dead and is neither drawn nor moved.
			if(life >= MIN_LIFE_THRESHOLD) {
				c.drawBitmap(bmps[color], x - w_off, y - h_off, null);
			}
		}
		
		public void update() {
			if(life >= MIN_LIFE_THRESHOLD) {
				x += dx;
				y += dy;
				dy += GRAVITY;
				life -= RND.nextInt(LIFE_DECAY);
				// Runs at most once per particle, since a dead particle skips this whole block.
				if(life < MIN_LIFE_THRESHOLD) liveParticles--;
			}
		}
	}
	
	/**
	 * Moves like a Particle but is drawn on only about a third of frames, which makes it flicker.
	 */
	protected class SparklingParticle extends Particle {

		public SparklingParticle(float x, float y, float dx, float dy, int life, int color) {
			super(x, y, dx, dy, life, color);
		}

		public void draw(Canvas c) {
			// 1 out of 3 chance of being drawn
			if(RND.nextInt(3) == 0) super.draw(c);
		}
	}
	
	/**
	 * Changes static state shared by all fireworks. LARGE_PARTICLE and SMALL_PARTICLE pick their
	 * own templates; any other value, MEDIUM_PARTICLE included, falls to the medium one.
	 */
	public static void setParticleSize(int size) {
		switch (size) {
			case LARGE_PARTICLE:
				width = LARGE_BMP_WIDTH;
				height = LARGE_BMP_HEIGHT;
				w_off = LARGE_BMP_W_OFF;
				h_off = LARGE_BMP_H_OFF;
				mainBMP = LARGE_BMP;
				bmpData = LARGE_BMP_DATA;
				break;
			case SMALL_PARTICLE:
				width = SMALL_BMP_WIDTH;
				height = SMALL_BMP_HEIGHT;
				w_off = SMALL_BMP_W_OFF;
				h_off = SMALL_BMP_H_OFF;
				mainBMP = SMALL_BMP;
				bmpData = SMALL_BMP_DATA;
				break;
			default:
				width = MED_BMP_WIDTH;
				height = MED_BMP_HEIGHT;
				w_off = MED_BMP_W_OFF;
				h_off = MED_BMP_H_OFF;
				mainBMP = MED_BMP;
				bmpData = MED_BMP_DATA;
				break;
		}
	}
	
	public static void setUseSparkles(boolean value) {
		USE_SPARKLES = value;
	}
}
