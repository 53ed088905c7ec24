/*
 * Firework whose detonation fills the particle array with particles thrown from the shell's
 * position. Each particle gets a random direction and a random speed. Its colour depends on speed
 * and angle, so a fast outer ring surrounds a five-lobed inner star.
 */
package org.valdebex.wallpaper.fireworks;

/**
 * Starburst-like stack of particles.
 *
 */
public class StarFirework extends Firework {

    public StarFirework(float startX, float startY, float dx, float dy,
                        float detonationHeight, int nParticles,
                        float explosionSpeed, int[] colors) {
        super(startX, startY, dx, dy, detonationHeight,
              nParticles, explosionSpeed, colors);
    }

    @Override
    protected void detonate() {
        // One roll per detonation decides whether every particle in this burst sparkles or none
        // does.
        final boolean sparklyNow = USE_SPARKLES && RND.nextInt(SPARKLE_PROB) == 0;
        final int HALF_TURN = NUM_TABLE_ENTRIES / 2;
        for (int i = 0, pLen = particles.length; i < pLen; ++i) {
            final int angle = RND.nextInt(NUM_TABLE_ENTRIES);
            final float initSpeed = RND.nextFloat() * maxExplosionSpeed;

            // Color index of the particle
            int color = 2;
            // Particles above 80% of the top speed take colour 0 and form the outer ring.
            if (initSpeed > 0.8 * maxExplosionSpeed) {
                color = 0;
            } else if (initSpeed < maxExplosionSpeed *
                       ((1 + sin[5 * (HALF_TURN + angle) % NUM_TABLE_ENTRIES]) * 0.25 + 0.3)) {
                // The inner threshold swings between 0.3 and 0.8 of the top speed as the sine runs
                // from -1 to 1. The factor 5 repeats that swing five times over the table's
                // angles, giving five points. Slower particles take colour 1 and the rest keep
                // colour 2.
                color = 1;
            }
            if (sparklyNow) {
                // Velocity is the shell's own velocity plus the burst direction scaled by the
                // particle's speed.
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
