/*
 * Drives the wallpaper's animation loop. executeFrame() draws the current fireworks onto the
 * surface, advances them, and reposts itself on a Handler after config.UPDATE_RATE while visible
 * is true. Drawing, updating and touch handling all lock the fireworks list's own monitor.
 * ApplicationConfig supplies every tunable setting and generates new fireworks. visible must be
 * set before resuming, since a frame run while invisible is not rescheduled.
 */
package org.valdebex.wallpaper.fireworks;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Random;
import java.util.Vector;

public class FireworksWallpaperPainting {
	private final Vector<Firework> fireworks;
	/**
	 * Scratch list reused by update() to collect dead fireworks, because removing from fireworks
	 * inside its for-each would throw ConcurrentModificationException.
	 */
	private final Vector<Firework> toRemove;
	private Random rnd;
	private int frame;
	private Context context;
	private final Runnable executeFrameRunnable = new Runnable() {
		public void run() {
			executeFrame();
		}
	};
	private Handler handler;
	private boolean visible;
	private SurfaceHolder surfaceHolder;
	private ApplicationConfig config;
	
	public FireworksWallpaperPainting(SurfaceHolder surfaceHolder, Context context) {
		this.surfaceHolder = surfaceHolder;
		this.context = context;
		config = new ApplicationConfig(this.context);
		handler = new Handler();
		visible = false;
		
		rnd = new Random();
		fireworks = new Vector<Firework>();
		toRemove = new Vector<Firework>();
		frame = 0;
	}

	/**
	 * Cancels the pending frame; the loop restarts only through resumePainting() or
	 * setSurfaceSize().
	 */
	public void pausePainting() {
		handler.removeCallbacks(executeFrameRunnable);
	}
	
	public void resumePainting() {
		executeFrame();
	}
	
	public void stopPainting() {
		handler.removeCallbacks(executeFrameRunnable);
	}
	
	private void executeFrame() {
		Canvas c = null;
		boolean draw = true;
		// frame cycles through 0..FRAME_SKIP_AMOUNT-1 and only 0 draws. With an amount of 3, one
		// call in three draws, while update() still runs on every call, so motion speed is
		// unchanged.
		if(config.USE_FRAME_SKIPPING) {
			frame++;
			frame %= config.FRAME_SKIP_AMOUNT;
			draw = (frame == 0)? true : false;
		}
		if(draw) {
			try {
				// lockCanvas can return null when the surface isn't ready; the finally block posts
				// only a canvas that was actually locked.
				c = this.surfaceHolder.lockCanvas(null);
				if(c != null) {
					doDraw(c);
				}
			}
			finally {
				if(c != null) this.surfaceHolder.unlockCanvasAndPost(c);
			}
		}
		update();
		
		// Reschedule the next redraw
		handler.removeCallbacks(executeFrameRunnable);
		// The removal just above keeps a single pending frame, even when executeFrame() is also
		// called directly by resumePainting() or setSurfaceSize().
		if(visible) handler.postDelayed(executeFrameRunnable, config.UPDATE_RATE);
	}
	
	public void setSurfaceSize(int width, int height) {
		config.setDimension(width, height);
		// Draws at once so the resized surface is filled without waiting for the next scheduled
		// frame.
		executeFrame();
	}
	
	public void doTouchEvent(MotionEvent event) {
		synchronized(fireworks) {
			// Only a press spawns a firework, not moves or releases, and only while the count is
			// below MAX_FIREWORKS; the third argument is a random float in [0, 2).
			if(event.getAction() == MotionEvent.ACTION_DOWN && fireworks.size() < config.MAX_FIREWORKS) {
				fireworks.add(config.generateFirework(event.getX(), event.getY(), rnd.nextFloat()*2));
			}
		}
    }
	
	private void doDraw(Canvas canvas) {
    	// Streaking paints black at alpha 85 of 255 over the previous frame, so earlier frames
    	// fade instead of vanishing and leave trails.
    	if(config.USE_STREAKING) {
    		canvas.drawARGB(85, 0, 0, 0);
    	} else {
    		canvas.drawRGB(0, 0, 0);
    	}
    	synchronized(fireworks) {
    		// With BG_IMAGE_IN_FRONT the fireworks are painted first and the background bitmap is
    		// drawn over them.
    		if(config.BG_IMAGE_IN_FRONT) {
    			// draw each of the fireworks
    			for(Firework f : fireworks) {
    				f.draw(canvas);
    			}
    		}
    		
    		// BG_UPDATE_LOCK is taken inside the fireworks lock, so the background image can't be
    		// swapped while it is being drawn.
    		synchronized(config.BG_UPDATE_LOCK) {
    			if(config.USE_BG_IMAGE && config.bgScaledBMP != null) {
    				canvas.drawBitmap(config.bgScaledBMP, 0, 0, null);
    			}
    		}
    		
    		if(!config.BG_IMAGE_IN_FRONT) {
    			// draw each of the fireworks
    			for(Firework f : fireworks) {
    				f.draw(canvas);
    			}
    		}
        }
    }
	
	private void update() {
    	// update all the fireworks, removing dead ones and spawning new ones if necessary
    	synchronized(fireworks) {
    		// update all the fireworks
	    	for(Firework f : fireworks) {
	    		f.update();
	    		if(!f.isAlive()) toRemove.add(f);
	    	}
	    	
	    	// remove all the ones which died during this frame
	    	for(Firework f : toRemove) fireworks.remove(f);
	    	toRemove.clear();
	    	
	    	// add new fireworks to meet the minimum spec
	    	while(fireworks.size() < config.MIN_FIREWORKS) {
	    		// Refills up to MIN_FIREWORKS at once, then adds at most one more per frame with
	    		// chance SPAWN_PROB.
	    		fireworks.add(config.generateFirework());
	    	}
	    	// add a new Firework to the list based upon a certain probability, as long as we don't have too many
	    	if(fireworks.size() < config.MAX_FIREWORKS && rnd.nextDouble() < config.SPAWN_PROB) {
	    		fireworks.add(config.generateFirework());
	    	}
    	}
	}

	public ApplicationConfig getApplicationConfig() {
		return config;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
