// Stand-in for Minecraft (net.minecraft.client.resources.model): a baked model as a list of quads.
package net.minecraft.client.resources.model;

import java.util.List;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public interface BakedModel {
    /** getQuads: quads on a face (null = unculled). */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    /** isCustomRenderer */
    default boolean m_7521_() { return false; }

    /** A model without quads. */
    BakedModel EMPTY = (state, side, random) -> List.of();
}
