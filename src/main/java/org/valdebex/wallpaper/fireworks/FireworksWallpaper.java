/*
 * Each engine owns one FireworksWallpaperPainting, created in onCreate, and forwards the host's
 * callbacks to it: surface size, visibility as a pause or resume, and touches. Painting stops when
 * the surface or the engine is destroyed.
 */
package org.valdebex.wallpaper.fireworks;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * The live wallpaper service that Android starts. Its engine hands the surface, the visibility
 * and the touches to FireworksWallpaperPainting, which draws the frames.
 */
public class FireworksWallpaper extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new FireworksEngine();
	}

	private class FireworksEngine extends Engine {
		private FireworksWallpaperPainting painting;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// The painting exists from onCreate on, so every later callback may use it; touch
			// events reach onTouchEvent only once enabled here.
			painting = new FireworksWallpaperPainting(surfaceHolder, FireworksWallpaper.this);
			setTouchEventsEnabled(true);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			painting.setSurfaceSize(width, height);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			painting.setVisible(visible);
			if(visible) {
				painting.resumePainting();
			} else {
				painting.pausePainting();
			}
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			super.onTouchEvent(event);
			painting.doTouchEvent(event);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// onDestroy calls stopPainting as well, so one engine may stop its painting twice.
			painting.stopPainting();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			painting.stopPainting();
		}
	}
}
