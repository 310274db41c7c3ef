/*
 * Builds and draws a pulsing highlight over blocks that belong to a set of regions and over the
 * ground around a centre point. tick grows one list of baked quads per region by a breadth-first
 * fill limited to the boxes, then gathers terrain quads from a lazy column scan. It spends at most
 * BUDGET steps on each part per game tick. render draws the stored quads through SurfaceEffectPass
 * only near a moving distance front, and skips any block whose state has changed since it was
 * collected.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.LightTexture
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.phys.Vec3
import org.joml.Matrix4d
import org.joml.Matrix4f
import org.joml.primitives.AABBic
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WandSelectionMath
import org.alrolio.clockwork.util.render.SurfaceEffectPass
import org.alrolio.mod.common.shipObjectWorld
import kotlin.math.abs
import kotlin.math.hypot

/** Incrementally flood-filled participant meshes plus nearby terrain surfaces, revealed by an expanding wave front. */
internal class InfuserSurfaces(
    private val boxes: List<AABBic>,
    regions: List<InfuserRegion>,
) {
    /**
     * The state is kept so render can compare it with the block now in the world and drop stale
     * quads.
     */
    private data class Surface(val pos: BlockPos, val state: BlockState, val quads: List<BakedQuad>)
    /**
     * seed and every queued position are local coordinates; region.offset is added only when the
     * world is read.
     */
    private class Region(val seed: BlockPos) {
        /**
         * -1 means no ship; tick copies region.shipId here and uses a change to restart an empty
         * fill.
         */
        var ship: Long = -1L
        val queue = ArrayDeque<BlockPos>().apply { add(seed) }
        val seen = hashSetOf(seed)
        val quads = mutableListOf<Surface>()
        var count = 0
    }
    private val meshes = regions.map { Region(it.seed) }
    /**
     * The shared quad cap is split evenly: 1 region gives 6144, clamped to 2048; 4 give 1536; 200
     * give 30, raised to 48; no regions divide by 1.
     */
    private val regionLimit = (TOTAL_LIMIT / regions.size.coerceAtLeast(1)).coerceIn(48, 2048)
    private val terrain = mutableListOf<Surface>(); private var terrainCount = 0
    /**
     * Guards against running a second fill step when tick is called again with the same
     * level.m_46467_() value.
     */
    private var scanTick = Long.MIN_VALUE
    private val random = RandomSource.m_216327_()

    fun tick(level: ClientLevel, regions: List<InfuserRegion>, center: BlockPos) {
        if (scanTick == level.m_46467_()) return; scanTick = level.m_46467_(); var budget = BUDGET
        meshes.forEachIndexed { index, mesh -> val region = regions.getOrNull(index) ?: return@forEachIndexed
            // A ship change restarts the fill from the seed only while no quads are stored, so
            // collected quads are never discarded.
            if (region.shipId != mesh.ship) { mesh.ship = region.shipId; if (mesh.quads.isEmpty()) { mesh.queue.clear(); mesh.queue += mesh.seed; mesh.seen.clear(); mesh.seen += mesh.seed } }
            val off = region.offset
            // A region is skipped while its seed is not loaded, or while it has no quads and its
            // seed state has m_60795_ true.
            if (!level.m_46805_(region.seed.m_121955_(off)) || (mesh.quads.isEmpty() && level.m_8055_(region.seed.m_121955_(off)).m_60795_())) return@forEachIndexed
            // budget is shared by all regions in index order, so earlier regions can use it up
            // before later ones run.
            while (budget > 0 && mesh.queue.isNotEmpty() && mesh.count < regionLimit && mesh.seen.size <= MAX_SCAN) {
                budget--; val local = mesh.queue.removeFirst(); val actual = local.m_121955_(off)
                if (!level.m_46805_(actual)) continue; val state = level.m_8055_(actual); if (state.m_60795_()) continue
                // take keeps count at or below regionLimit even when one block has more quads than
                // remain.
                val q = quads(level, actual, state).take(regionLimit - mesh.count); if (q.isNotEmpty()) mesh.quads += Surface(local, state, q); mesh.count += q.size
                for (direction in Direction.values()) { val candidate = local.m_121945_(direction)
                    // Neighbours are queued only inside some box and only once, because seen.add
                    // returns false for repeats.
                    if (boxes.any { WandSelectionMath.contains(it, candidate.m_123341_(), candidate.m_123342_(), candidate.m_123343_()) } && mesh.seen.add(candidate)) mesh.queue += candidate } }
            // Once the cap is reached the fill can never resume, so its queue and visited set are
            // released.
            if (mesh.count >= regionLimit) { mesh.queue.clear(); mesh.seen.clear() } }
        // Built once and resumed on each tick; columns run nearest first, each giving the three
        // blocks below its heightmap top and then the rest of center.y ±5.
        if (scan == null) scan = sequence {
                for ((cx, cz) in columns) { val x = center.m_123341_() + cx; val z = center.m_123343_() + cz; if (!level.m_46805_(BlockPos(x, center.m_123342_(), z))) continue; val top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING, x, z) - 1
                    for (y in top downTo top - 2) yield(BlockPos(x, y, z)); for (y in center.m_123342_() - 5..center.m_123342_() + 5) if (abs(y - top) > 2) yield(BlockPos(x, y, z)) } }.iterator()
        // The terrain scan gets a fresh budget of its own, on top of what the fill used.
        val iterator = scan ?: return; budget = BUDGET
        while (budget-- > 0 && iterator.hasNext() && terrainCount < TERRAIN_LIMIT) { val pos = iterator.next(); val state = level.m_8055_(pos)
            if (!state.m_60795_()) { val q = quads(level, pos, state).take(TERRAIN_LIMIT - terrainCount); if (q.isNotEmpty()) terrain += Surface(pos, state, q); terrainCount += q.size } }
    }
    private var scan: Iterator<BlockPos>? = null

    private fun quads(level: ClientLevel, pos: BlockPos, state: BlockState): List<BakedQuad> {
        // Only MODEL shapes have baked quads; the random is reseeded from the block position
        // before each request, as the normal block render does.
        if (state.m_60799_() != RenderShape.MODEL) return emptyList(); val model = Minecraft.m_91087_().m_91289_().m_110910_(state); val result = mutableListOf<BakedQuad>()
        // Face quads are added only for sides that Block.m_152444_ accepts; the null-side quads
        // are always added.
        Direction.values().forEach { if (Block.m_152444_(state, level, pos, it, pos.m_121945_(it))) { random.m_188584_(state.m_60726_(pos)); result += model.m_213637_(state, it, random) } }
        random.m_188584_(state.m_60726_(pos)); result += model.m_213637_(state, null, random); return result
    }

    fun render(level: ClientLevel, ms: PoseStack, buffers: MultiBufferSource, camera: Vec3, regions: List<InfuserRegion>, animation: InfuserSequence, age: Float, center: Vec3, limit: Int): Int {
        // Returns how many quads were emitted; limit is one cap shared by every mesh and the
        // terrain.
        val pass = SurfaceEffectPass(buffers, (level.m_46467_() % 24_000) + age % 1f); var budget = limit
        meshes.forEachIndexed { index, mesh -> val region = regions.getOrNull(index) ?: return@forEachIndexed
            // A mesh shows from appear until impact; after impact only meshes on a ship stay
            // visible.
            val appear = animation.connection(index, meshes.size) + 3f; val transited = age - animation.impact
            if ((age < appear && transited < 0f) || (transited >= 0f && region.shipId < 0L)) return@forEachIndexed
            // A ship id whose ship is not loaded skips the mesh instead of drawing it in world
            // space.
            val ship = if (region.shipId >= 0L) level.shipObjectWorld.loadedShips.getById(region.shipId) ?: return@forEachIndexed else null
            val position = region.seed.m_121955_(region.offset); val base = ship?.renderTransform?.shipToWorld?.let { Matrix4d(it) } ?: Matrix4d()
            base.translate(position.m_123341_().toDouble(), position.m_123342_().toDouble(), position.m_123343_().toDouble())
            // The camera is subtracted from the translation in double precision before the
            // conversion to float, which keeps far positions exact.
            base.m30(base.m30() - camera.f_82479_); base.m31(base.m31() - camera.f_82480_); base.m32(base.m32() - camera.f_82481_); val matrix = Matrix4f(ms.m_85850_().m_252922_()).mul(Matrix4f(base))
            // Before impact the front loops over 0..28, e.g. age-appear=60 gives 33%28=5; after
            // impact it grows by .85 per tick and opacity falls to 0 at 85.
            val front = if (transited >= 0f) transited * .85f else ((age - appear) * .55f) % 28f; val opacity = if (transited >= 0f) (1f - transited / 85f).coerceIn(0f, 1f) else .8f
            if (opacity <= 0f) return@forEachIndexed
            // Only surfaces within 5.5 blocks of the front, measured from the seed, are drawn.
            for (surface in mesh.quads) { val local = Vec3.m_82528_(surface.pos.m_121996_(region.seed)); if (abs(local.m_82553_() - front) > 5.5 || level.m_8055_(surface.pos.m_121955_(region.offset)) != surface.state) continue
                // Running out of budget returns limit, which reports the whole budget as spent.
                for (quad in surface.quads) { if (budget-- <= 0) return limit; emit(pass, matrix, quad, local, Vec3(.5, .5, .5), front, opacity, false) } } }
        val transited = age - animation.impact
        // Terrain shows for 100 ticks after impact; its front grows by .6 per tick, and opacity
        // leaves .9 once transited passes 65, following smooth of 0..1 up to transited 100.
        if (transited in 0f..100f) { val front = transited * .6f; val opacity = (1f - InfuserSequence.smooth((transited - 65f) / 35f)) * .9f; val groundCenter = center.m_82546_(camera)
            // The distance is horizontal, from center to the block corner, both taken relative to
            // the camera.
            for (surface in terrain) { val local = Vec3.m_82528_(surface.pos).m_82546_(camera); if (abs(hypot(local.f_82479_-groundCenter.f_82479_,local.f_82481_-groundCenter.f_82481_)-front)>5.5 || level.m_8055_(surface.pos)!=surface.state) continue
                for (quad in surface.quads) { if (budget-- <= 0) return limit; emit(pass, ms.m_85850_().m_252922_(), quad, local, groundCenter, front, opacity, true) } } }
        // Every emit step lowered budget by one, so this is the number of quads drawn.
        return limit - budget
    }

    private fun emit(out: SurfaceEffectPass, matrix: Matrix4f, quad: BakedQuad, origin: Vec3, target: Vec3, event: Float, alpha: Float, horizontal: Boolean) {
        out.quad(quad, matrix, 4)
        // stride is the number of ints per vertex; position is read from ints 0–2 and UV from ints
        // 4–5.
        val source = quad.m_111303_(); val stride = source.size / 4
        repeat(4) { vertex -> val base = vertex * stride; val point = origin.m_82520_(Float.fromBits(source[base]).toDouble(), Float.fromBits(source[base + 1]).toDouble(), Float.fromBits(source[base + 2]).toDouble())
            val distance = if (horizontal) hypot(point.f_82479_ - target.f_82479_, point.f_82481_ - target.f_82481_) else point.m_82554_(target)
            val x = point.f_82479_.toFloat(); val y = point.f_82480_.toFloat(); val z = point.f_82481_.toFloat(); val u = Float.fromBits(source[base + 4]); val v = Float.fromBits(source[base + 5])
            // The last value is the signed distance past the front in steps of 1.8 blocks, e.g.
            // 3.6 beyond the front gives 2.
            out.vertex(matrix, x, y, z, 0.765f, 0.627f, 0.89f, alpha, u, v, (distance.toFloat() - event) / 1.8f, LightTexture.FULL_BRIGHT) }
    }

    companion object { private const val BUDGET = 2048; private const val TOTAL_LIMIT = 6144; private const val MAX_SCAN = 100_000; private const val TERRAIN_LIMIT = 16_000
        /**
         * All offsets within radius 60, ordered by squared distance, so the terrain scan starts at
         * the centre and works outwards.
         */
        private val columns by lazy { (-60..60).flatMap { x -> (-60..60).map { z -> x to z } }.filter { it.first * it.first + it.second * it.second <= 60 * 60 }.sortedBy { it.first * it.first + it.second * it.second } } }
}
