// Stand-in for Minecraft (net.minecraft.client.renderer): buffers per render type; records batches, draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** immediate */
    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(builder); }

    class BufferSource implements MultiBufferSource {
        /** One flushed batch: the type and the vertices it held. */
        public record Batch(RenderType type, List<BufferBuilder.Vertex> vertices) {}

        public final BufferBuilder builder;
        public final Map<RenderType, BufferBuilder> pending = new LinkedHashMap<>();
        public final List<Batch> drawn = new ArrayList<>();

        public BufferSource(BufferBuilder builder) { this.builder = builder; }

        @Override public VertexConsumer m_6299_(RenderType type) {
            return pending.computeIfAbsent(type, t -> new BufferBuilder(builder.capacity));
        }

        /** endBatch(type) */
        public void m_109912_(RenderType type) {
            BufferBuilder b = pending.remove(type);
            if (b != null) drawn.add(new Batch(type, List.copyOf(b.vertices)));
        }

        /** endBatch: flushes every pending type. */
        public void m_109911_() {
            for (RenderType type : new ArrayList<>(pending.keySet())) m_109912_(type);
        }
    }
}
