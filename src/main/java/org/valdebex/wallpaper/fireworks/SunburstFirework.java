/*
 * Firework whose detonation fills the particle array with particles flying from the shell's
 * position at random angles and speeds. Colours are chosen so that a slow core and alternating
 * angular bands form rays.
 */
package org.valdebex.wallpaper.fireworks;

/**
 * Sunburst-like (i.e., rays-style) stack of particles.
 *
 */
public class SunburstFirework extends Firework {

    public SunburstFirework(float startX, float startY, float dx, float dy,
                            float detonationHeight, int nParticles,
                            float explosionSpeed, int[] colors) {
        super(startX, startY, dx, dy, detonationHeight,
              nParticles, explosionSpeed, colors);
    }

    @Override
    protected void detonate() {
        // A single roll per burst makes all its particles sparkle or none of them.
        final boolean sparklyNow = USE_SPARKLES && RND.nextInt(SPARKLE_PROB) == 0;
        final int RAY_PERIOD = 256;
        final int HALF_RAY_PERIOD = RAY_PERIOD / 2;
        for (int i = 0, pLen = particles.length; i < pLen; ++i) {
            final int angle = RND.nextInt(NUM_TABLE_ENTRIES);
            final float initSpeed = RND.nextFloat() * maxExplosionSpeed;

            // Color index of the particle
            int color = 2;
            // Particles slower than a fifth of the top speed take colour 0 and form the core.
            if (initSpeed < maxExplosionSpeed * 0.2) {
                color = 0;
            } else if (angle % RAY_PERIOD - HALF_RAY_PERIOD <= 0) {
                color = 1;
            }
            if (sparklyNow) {
                // Each particle starts at the shell's position, with the burst velocity added to
                // the shell's drift.
                particles[i] = new SparklingParticle(mainX, mainY,
                                mainDx + cos[angle] * initSpeed,
                                mainDy + sin[angle] * initSpeed, MAX_LIFE, color);
            } else {
                particles[i] = new Particle(mainX, mainY,
                                mainDx + cos[angle] * initSpeed,
                                mainDy + sin[angle] * initSpeed, MAX_LIFE, color);
            }
        }
    }
}
