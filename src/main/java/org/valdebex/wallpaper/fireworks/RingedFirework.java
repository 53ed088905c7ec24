package org.valdebex.wallpaper.fireworks;

public class RingedFirework extends Firework {

	public RingedFirework(float startX, float startY, float dx, float dy, float detHeight, int numParticles,
			float explosionSpeed, int[] rgbs) {
		super(startX, startY, dx, dy, detHeight, numParticles, explosionSpeed, rgbs);
	}

	/**
	 * Like a plain burst, but the fastest particles form an outer ring in a second color.
	 */
	protected void detonate() {
		// 1 out of 'SPARKLE_PROB' chance of being true if sparkles are enabled
		final boolean sparkle = ( USE_SPARKLES && (RND.nextInt(SPARKLE_PROB) == 0) )? true : false;
		for(int i = 0; i < particles.length; i++) {
			// pick a random index into the cached unit-speed array
			final int angle = RND.nextInt(NUM_TABLE_ENTRIES);
			// generate a uniformly distributed speed which ranges 0..MAX
			final float speed = RND.nextFloat()*maxExplosionSpeed;
			// rgbs needs at least two colors. For example, with a max of 5, speeds from 4 to 5 get
			// color 1, so the ring is the outer 20% of the radius.
			final int color = speed / maxExplosionSpeed < .80 ? 0 : 1; // first color below 80% of the max speed, second color for the outer ring
			
			if(sparkle) {
				particles[i] = new SparklingParticle(mainX, mainY, mainDx + cos[angle] * speed, mainDy + sin[angle] * speed, MAX_LIFE, color);
			} else {
				particles[i] = new Particle(mainX, mainY, mainDx + cos[angle] * speed, mainDy + sin[angle] * speed, MAX_LIFE, color);
			}
		}
	}

}
