package org.valdebex.wallpaper.fireworks;

public class MultiColoredFirework extends Firework {

	public MultiColoredFirework(float startX, float startY, float dx, float dy, float detHeight, int numParticles,
			float explosionSpeed, int[] rgbs) {
		super(startX, startY, dx, dy, detHeight, numParticles, explosionSpeed, rgbs);
	}

	protected void detonate() {
		// 1 out of 'SPARKLE_PROB' chance of being true if sparkles are enabled
		final boolean sparkle = ( USE_SPARKLES && (RND.nextInt(SPARKLE_PROB) == 0) )? true : false;
		for(int i = 0; i < particles.length; i++) {
			// pick a random index into the cached unit-speed array
			final int angle = RND.nextInt(NUM_TABLE_ENTRIES);
			// generate a uniformly distributed speed which ranges 0..MAX
			final float speed = RND.nextFloat()*maxExplosionSpeed;
			// The color index rises with speed, banding the burst from inner to outer. Speed lies
			// in [0, max), so the index stays within 0..length-1. For example, 3 colors at half
			// max speed give index 1.
			final int color = (int) Math.floor(savedColors.length * speed / maxExplosionSpeed); // get the color for this speed
			
			if(sparkle) {
				particles[i] = new SparklingParticle(mainX, mainY, mainDx + cos[angle] * speed, mainDy + sin[angle] * speed, MAX_LIFE, color);
			} else {
				particles[i] = new Particle(mainX, mainY, mainDx + cos[angle] * speed, mainDy + sin[angle] * speed, MAX_LIFE, color);
			}
		}
	}

}
