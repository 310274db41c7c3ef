// Stand-in for Minecraft (net.minecraft.client.resources.sounds): a sound ticked by the sound manager until stopped.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance implements SoundInstance {
    public final SoundEvent sound;
    public final SoundSource source;
    public final RandomSource random;
    /** volume */ protected float f_119573_ = 1f;
    /** pitch */ protected float f_119574_ = 1f;
    /** x, y, z */ protected double f_119575_, f_119576_, f_119577_;
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.sound = sound;
        this.source = source;
        this.random = random;
    }

    /** tick */
    public abstract void m_7788_();

    /** isStopped */
    public boolean m_7801_() { return stopped; }

    /** stop */
    protected final void m_119609_() { stopped = true; }

    public float getVolume() { return f_119573_; }

    public float getPitch() { return f_119574_; }

    public double getX() { return f_119575_; }

    public double getY() { return f_119576_; }

    public double getZ() { return f_119577_; }
}
