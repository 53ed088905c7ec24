package org.valdebex.wallpaper.fireworks;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.util.Random;
import java.util.Vector;

public class ApplicationConfig implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Triples of (hue sector, base offset, offset range). The length is a multiple of 3 and every
	 * range is at least 1, because it is passed to nextInt.
	 */
	private int[] palette;
	private static final int[] DEFAULT_PALETTE = new int[] {
		0, 0, 60, // 0 Red - 0xFF0000
		1, 0, 60, // 1 Yellow - 0xFFFF00
		2, 0, 60, // 2 Green - 0x00FF00
		3, 0, 60, // 3 Cyan - 0x00FFFF
		4, 0, 60, // 4 Blue - 0x0000FF
		5, 0, 60, // 5 Magenta - 0xFF00FF
	};
	
	public static final String SHARED_PREFS_NAME = "fireworksSettings";
	
	private static final String BEACH_BG = "beach";
	private static final String STARS_BG = "stars";
	private static final String TOWERS_BG = "towers";
	private static final String CITY_BG = "city";
	private static final String USMC_BG = "usmc";
	private static final String FIELD_BG = "field";
	
	// Places to handle user configurable settings
	public int MIN_FIREWORKS;
	public int MAX_FIREWORKS;
	public int BASE_SIZE;
	public int SIZE_VARIATION;
	public double SPAWN_PROB;
	public int BRIGHTNESS_THRESHOLD;
	public boolean USE_SPARKLES;
	public boolean USE_SINGLE_COLOR;
	public boolean USE_TWO_COLOR;
	public boolean USE_THREE_COLOR;
	public boolean USE_STAR;
	public boolean USE_SUNBURST;
	public boolean USE_HEART;
	public boolean USE_STREAKING;
	public boolean USE_BG_IMAGE;
	public boolean USE_FRAME_SKIPPING;
	public int FRAME_SKIP_AMOUNT;
	public boolean PAL_R;
	public boolean PAL_Y;
	public boolean PAL_G;
	public boolean PAL_C;
	public boolean PAL_B;
	public boolean PAL_M;
	public boolean PAL_W;
	public boolean FIXED_COLORS;
	private String PARTICLE_SIZE;
	private String BG_IMAGE;
	public boolean BG_IMAGE_IN_FRONT;
	public int AVG_EXPLODE_HEIGHT;
	public int SPREAD_EXPLODE_HEIGHT;
	public int UPDATE_RATE;
	
	/**
	 * Type codes as filled in by generateTypes; rebuilt whenever a type preference changes.
	 */
	private int[] availableTypes;
	
	private Random rnd;
	
	// Static types of fireworks
	private static final int
            PLAIN_TYPE = 1,
            RING_TYPE = 2,
            THREE_COLOR_TYPE = 3,
            STAR_TYPE = 4,
            SUNBURST_TYPE = 5,
    		HEART_TYPE = 6;
	
	// Default values for ApplicationConfig items
	private static final int DEFAULT_MIN_FIREWORKS = 4;
	private static final int DEFAULT_MAX_FIREWORKS = 15;
	private static final int DEFAULT_BASE_SIZE = 4;
	private static final int DEFAULT_SIZE_VARIATION = 5;
	private static final int DEFAULT_SPAWN_PROB = 3;
	private static final int DEFAULT_BRIGHTNESS_THRESHOLD = 225;
	private static final boolean DEFAULT_USE_SPARKLES = false;
	private static final boolean DEFAULT_USE_SINGLE_COLOR = true;
	private static final boolean DEFAULT_USE_TWO_COLOR = true;
	private static final boolean DEFAULT_USE_THREE_COLOR = true;
	private static final boolean DEFAULT_USE_STAR = false;
	private static final boolean DEFAULT_USE_SUNBURST = false;
	private static final boolean DEFAULT_USE_HEART = false;
	private static final boolean DEFAULT_USE_STREAKING = true;
	private static final boolean DEFAULT_USE_BG_IMAGE = true;
	private static final boolean DEFAULT_USE_FRAME_SKIPPING = false;
	private static final int DEFAULT_FRAME_SKIP_AMOUNT = 1;
	private static final boolean DEFAULT_PAL_R = true;
	private static final boolean DEFAULT_PAL_Y = true;
	private static final boolean DEFAULT_PAL_G = true;
	private static final boolean DEFAULT_PAL_C = true;
	private static final boolean DEFAULT_PAL_B = true;
	private static final boolean DEFAULT_PAL_M = true;
	private static final boolean DEFAULT_PAL_W = false;
	private static final boolean DEFAULT_FIXED_COLORS = false;
	private static final String DEFAULT_PARTICLE_SIZE = "Medium";
	private static final String DEFAULT_BG_IMAGE = STARS_BG;
	private static final boolean DEFAULT_BG_IMAGE_IN_FRONT = true;
	private static final int DEFAULT_AVG_EXPLODE_HEIGHT = 60;
	private static final int DEFAULT_SPREAD_EXPLODE_HEIGHT = 3;
	private static final String DEFAULT_UPDATE_RATE = "0";
	
	// Background image stuff
	private int width;
	private int height;
	private Bitmap bgBaseBMP;
	public Bitmap bgScaledBMP;
	
	// Shared Preferences
	private SharedPreferences prefs;
	
	private Context context;
	
	/**
	 * Guards replacement of bgScaledBMP against drawing code that holds the same lock.
	 */
	public final Object BG_UPDATE_LOCK = new Object();
	
	public ApplicationConfig(Context context) {
		this.context = context;
		rnd = new Random();
		this.prefs = this.context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
		// Registered before reading the values so later edits update these fields without a
		// reload.
		prefs.registerOnSharedPreferenceChangeListener(this);
		this.initConfig();
	}
	
	private void initConfig() {
		// Start populating the ApplicationConfig
		MIN_FIREWORKS = this.prefs.getInt("minFireworks", DEFAULT_MIN_FIREWORKS);
		MAX_FIREWORKS = this.prefs.getInt("maxFireworks", DEFAULT_MAX_FIREWORKS);
		BASE_SIZE = this.prefs.getInt("baseSize", DEFAULT_BASE_SIZE);
		SIZE_VARIATION = this.prefs.getInt("sizeVariation", DEFAULT_SIZE_VARIATION);
		int spawnRate = this.prefs.getInt("spawnRate", DEFAULT_SPAWN_PROB);
		// Stored as a percentage. Example: the default 3 becomes 0.03.
		SPAWN_PROB = spawnRate / 100.0;
		BRIGHTNESS_THRESHOLD = this.prefs.getInt("colorBrightness", DEFAULT_BRIGHTNESS_THRESHOLD);
		USE_SPARKLES = this.prefs.getBoolean("useSparkles", DEFAULT_USE_SPARKLES);
		USE_SINGLE_COLOR = this.prefs.getBoolean("enaSingleColor", DEFAULT_USE_SINGLE_COLOR);
		USE_TWO_COLOR = this.prefs.getBoolean("enaTwoColor", DEFAULT_USE_TWO_COLOR);
		USE_THREE_COLOR = this.prefs.getBoolean("enaThreeColor", DEFAULT_USE_THREE_COLOR);
		USE_STAR = this.prefs.getBoolean("enaStar", DEFAULT_USE_STAR);
		USE_SUNBURST = this.prefs.getBoolean("enaSunburst", DEFAULT_USE_SUNBURST);
		USE_HEART = this.prefs.getBoolean("enaHeart", DEFAULT_USE_HEART);
		USE_STREAKING = this.prefs.getBoolean("useStreaking", DEFAULT_USE_STREAKING);
		USE_BG_IMAGE = this.prefs.getBoolean("useBGImage", DEFAULT_USE_BG_IMAGE);
		USE_FRAME_SKIPPING = this.prefs.getBoolean("useFrameSkipping", DEFAULT_USE_FRAME_SKIPPING);
		// The stored skip amount is one less than the effective value
		FRAME_SKIP_AMOUNT = this.prefs.getInt("frameSkipAmount", DEFAULT_FRAME_SKIP_AMOUNT) + 1;
		PAL_R = this.prefs.getBoolean("paletteEnaRed", DEFAULT_PAL_R);
		PAL_Y = this.prefs.getBoolean("paletteEnaYellow", DEFAULT_PAL_Y);
		PAL_G = this.prefs.getBoolean("paletteEnaGreen", DEFAULT_PAL_G);
		PAL_C = this.prefs.getBoolean("paletteEnaCyan", DEFAULT_PAL_C);
		PAL_B = this.prefs.getBoolean("paletteEnaBlue", DEFAULT_PAL_B);
		PAL_M = this.prefs.getBoolean("paletteEnaMagenta", DEFAULT_PAL_M);
		PAL_W = this.prefs.getBoolean("paletteEnaWhite", DEFAULT_PAL_W);
		PARTICLE_SIZE = this.prefs.getString("particleSize", DEFAULT_PARTICLE_SIZE);
		FIXED_COLORS = this.prefs.getBoolean("fixedColors", DEFAULT_FIXED_COLORS);
		BG_IMAGE = this.prefs.getString("bgImageChoice", DEFAULT_BG_IMAGE);
		BG_IMAGE_IN_FRONT = this.prefs.getBoolean("bgImageInFront", DEFAULT_BG_IMAGE_IN_FRONT);
		AVG_EXPLODE_HEIGHT = this.prefs.getInt("avgExplodeHeight", DEFAULT_AVG_EXPLODE_HEIGHT);
		SPREAD_EXPLODE_HEIGHT = this.prefs.getInt("spreadExplodeHeight", DEFAULT_SPREAD_EXPLODE_HEIGHT);
		String updateRateString = this.prefs.getString("updateRate", DEFAULT_UPDATE_RATE);
		// The preference is kept as a string and must hold an integer, otherwise parseInt throws.
		UPDATE_RATE = Integer.parseInt(updateRateString);
		// Mark the static fields in Firework with user preferences
		if (PARTICLE_SIZE.equals("Large")) {
			Firework.setParticleSize(Firework.LARGE_PARTICLE);
		} else if (PARTICLE_SIZE.equals("Medium")) {
			Firework.setParticleSize(Firework.MEDIUM_PARTICLE);
		} else if (PARTICLE_SIZE.equals("Small")) {
			Firework.setParticleSize(Firework.SMALL_PARTICLE);
		}
		Firework.setUseSparkles(USE_SPARKLES);
		// Generate the array of active fireworks types based off user preferences
		availableTypes = this.generateTypes();
		// Generate the palette of user-chosen colors
		palette = this.generatePalette();
		// Load the user specified background image
		this.loadBGImage(BG_IMAGE);
	}
	
	private int[] generateTypes() {
		Vector<Integer> types = new Vector<Integer>();
		if (USE_SINGLE_COLOR) {
			types.add(PLAIN_TYPE);
		}
		if (USE_TWO_COLOR) {
			types.add(RING_TYPE);
		}
		if (USE_THREE_COLOR) {
			types.add(THREE_COLOR_TYPE);
		}
		if (USE_STAR) {
			types.add(STAR_TYPE);
		}
		if (USE_SUNBURST) {
			types.add(SUNBURST_TYPE);
		}
		if (USE_HEART) {
			types.add(HEART_TYPE);
		}
		// If there are no types selected, set it to default to single color
		if (types.size() == 0) {
			types.add(PLAIN_TYPE);
		}
		// Now convert the vector of integers to an array of ints
		int[] retVal = new int[types.size()];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i] = types.elementAt(i);
		}
		return retVal;
	}
	
	// Format for palette: triples of (hue sector, base offset, offset range)
	private int[] generatePalette() {
		Vector<Integer> colors = new Vector<Integer>();
		// Fixed colours use a range of 1, so the random offset is always 0 and each hue is exact.
		if (this.FIXED_COLORS) {
			// Use standard colors defined by user
			if (this.PAL_R) {
				colors.add(0);
				colors.add(0);
				colors.add(1);
			}
			if (this.PAL_Y) {
				colors.add(1);
				colors.add(0);
				colors.add(1);
			}
			if (this.PAL_G) {
				colors.add(2);
				colors.add(0);
				colors.add(1);
			}
			if (this.PAL_C) {
				colors.add(3);
				colors.add(0);
				colors.add(1);
			}
			if (this.PAL_B) {
				colors.add(4);
				colors.add(0);
				colors.add(1);
			}
			if (this.PAL_M) {
				colors.add(5);
				colors.add(0);
				colors.add(1);
			}
		} else {
			// Create 60 degree wide variable colors
			if (this.PAL_R || this.PAL_Y) {
				colors.add(0);
				colors.add(this.PAL_R ? 0 : 30);
				colors.add(this.PAL_R ^ this.PAL_Y ? 30 : 60);
			}
			if (this.PAL_Y || this.PAL_G) {
				colors.add(1);
				colors.add(this.PAL_Y ? 0 : 30);
				colors.add(this.PAL_Y ^ this.PAL_G ? 30 : 60);
			}
			if (this.PAL_G || this.PAL_C) {
				colors.add(2);
				colors.add(this.PAL_G ? 0 : 30);
				colors.add(this.PAL_G ^ this.PAL_C ? 30 : 60);
			}
			if (this.PAL_C || this.PAL_B) {
				colors.add(3);
				colors.add(this.PAL_C ? 0 : 30);
				colors.add(this.PAL_C ^ this.PAL_B ? 30 : 60);
			}
			if (this.PAL_B || this.PAL_M) {
				colors.add(4);
				colors.add(this.PAL_B ? 0 : 30);
				colors.add(this.PAL_B ^ this.PAL_M ? 30 : 60);
			}
			if (this.PAL_M || this.PAL_R) {
				colors.add(5);
				colors.add(this.PAL_M ? 0 : 30);
				colors.add(this.PAL_M ^ this.PAL_R ? 30 : 60);
			}
		}
		// If no colors are selected, use defaults (standard RGBs)
		int[] retVal;
		// White is not part of the palette, so with every hue off the default six sectors are
		// still used to keep the colour pick in range.
		if (colors.size() == 0) {
			retVal = DEFAULT_PALETTE;
		} else {
			retVal = new int[colors.size()];
			for (int i = 0; i < retVal.length; i++) {
				retVal[i] = colors.elementAt(i);
			}
		}
		return retVal;
	}
	
	private void loadBGImage(String imageName) {
		if (imageName.equals(BEACH_BG)) {
			this.loadBGImage(this.context.getResources().getDrawable(R.drawable.beach));
		} else if (imageName.equals(TOWERS_BG)) {
			this.loadBGImage(this.context.getResources().getDrawable(R.drawable.towers));
		} else if (imageName.equals(CITY_BG)) {
			this.loadBGImage(this.context.getResources().getDrawable(R.drawable.city));
		} else if (imageName.equals(USMC_BG)) {
			this.loadBGImage(this.context.getResources().getDrawable(R.drawable.usmc));
		} else if (imageName.equals(FIELD_BG)) {
			this.loadBGImage(this.context.getResources().getDrawable(R.drawable.field));
		} else {
			// Any unrecognised name, including the stars choice, falls back to the stars image.
			this.loadBGImage(this.context.getResources().getDrawable(R.drawable.starsbg));
		}
	}
	
	private synchronized void loadBGImage(Drawable bgImage) {
		// Release the previous base image before allocating its replacement.
		if (this.bgBaseBMP != null) {
			this.bgBaseBMP.recycle();
		}
		// The drawable is rendered at its intrinsic size; scaling to the screen is done later from
		// this copy.
		int w = bgImage.getIntrinsicWidth();
		int h = bgImage.getIntrinsicHeight();
		this.bgBaseBMP = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888); // TODO: Maybe RGB_565 is better?
		Canvas bmpCanvas = new Canvas(bgBaseBMP);
		bgImage.setBounds(0, 0, w, h);
		bgImage.draw(bmpCanvas);
		// A null scaled bitmap means the screen size is not known yet, so setDimension will do the
		// scaling once it arrives.
		if (this.bgScaledBMP != null) {
			// Screen dimensions have already been defined
			// Scaled bitmap exists but the background image has changed, so regenerate the bitmap
			// Must be locked because we can't draw with a recycled bitmap
			synchronized (this.BG_UPDATE_LOCK) {
				this.bgScaledBMP.recycle();
				this.bgScaledBMP = null;
			}
			// Run the asynchronous thread that will rescale the background image
			new Thread(this.createScaledBG).start();
		}
		System.gc();
	}
	
	public void setDimension(int width, int height) {
		this.width = width;
		this.height = height;
		// Before a base image exists only the size is stored; loading the image later uses it.
		if (this.bgBaseBMP != null) {
			// Background image has already been defined, so create the scaled image with given dimensions
			if (this.bgScaledBMP != null) {
				// Scaled bitmap exists but the screen size has changed, so regenerate the bitmap
				// Must be locked because we can't draw with a recycled bitmap
				synchronized (this.BG_UPDATE_LOCK) {
					this.bgScaledBMP.recycle();
					this.bgScaledBMP = null;
				}
			}
			// Run the asynchronous thread that will rescale the background image
			new Thread(this.createScaledBG).start();
		}
	}
	
	/**
	 * Runs on its own thread; bgScaledBMP stays null until scaling completes. It holds the same
	 * lock as loadBGImage, so the base image is not recycled while it is being scaled.
	 */
	private final Runnable createScaledBG = new Runnable() {
		public void run() {
			synchronized (ApplicationConfig.this) {
				ApplicationConfig.this.bgScaledBMP = Bitmap.createScaledBitmap(ApplicationConfig.this.bgBaseBMP, 
						ApplicationConfig.this.width, ApplicationConfig.this.height, true);
			}
		}
	};
	
	public Firework generateFirework() {
		// Generate the parameters to be passed into the non-generic generateFirework
		float detX = (this.rnd.nextFloat() * this.width * 0.8f) + this.width * 0.1f;
		// Expected height to explode is average - spread to average + spread
		int h = this.AVG_EXPLODE_HEIGHT + this.rnd.nextInt(this.SPREAD_EXPLODE_HEIGHT * 2 + 1) - this.SPREAD_EXPLODE_HEIGHT;
		// Converts the percentage to a y coordinate. Example: height 1000, h=60 gives y=400.
		float detHeight = height - (h * this.height) / 100.0f;
		float detVel = this.rnd.nextFloat() * 2;
		return this.generateFirework(detX, detHeight, detVel);
	}
	
	// Provides uniform solution for creating new firework based on position and velocity
	public Firework generateFirework(float detX, float detHeight, float detVel) {
		// Calculate physics for firework translation
		float startX = this.rnd.nextFloat() * this.width;
		float startY = this.height;
		
		float g = Firework.GRAVITY;
		
		// Launch speed chosen so the shell still moves at detVel when it reaches detHeight under
		// gravity g per frame: v0^2 = detVel^2 + 2*g*distance. Example: height 1000, detHeight
		// 400, detVel 1 gives sqrt(1 + 120) = 11.
		float dy = (float) Math.sqrt(detVel * detVel + 2.0f * (this.height - detHeight) * g);
		
		// Frames until detonation: (dy - detVel)/g, since the shell bursts the first time it
		// reaches detHeight, still rising. With the example above that is 100 frames.
		float t = (dy - detVel) / g;
		
		// The horizontal speed is constant, chosen so the shell reaches detX exactly at
		// detonation.
		float dx = (detX - startX) / t;
		
		// Generate colors for the fireworks
		int numColors = 3;
		int[] pal = this.palette;
		int possibleColors = pal.length / 3;
		int[] rgbs = new int[numColors];
		for (int i = 0; i < rgbs.length; i++) {
			// With white the only colour enabled, every colour is white. Otherwise each of the
			// three colours is white with chance 1/(possibleColors+1).
			boolean white = this.PAL_W && ((!this.PAL_R && !this.PAL_Y && !this.PAL_G && !this.PAL_C && !this.PAL_B && !this.PAL_M) || (this.rnd.nextInt(possibleColors + 1) == 0));
			// Uniform distribution across the colors
			int colorBase = this.rnd.nextInt(possibleColors);
			int h = pal[colorBase * 3];
			int f = pal[colorBase * 3 + 1] + this.rnd.nextInt(pal[colorBase * 3 + 2]);
			// Brightness falls in BRIGHTNESS_THRESHOLD..255, so the threshold must stay at most
			// 255 or nextInt gets a non-positive bound. Example: 225 gives 225..255.
			int v = this.BRIGHTNESS_THRESHOLD + this.rnd.nextInt(256 - this.BRIGHTNESS_THRESHOLD);
			// Saturation is high (0.70 to 1.0, scaled per degree) unless the color is white
			rgbs[i] = HSVtoRGB(h, f, white ? 0 : (((0.3 * this.rnd.nextDouble()) + 0.7) * (1 / 60.0)), v);
		}
		
		// Calculate the number of particles and the explodeSpeed for the fireworks
		float size = ((this.rnd.nextFloat() * 2.0f) - 1.0f) * (0.5f * this.SIZE_VARIATION / 10.0f) + 1.0f;
		// These expressions give an approximate surface area, so... the small ones are dim and large are bright
		// (Dimensions of the firework are BASE_SIZE * size)
		int numParticles = (int) (this.BASE_SIZE * 50 * size);
		float explodeSpeed = this.BASE_SIZE * size;
		
		// availableTypes is never empty, so this bound is always positive.
		int type = this.availableTypes[this.rnd.nextInt(this.availableTypes.length)];
		
		// dy is negated because screen y grows downwards, so the shell must start moving up.
		return this.generateFirework(type, startX, startY, dx, -dy, detHeight, numParticles, explodeSpeed, rgbs);
	}
	
	// Generate a firework of a specific type
	// startX and startY represent the initial position of the firework
	// dx and dy represent the velocity of the initial stage of the firework
	// detHeight represents the point in which the firework will detonate
	// numParticles and explodeSpeed describe the properties of the particles that come from the firework
	// rgbs is the array of colors that is passed into the firework (and subsequently its particles)
	public Firework generateFirework(int type, float startX, float startY, float dx, float dy, float detHeight, int numParticles, float explodeSpeed, int[] rgbs) {
		switch (type) {
		case STAR_TYPE: return new StarFirework(startX, startY, dx, dy, detHeight, numParticles, explodeSpeed, rgbs);
		case HEART_TYPE: return new HeartFirework(startX, startY, dx, dy, detHeight, numParticles, explodeSpeed, rgbs);
		case THREE_COLOR_TYPE: return new MultiColoredFirework(startX, startY, dx, dy, detHeight, numParticles, explodeSpeed, rgbs);
		case SUNBURST_TYPE: return new SunburstFirework(startX, startY, dx, dy, detHeight, numParticles, explodeSpeed, rgbs);
		case RING_TYPE: return new RingedFirework(startX, startY, dx, dy, detHeight, numParticles, explodeSpeed, rgbs);
		case PLAIN_TYPE: 
		default:
			return new PlainFirework(startX, startY, dx, dy, detHeight, numParticles, explodeSpeed, rgbs);
		}
	}
	
	/**
	 * h is a hue sector 0..5, f the offset in degrees inside it (0..59), s the saturation per
	 * degree and v the brightness 0..255; the result is packed as 0xRRGGBB. Example: h=0, f=30,
	 * s=1/60, v=255 gives r=255, g=127, b=0.
	 */
	public static int HSVtoRGB(int h, int f, double s, int v) {
	    int r, g, b;
	    // Zero saturation yields a grey of brightness v, which is how white fireworks are
	    // produced.
	    if( s == 0 ) {
	        r = g = b = v;
	    } else {
	        r = v;
	        g = v;
	        b = v;
	        
	        // Each case ends with break, so the default sitting between 5 and 1 only catches
	        // sector 0 and any out-of-range sector, which are all drawn as red to yellow.
	        switch( h ) {
	        	case 5: {
    	            // between magenta and red, b varies
    	        	g = (int) (v * (1 - 60 * s));
		            b = (int) (v * (1 - f * s));
	                break;
	        	}
	            default: {
	                // between red and yellow, g varies
	            	g = (int) (v * (1 - (60 - f) * s));
		            b = (int) (v * (1 - 60 * s));
	                break;
	            }
	            case 1: {
	                // between yellow and green, r varies
	                r = (int) (v * (1 - f * s));
		            b = (int) (v * (1 - 60 * s));
	                break;
	            }
	            case 2: {
		            // between green and cyan, b varies
	                r = (int) (v * (1 - 60 * s));
	                b = (int) (v * (1 - (60 - f) * s));
	                break;
	            }
	            case 3: {
		            // between cyan and blue, g varies
	            	r = (int) (v * (1 - 60 * s));
	                g = (int) (v * (1 - f * s));
	                break;
	            }
	            case 4: {
	                // between blue and magenta, r varies
	            	r = (int) (v * (1 - (60 - f) * s));
	                g = (int) (v * (1 - 60 * s));
	                break;
	            }
	        }
	    }
	    return r << 16 | g << 8 | b << 0;
	}  
	
	public SharedPreferences getSharedPreferences() {
		return this.prefs;
	}
	
	// Keeps ApplicationConfig data up to date while program is running
	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Keys not listed here are ignored.
		if (key.equals("minFireworks")) {
			this.MIN_FIREWORKS = prefs.getInt(key, DEFAULT_MIN_FIREWORKS);
		} else if (key.equals("maxFireworks")) {
			this.MAX_FIREWORKS = prefs.getInt(key, DEFAULT_MAX_FIREWORKS);
		} else if (key.equals("baseSize")) {
			this.BASE_SIZE = prefs.getInt(key, DEFAULT_BASE_SIZE);
		} else if (key.equals("sizeVariation")) {
			this.SIZE_VARIATION = prefs.getInt(key, DEFAULT_SIZE_VARIATION);
		} else if (key.equals("spawnRate")) {
			int spawnRate = prefs.getInt(key, DEFAULT_SPAWN_PROB);
			this.SPAWN_PROB = spawnRate / 100.0;
		} else if (key.equals("colorBrightness")) {
			this.BRIGHTNESS_THRESHOLD = prefs.getInt(key, DEFAULT_BRIGHTNESS_THRESHOLD);
		} else if (key.equals("enaSingleColor")) {
			this.USE_SINGLE_COLOR = prefs.getBoolean(key, DEFAULT_USE_SINGLE_COLOR);
			this.availableTypes = this.generateTypes();
		} else if (key.equals("enaTwoColor")) {
			this.USE_TWO_COLOR = prefs.getBoolean(key, DEFAULT_USE_TWO_COLOR);
			this.availableTypes = this.generateTypes();
		} else if (key.equals("enaThreeColor")) {
			this.USE_THREE_COLOR = prefs.getBoolean(key, DEFAULT_USE_THREE_COLOR);
			this.availableTypes = this.generateTypes();
		} else if (key.equals("enaStar")) {
			this.USE_STAR = prefs.getBoolean(key, DEFAULT_USE_STAR);
			this.availableTypes = this.generateTypes();
		} else if (key.equals("enaSunburst")) {
			this.USE_SUNBURST = prefs.getBoolean(key, DEFAULT_USE_SUNBURST);
			this.availableTypes = this.generateTypes();
		} else if (key.equals("enaHeart")) {
			this.USE_HEART = prefs.getBoolean(key, DEFAULT_USE_HEART);
			this.availableTypes = this.generateTypes();
		} else if (key.equals("useStreaking")) {
			this.USE_STREAKING = prefs.getBoolean(key, DEFAULT_USE_STREAKING);
		} else if (key.equals("useBGImage")) {
			this.USE_BG_IMAGE = prefs.getBoolean(key, DEFAULT_USE_BG_IMAGE);
		} else if (key.equals("useFrameSkipping")) {
			this.USE_FRAME_SKIPPING = prefs.getBoolean(key, DEFAULT_USE_FRAME_SKIPPING);
		} else if (key.equals("frameSkipAmount")) {
			// The stored skip amount is one less than the effective value
			this.FRAME_SKIP_AMOUNT = prefs.getInt(key, DEFAULT_FRAME_SKIP_AMOUNT) + 1;
		} else if (key.equals("paletteEnaRed")) {
			this.PAL_R = prefs.getBoolean(key, DEFAULT_PAL_R);
			this.palette = this.generatePalette();
		} else if (key.equals("paletteEnaYellow")) {
			this.PAL_Y = prefs.getBoolean(key, DEFAULT_PAL_Y);
			this.palette = this.generatePalette();
		} else if (key.equals("paletteEnaGreen")) {
			this.PAL_G = prefs.getBoolean(key, DEFAULT_PAL_G);
			this.palette = this.generatePalette();
		} else if (key.equals("paletteEnaCyan")) {
			this.PAL_C = prefs.getBoolean(key, DEFAULT_PAL_C);
			this.palette = this.generatePalette();
		} else if (key.equals("paletteEnaBlue")) {
			this.PAL_B = prefs.getBoolean(key, DEFAULT_PAL_B);
			this.palette = this.generatePalette();
		} else if (key.equals("paletteEnaMagenta")) {
			this.PAL_M = prefs.getBoolean(key, DEFAULT_PAL_M);
			this.palette = this.generatePalette();
		} else if (key.equals("paletteEnaWhite")) {
			// Only the palette is rebuilt; white is decided per firework, so no rebuild is needed
			// here.
			this.PAL_W = prefs.getBoolean(key, DEFAULT_PAL_W);
		} else if (key.equals("particleSize")) {
			this.PARTICLE_SIZE = prefs.getString(key, DEFAULT_PARTICLE_SIZE);
			if (this.PARTICLE_SIZE.equals("Large")) {
				Firework.setParticleSize(Firework.LARGE_PARTICLE);
			} else if (this.PARTICLE_SIZE.equals("Medium")) {
				Firework.setParticleSize(Firework.MEDIUM_PARTICLE);
			} else if (this.PARTICLE_SIZE.equals("Small")) {
				Firework.setParticleSize(Firework.SMALL_PARTICLE);
			}
		} else if (key.equals("useSparkles")) {
			this.USE_SPARKLES = prefs.getBoolean(key, DEFAULT_USE_SPARKLES);
			Firework.setUseSparkles(this.USE_SPARKLES);
		} else if (key.equals("fixedColors")) {
			this.FIXED_COLORS = prefs.getBoolean(key, DEFAULT_FIXED_COLORS);
			this.palette = this.generatePalette();
		} else if (key.equals("bgImageChoice")) {
			this.BG_IMAGE = prefs.getString(key, DEFAULT_BG_IMAGE);
			this.loadBGImage(this.BG_IMAGE);
		} else if (key.equals("bgImageInFront")) {
			this.BG_IMAGE_IN_FRONT = prefs.getBoolean(key, DEFAULT_BG_IMAGE_IN_FRONT);
		} else if (key.equals("avgExplodeHeight")) {
			this.AVG_EXPLODE_HEIGHT = prefs.getInt(key, DEFAULT_AVG_EXPLODE_HEIGHT);
		} else if (key.equals("spreadExplodeHeight")) {
			this.SPREAD_EXPLODE_HEIGHT = prefs.getInt(key, DEFAULT_SPREAD_EXPLODE_HEIGHT);
		} else if (key.equals("updateRate")) {
			String updateRateString = prefs.getString("updateRate", DEFAULT_UPDATE_RATE);
			// Same integer-string rule as in initConfig.
			this.UPDATE_RATE = Integer.parseInt(updateRateString);
		}
	}
	
}
