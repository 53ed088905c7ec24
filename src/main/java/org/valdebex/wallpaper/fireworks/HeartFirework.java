/*
 * Bursts a shell into particles whose directions and speeds trace a heart shape. It uses a polar
 * heart curve instead of the shared angle tables, and a single color.
 */
package org.valdebex.wallpaper.fireworks;

public class HeartFirework extends Firework {

	public HeartFirework(float startX, float startY, float dx, float dy, float detHeight, int numParticles,
			float explosionSpeed, int[] rgbs) {
		super(startX, startY, dx, dy, detHeight, numParticles, explosionSpeed, rgbs);
	}

	protected void detonate() {
		// 1 out of 'SPARKLE_PROB' chance of being true if sparkles are enabled
		final boolean sparkle = ( USE_SPARKLES && (RND.nextInt(SPARKLE_PROB) == 0) )? true : false;
		for(int i = 0; i < particles.length; i++) {
			double angle = RND.nextDouble()*2*Math.PI;
			float speed = RND.nextFloat()*maxExplosionSpeed;
			// heart curve in polar form:
			// r = 2 - 2sin(t) + sqrt(|cos(t)|)sin(t)/(1.4+sin(t))
			final double x = (2 - 2*Math.sin(angle) + Math.sqrt(Math.abs(Math.cos(angle)))*Math.sin(angle)/(1.4+Math.sin(angle)))*Math.cos(angle);
			final double y = (2 - 2*Math.sin(angle) + Math.sqrt(Math.abs(Math.cos(angle)))*Math.sin(angle)/(1.4+Math.sin(angle)))*Math.sin(angle)+1.4;
			
			final int color = 0;
			// Each particle flies toward the heart point (x, y), with its random speed scaled by
			// the point's distance divided by 2.6. At angle PI/2 the point is (0, 1.4), giving a
			// scale of 1.4/2.6; at 3*PI/2 it is (0, -2.6), giving a scale of 1.
			angle = Math.atan2(y, x);
			speed *= Math.sqrt(x*x+y*y)/2.6;
			if(sparkle) {
				// dy subtracts the sine term because screen y grows downward, so positive y points
				// up the screen.
				particles[i] = new SparklingParticle(mainX, mainY, mainDx + (float) (speed * Math.cos(angle)), mainDy - (float) (speed * Math.sin(angle)), MAX_LIFE, color);
			} else {
				particles[i] = new Particle(mainX, mainY, mainDx + (float) (speed * Math.cos(angle)), mainDy - (float) (speed * Math.sin(angle)), MAX_LIFE, color);
			}
		}
	}

}
