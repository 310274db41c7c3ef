// Stand-in for Minecraft (net.minecraft): plain host type, called members only.
package net.minecraft.util;

import java.util.Random;

/** Seeded pseudo-random numbers. */
public interface RandomSource {
    void setSeed(long seed);
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    default void m_188584_(long seed) { setSeed(seed); }

    static RandomSource create(long seed) { return new Seeded(seed); }
    static RandomSource m_216335_(long seed) { return create(seed); }
    static RandomSource create() { return new Seeded(System.nanoTime()); }
    static RandomSource m_216327_() { return create(); }

    final class Seeded implements RandomSource {
        private final Random random;

        Seeded(long seed) { random = new Random(seed); }

        @Override public void setSeed(long seed) { random.setSeed(seed); }
        @Override public int nextInt(int bound) { return random.nextInt(bound); }
        @Override public float nextFloat() { return random.nextFloat(); }
        @Override public double nextDouble() { return random.nextDouble(); }
    }
}
