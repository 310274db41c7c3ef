// Stand-in for Forge's network (net.minecraftforge.network.simple): plain host type, called members only.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of indexed messages. A sent message is written to bytes behind its index, read back on
 * the receiving side and handled there. This host runs one client, the local player's: a message to
 * another player is written and goes nowhere.
 */
public class SimpleChannel {
    private record Message<MSG>(int index, BiConsumer<MSG, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder, BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        Message<MSG> message = new Message<>(index, encoder, decoder, messageConsumer);
        if (byIndex.putIfAbsent(index, message) != null) throw new IllegalStateException(name + ": index " + index + " is taken");
        byType.put(messageType, message);
    }

    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        Minecraft minecraft = Minecraft.m_91087_();
        for (Player player : target.players()) {
            FriendlyByteBuf bytes = encode(message);
            if (player == minecraft.f_91074_ && minecraft.f_91073_ != null)
                receive(bytes, new NetworkEvent.Context(minecraft.f_91073_, null));
        }
    }

    /** Sends as the local player, whose server side handles it. */
    public <MSG> void sendToServer(MSG message) {
        Player sender = Minecraft.m_91087_().f_91074_;
        if (sender == null) throw new IllegalStateException(name + ": not connected, no local player");
        // Sender and level here are the client's own; in Forge the server gets a server player.
        receive(encode(message), new NetworkEvent.Context(sender.level(), sender));
    }

    @SuppressWarnings("unchecked")
    private <MSG> FriendlyByteBuf encode(MSG message) {
        Message<MSG> type = (Message<MSG>) byType.get(message.getClass());
        if (type == null) throw new IllegalArgumentException(name + ": unregistered message " + message.getClass().getName());
        FriendlyByteBuf bytes = new FriendlyByteBuf();
        bytes.writeVarInt(type.index());
        type.encoder().accept(message, bytes);
        return bytes;
    }

    @SuppressWarnings("unchecked")
    private void receive(FriendlyByteBuf bytes, NetworkEvent.Context context) {
        Message<Object> type = (Message<Object>) byIndex.get(bytes.readVarInt());
        // Handled right here, on the calling thread; Forge calls handlers later, on a network
        // thread.
        type.handler().accept(type.decoder().apply(bytes), () -> context);
    }
}
