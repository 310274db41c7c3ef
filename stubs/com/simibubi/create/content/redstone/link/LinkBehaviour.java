// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.redstone.link;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.blockEntity.behaviour.ValueBoxTransform;
import java.util.function.IntConsumer;
import net.createmod.catnip.data.Pair;

/** A redstone link receiver on a block entity: two frequency slots; the link network hands it a strength. */
public class LinkBehaviour extends BlockEntityBehaviour {
    public final ValueBoxTransform firstSlot;
    public final ValueBoxTransform secondSlot;
    private final IntConsumer signalCallback;
    private int receivedStrength;

    protected LinkBehaviour(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots, IntConsumer signalCallback) {
        super(be);
        this.firstSlot = slots.getFirst();
        this.secondSlot = slots.getSecond();
        this.signalCallback = signalCallback;
    }

    public static LinkBehaviour receiver(SmartBlockEntity be, Pair<ValueBoxTransform, ValueBoxTransform> slots, IntConsumer signalCallback) {
        return new LinkBehaviour(be, slots, signalCallback);
    }

    /** Called by the link network with the strength (0..15) on this frequency pair. */
    public void setReceivedStrength(int networkPower) {
        if (networkPower == receivedStrength) return;
        receivedStrength = networkPower;
        signalCallback.accept(networkPower);
    }

    public int getReceivedStrength() { return receivedStrength; }
}
