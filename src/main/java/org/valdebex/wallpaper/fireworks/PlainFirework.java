package org.valdebex.wallpaper.fireworks;

public class PlainFirework extends Firework {

	public PlainFirework(float startX, float startY, float dx, float dy, float detHeight, int numParticles,
			float explosionSpeed, int[] rgbs) {
		super(startX, startY, dx, dy, detHeight, numParticles, explosionSpeed, rgbs);
	}

	/**
	 * Angle and speed are both uniform, and every particle uses color 0, so rgbs needs at least
	 * one entry.
	 */
	protected void detonate() {
		// 1 out of 'SPARKLE_PROB' chance of being true if sparkles are enabled
		final boolean sparkle = ( USE_SPARKLES && (RND.nextInt(SPARKLE_PROB) == 0) )? true : false;
		for(int i = 0; i < particles.length; i++) {
			// pick a random index into the cached unit-speed array
			final int angle = RND.nextInt(NUM_TABLE_ENTRIES);
			// generate a uniformly distributed speed which ranges 0..MAX
			final float speed = RND.nextFloat()*maxExplosionSpeed;
			// one color for plain fireworks
			final int color = 0;
			
			if(sparkle) {
				particles[i] = new SparklingParticle(mainX, mainY, mainDx + cos[angle] * speed, mainDy + sin[angle] * speed, MAX_LIFE, color);
			} else {
				particles[i] = new Particle(mainX, mainY, mainDx + cos[angle] * speed, mainDy + sin[angle] * speed, MAX_LIFE, color);
			}
		}
	}

}
