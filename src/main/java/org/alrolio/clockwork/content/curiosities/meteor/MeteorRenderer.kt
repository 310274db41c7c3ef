/*
 * Draws client-side effects for ships marked as meteors: a pulsing glow over their nyx blocks, a
 * trail model pointing against their motion, and a heat-shield model around their bounds.
 * setMeteorState adds ids to the active set, or moves them to the spent set so a later activation
 * in the same level is ignored. Each tick, clientTick rescans the blocks of loaded active ships
 * and records their travel direction in a MeteorVfxState. The render pass then reads that cached
 * state. Both entry points call resetForLevel, which clears every set and map whenever the
 * ClientLevel instance changes.
 */
package org.alrolio.clockwork.content.curiosities.meteor

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

import net.minecraft.client.Camera
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.LightTexture
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.block.model.BakedQuad
import net.minecraft.client.renderer.texture.OverlayTexture
import net.minecraft.client.resources.model.ModelResourceLocation
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.resources.ResourceLocation
import net.minecraft.util.RandomSource
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.state.BlockState

import org.joml.Matrix4dc
import org.joml.Quaternionf
import org.joml.Vector3d
import org.alrolio.clockwork.ClockworkBlocks
import org.alrolio.clockwork.ClockworkRenderTypes
import org.alrolio.clockwork.ClockworkShaders
import org.alrolio.core.api.bodies.properties.BodyTransform
import org.alrolio.core.api.ships.ClientShip

object MeteorRenderer {
    private val heatShieldModelLocation =
        ModelResourceLocation(ResourceLocation.m_214293_("vs_clockwork", "misc/heat_shield"), "")
    private val meteorTrailModelLocation =
        ModelResourceLocation(ResourceLocation.m_214293_("vs_clockwork", "misc/meteor_trail"), "")

    /**
     * Keyed by ship id; clientTick creates and updates entries, and renderMeteor only reads them,
     * so a ship is drawn only after at least one tick has built its state.
     */
    val meteorStates = HashMap<Long, MeteorVfxState>()
    private val activeMeteorIds = HashSet<Long>()
    /**
     * Ids stay here until the level changes, so for the same id a false call followed by a true
     * call leaves it inactive.
     */
    private val spentMeteorIds = HashSet<Long>()
    /**
     * Compared by reference, so only a new level object triggers a reset.
     */
    private var trackedLevel: ClientLevel? = null
    fun setMeteorState(shipId: Long, active: Boolean) {
        // With no client level loaded, the call is dropped and no set changes.
        val level = Minecraft.m_91087_().f_91073_ ?: return
        // Clears ids left over from a previous level before this call's id is added.
        resetForLevel(level)
        if (active) {
            if (shipId !in spentMeteorIds) {
                activeMeteorIds.add(shipId)
            }
        } else {
            activeMeteorIds.remove(shipId)
            spentMeteorIds.add(shipId)
            // Removing the cached state stops drawing immediately, even before the next tick
            // prunes the map.
            meteorStates.remove(shipId)
        }
    }

    private fun resetForLevel(level: ClientLevel) {
        if (trackedLevel === level) return
        trackedLevel = level
        activeMeteorIds.clear()
        spentMeteorIds.clear()
        meteorStates.clear()
    }
    fun onShipRender(ship: ClientShip, ms: PoseStack, camera: Camera, bufferSource: MultiBufferSource.BufferSource, pt: Float) {
        if (ship.id !in activeMeteorIds) return

        renderMeteor(ship, ms, camera, bufferSource, pt)

    }

    fun clientTick(level: ClientLevel, ships: Iterable<ClientShip>) {
        resetForLevel(level)

        val loadedMeteorIds = HashSet<Long>()

        for (ship in ships) {
            if (ship.id in activeMeteorIds) {
                loadedMeteorIds.add(ship.id)
                // getOrPut keeps the direction history across ticks; only the block list is
                // replaced below.
                val state = meteorStates.getOrPut(ship.id) { MeteorVfxState() }
                // createState builds a whole MeteorVfxState, but only its block list is kept, so
                // the scan runs every tick at a cost that grows with the AABB volume.
                state.blocks = createState(level, ship).blocks
                updateMeteorStateWorld(ship, state)
            }
        }

        // A state whose ship was not in this tick's ships is removed, so a ship that returns
        // starts with no direction history.
        meteorStates.keys.retainAll(loadedMeteorIds)
    }

    /**
     * Scans every position in the inclusive shipAABB and keeps nyx or charged nyx blocks whose
     * render shape is MODEL. A ship with no AABB yields an empty list.
     */
    private fun createState(level: ClientLevel, ship: ClientShip): MeteorVfxState {
        val blocks = ArrayList<MeteorShipBlock>()

        val bounds = ship.shipAABB ?: return MeteorVfxState(blocks)
        val pos = BlockPos.MutableBlockPos()
        for (x in bounds.minX()..bounds.maxX()) {
            for (y in bounds.minY()..bounds.maxY()) {
                for (z in bounds.minZ()..bounds.maxZ()) {
                    pos.m_122178_(x, y, z)
                    val state = level.m_8055_(pos)
                    if (isMeteorMaterial(state) && state.m_60799_() == RenderShape.MODEL) {
                        blocks.add(MeteorShipBlock(pos.m_7949_(), state))
                    }
                }
            }
        }

        return MeteorVfxState(blocks)
    }
    /**
     * Compares only the block of each state, so every state of either block counts as meteor
     * material.
     */
    private fun isMeteorMaterial(state: BlockState): Boolean {
        return state.m_60734_() == ClockworkBlocks.NYX.defaultState.m_60734_() || state.m_60734_() == ClockworkBlocks.CHARGED_NYX.defaultState.m_60734_()
    }
    /**
     * Skips the ship if it is not active, has no cached state, or its world-space centre is more
     * than 256 blocks from the camera. Otherwise it draws overlay, trail and shield in
     * camera-relative space inside one push/pop pair.
     */
    fun renderMeteor(ship: ClientShip, ms: PoseStack, camera: Camera, bufferSource: MultiBufferSource.BufferSource, pt: Float) {
        if (ship.id !in activeMeteorIds) {
            meteorStates.remove(ship.id)
            return
        }

        val mc = Minecraft.m_91087_()
        val level = mc.f_91073_ ?: return
        val state = meteorStates[ship.id] ?: return
        val transform = interpolateTransform(ship, pt)
        val shipBounds = ship.shipAABB ?: return
        val localCenter = shipBounds.center(Vector3d())
        val center = transform.toWorld.transformPosition(localCenter, Vector3d())
        // Game time plus the partial tick keeps the pulse smooth between ticks.
        val animationTime = level.m_46467_().toDouble() + pt

        val renderBounds = ship.renderAABB
        val camPos = camera.m_90583_()
        val dx = center.x - camPos.f_82479_
        val dy = center.y - camPos.f_82480_
        val dz = center.z - camPos.f_82481_
        val dist2 = dx * dx + dy * dy + dz * dz
        // Compared squared, so the limit is 65536; a centre 300 blocks away (90000) is skipped.
        if (dist2 > 256.0.pow(2.0)) return

        ms.m_85836_()
        // Later draws use world coordinates, so shifting by the negative camera position makes
        // them camera-relative.
        ms.m_85837_(-camPos.f_82479_, -camPos.f_82480_, -camPos.f_82481_)

        // Only the Y angle of the ZXY Euler decomposition is passed on; the shield ignores pitch
        // and roll.
        val yaw = transform.rotation.getEulerAnglesZXY(Vector3d()).y.toFloat()

        val halfExtents = renderBounds.extent(Vector3d())
        val halfExtentsShip = shipBounds.extent(Vector3d())
        renderMeteorOverlay(ms, bufferSource, state, transform, center, localCenter, animationTime)
        renderMeteorTrail(ms, bufferSource, ship, state, center, pt)
        // Each shield half-size weights the render AABB 2:1 against the ship AABB, with a minimum
        // of 0.5; a render half-x of 3 and a ship half-x of 1.5 give (6 + 1.5) / 3 = 2.5.
        renderHeatShield(
            ms,
            bufferSource,
            center.x,
            center.y,
            center.z,
            ((2 * halfExtents.x() + halfExtentsShip.x()) / 3.0).coerceAtLeast(0.5),
            ((2 * halfExtents.y() + halfExtentsShip.y()) / 3.0).coerceAtLeast(0.5),
            ((2 * halfExtents.z() + halfExtentsShip.z()) / 3.0).coerceAtLeast(0.5),
            yaw
        )
        ms.m_85849_()
    }

    /**
     * Uses the provider's interpolation between the previous and current tick transforms when a
     * provider exists, otherwise the ship's renderTransform.
     */
    private fun interpolateTransform(ship: ClientShip, partialTick: Float): BodyTransform {
        return ship.transformProvider
            ?.provideNextRenderTransform(ship.prevTickTransform, ship.transform, partialTick)
            ?: ship.renderTransform
    }

    /**
     * Does nothing if the glow shader is unavailable or no meteor blocks were found. Otherwise it
     * emits every visible quad of each block into the glow buffer and then ends that batch.
     */
    private fun renderMeteorOverlay(
        ms: PoseStack,
        bufferSource: MultiBufferSource.BufferSource,
        state: MeteorVfxState,
        transform: BodyTransform,
        center: Vector3d,
        localCenter: Vector3d,
        animationTime: Double
    ) {
        if (ClockworkShaders.meteorGlow() == null || state.blocks.isEmpty()) return

        val mc = Minecraft.m_91087_()
        val vertexConsumer = bufferSource.m_6299_(ClockworkRenderTypes.METEOR_GLOW)
        // Set of occupied positions used for the neighbour face test below.
        val blockPositions = state.blocks.mapTo(HashSet()) { it.pos }
        val shipToWorld = transform.toWorld
        // The pose is read before the push, and nothing between the push and the pop changes the
        // stack.
        val pose = ms.m_85850_()

        ms.m_85836_()
        for (block in state.blocks) {
            val model = mc.m_91289_().m_110910_(block.state)
            if (model.m_7521_()) continue

            // Reseeding to 42 before each quad query makes the model return the same quads for
            // every face and every frame.
            val random = RandomSource.m_216335_(42L)
            for (direction in Direction.values()) {
                // Faces touching another meteor block are hidden
                if (block.pos.m_121945_(direction) in blockPositions) continue
                random.m_188584_(42L)
                for (quad in model.m_213637_(block.state, direction, random)) {
                    renderMeteorOverlayQuad(vertexConsumer, pose, shipToWorld, block.pos, quad, quad.m_111306_(), center, localCenter, animationTime)
                }
            }
            random.m_188584_(42L)
            // The null-direction pass returns quads not tied to a face; they are always drawn,
            // with no neighbour test.
            for (quad in model.m_213637_(block.state, null, random)) {
                renderMeteorOverlayQuad(vertexConsumer, pose, shipToWorld, block.pos, quad, quad.m_111306_(), center, localCenter, animationTime)
            }
        }
        ms.m_85849_()

        // Ends the glow batch here instead of leaving it to a later flush.
        bufferSource.m_109912_(ClockworkRenderTypes.METEOR_GLOW)
    }

    /**
     * Averages the quad's ship-space vertices to find its centre and derives a pulse factor from
     * that centre's offset to the ship centre. Each vertex is then moved to world space, pushed
     * 0.005 along the world normal, and scaled about the world centre by the pulse.
     */
    private fun renderMeteorOverlayQuad(
        vertexConsumer: VertexConsumer,
        pose: PoseStack.Pose,
        shipToWorld: Matrix4dc,
        blockPos: BlockPos,
        quad: BakedQuad,
        face: Direction,
        center: Vector3d,
        localCenter: Vector3d,
        animationTime: Double
    ) {
        // Baked quad data holds 8 ints per vertex: position at 0..2, UV at 4..5
        val vertices = quad.m_111303_()
        val quadCenter = Vector3d()
        // A standard four-vertex quad holds 32 ints, giving 4.
        val vertexCount = vertices.size / 8

        for (vertexIndex in 0 until vertexCount) {
            val offset = vertexIndex * 8
            quadCenter.add(
                blockPos.m_123341_().toDouble() + Float.fromBits(vertices[offset]),
                blockPos.m_123342_().toDouble() + Float.fromBits(vertices[offset + 1]),
                blockPos.m_123343_().toDouble() + Float.fromBits(vertices[offset + 2])
            )
        }
        quadCenter.div(vertexCount.toDouble())
        val relativeQuadPosition = quadCenter.sub(localCenter)
        // Unequal weights per axis give neighbouring quads different phases, so they pulse out of
        // step.
        val spatialPhase = relativeQuadPosition.x * 0.73 +
            relativeQuadPosition.y * 1.17 +
            relativeQuadPosition.z * 1.91
        // |sin + cos| ranges from 0 to √2, so pulse ranges from 1.0 to about 1.031, with a period
        // of π / 0.12 ≈ 26 ticks.
        val pulse = 1.0 + abs(
            sin(animationTime * 0.12 + spatialPhase) +
                cos(animationTime * 0.12 + spatialPhase)
        ) * 0.022
        // Uses the quad's own face, rotated from ship space into world space, so the
        // null-direction quads get a normal too.
        val normal = shipToWorld.transformDirection(
            Vector3d(face.m_122429_().toDouble(), face.m_122430_().toDouble(), face.m_122431_().toDouble()),
            Vector3d()
        ).normalize()

        for (vertexIndex in 0 until vertexCount) {
            val offset = vertexIndex * 8
            val worldPos = shipToWorld.transformPosition(
                Vector3d(
                    blockPos.m_123341_().toDouble() + Float.fromBits(vertices[offset]),
                    blockPos.m_123342_().toDouble() + Float.fromBits(vertices[offset + 1]),
                    blockPos.m_123343_().toDouble() + Float.fromBits(vertices[offset + 2])
                ),
                Vector3d()
            ).add(Vector3d(normal).mul(0.005))
            // Scales the offset from the centre: with pulse 1.02, a vertex 10 blocks out moves to
            // 10.2.
            worldPos.sub(center).mul(pulse).add(center)
                vertexConsumer.m_252986_(pose.m_252922_(), worldPos.x.toFloat(), worldPos.y.toFloat(), worldPos.z.toFloat())
                .m_85950_(1f, 1f, 1f, 1f)
                .m_7421_(
                    Float.fromBits(vertices[offset + 4]),
                    Float.fromBits(vertices[offset + 5])
                )
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(LightTexture.FULL_BRIGHT)
                .m_252939_(pose.m_252943_(), normal.x.toFloat(), normal.y.toFloat(), normal.z.toFloat())
                .m_5752_()
        }
    }

    /**
     * Takes the direction from velocity when the speed exceeds 1e-6, otherwise from the change in
     * position since the last tick. A result whose squared length is not above 1e-6 leaves the
     * stored directions unchanged. The first valid direction also seeds previousDirection, so the
     * first frame's blend does not sweep.
     */
    private fun updateMeteorStateWorld(ship: ClientShip, state: MeteorVfxState) {
        val center = ship.worldAABB.center(Vector3d())
        val velocity = ship.velocity
        val speed = velocity.length()
        val direction = when {
            speed > 1.0E-6 -> velocity.normalize(Vector3d())
            state.hasLastPosition -> Vector3d(center).sub(state.lastPosition).normalize()
            else -> Vector3d()
        }

        if (direction.lengthSquared() > 1.0E-6) {
            if (state.hasDirection) {
                state.previousDirection.set(state.direction)
            } else {
                state.previousDirection.set(direction)
                state.hasDirection = true
            }
            state.direction.set(direction)
        }

        // Updated every tick, even when no direction was accepted.
        state.lastPosition.set(center)
        state.hasLastPosition = true
    }

    /**
     * Skips drawing if the trail shader is unavailable or no direction has been recorded. The
     * radius is the mean of the render and ship half-extent diagonals, with a minimum of 0.5; a
     * radius of 2 gives width 3.5 and length 12.
     */
    private fun renderMeteorTrail(
        ms: PoseStack,
        bufferSource: MultiBufferSource.BufferSource,
        ship: ClientShip,
        state: MeteorVfxState,
        center: Vector3d,
        partialTick: Float
    ) {
        if (ClockworkShaders.meteorTrail() == null || state.direction.lengthSquared() < 1.0E-6) return

        val shipExtents = ship.shipAABB?.extent(Vector3d()) ?: return
        val extents = ship.renderAABB.extent(Vector3d())
        val radius = ((extents.length() + shipExtents.length()) / 2.0).coerceAtLeast(0.5)
        val width = (radius * 1.75).toFloat()
        val length = (radius * 6.0).toFloat()
        val model = Minecraft.m_91087_().m_91304_().m_119422_(meteorTrailModelLocation)
        val vertexConsumer = bufferSource.m_6299_(ClockworkRenderTypes.METEOR_PLUME)
        // Blends the last two tick directions by the partial tick; if they cancel, as opposite
        // directions at 0.5 do, it falls back to the current direction.
        val direction = if (state.hasDirection) {
            val blended = Vector3d(state.previousDirection).lerp(state.direction, partialTick.toDouble())
            if (blended.lengthSquared() > 1.0E-6) blended.normalize() else Vector3d(state.direction)
        } else {
            Vector3d(state.direction)
        }
        // Turns the model's +Y axis onto the reverse of travel, so the trail extends behind the
        // meteor.
        val rotation = Quaternionf().rotationTo(
            0f,
            1f,
            0f,
            -direction.x.toFloat(),
            -direction.y.toFloat(),
            -direction.z.toFloat()
        )

        ms.m_85836_()
        ms.m_85837_(center.x, center.y, center.z)
        ms.m_252781_(rotation)
        ms.m_85841_(width, length, width)
        // Applied after scaling, so the offset is in model units and centres a unit-wide model on
        // the axis.
        ms.m_85837_(-0.5, 0.0, -0.5)
        Minecraft.m_91087_().m_91289_().m_110937_().m_111067_(
            ms.m_85850_(),
            vertexConsumer,
            null,
            model,
            1f,
            1f,
            1f,
            LightTexture.FULL_BRIGHT,
            OverlayTexture.f_118083_
        )
        ms.m_85849_()
    }

    /**
     * Scales the model so its 2.7774325-unit width fills twice each half-size; halfWidth 2.5 gives
     * 5 / 2.7774325 ≈ 1.80. The same model is drawn into the depth render type, which is ended
     * first, and then into the visible heat-shield type.
     */
    private fun renderHeatShield(
        ms: PoseStack,
        bufferSource: MultiBufferSource.BufferSource,
        centerX: Double,
        centerY: Double,
        centerZ: Double,
        halfWidth: Double,
        halfHeight: Double,
        halfDepth: Double,
        yaw: Float
    ) {
        val model = Minecraft.m_91087_().m_91304_().m_119422_(heatShieldModelLocation)
        val modelWidth = 2.7774325
        val scaleX = (halfWidth * 2.0 / modelWidth).toFloat()
        val scaleZ = (halfDepth * 2.0 / modelWidth).toFloat()
        val scaleY = (halfHeight * 2.0 / modelWidth).toFloat()
        ms.m_85836_()
        // Anchors the model at the bottom of the box rather than its centre.
        ms.m_85837_(centerX, centerY - halfHeight, centerZ)
        ms.m_85841_(scaleX, scaleY, scaleZ)
        // In stack order, a vertex is shifted by -0.5, turned by yaw, scaled per axis, and then
        // moved to the box bottom.
        ms.m_272245_(Quaternionf().rotationY(yaw), 0f, 0f, 0f)
        ms.m_85837_(-0.5, 0.0, -0.5)
        val depthBuffer = bufferSource.m_6299_(ClockworkRenderTypes.METEOR_SHIELD_DEPTH)
        Minecraft.m_91087_().m_91289_().m_110937_().m_111067_(
            ms.m_85850_(),
            depthBuffer,
            null,
            model,
            1f,
            1f,
            1f,
            LightTexture.FULL_BRIGHT,
            OverlayTexture.f_118083_
        )
        bufferSource.m_109912_(ClockworkRenderTypes.METEOR_SHIELD_DEPTH)
        val heatShieldRenderType = ClockworkRenderTypes.METEOR_HEAT_SHIELD
        val buffer = bufferSource.m_6299_(heatShieldRenderType)
        Minecraft.m_91087_().m_91289_().m_110937_().m_111067_(
            ms.m_85850_(),
            buffer,
            null,
            model,
            1f,
            1f,
            1f,
            LightTexture.FULL_BRIGHT,
            OverlayTexture.f_118083_
        )
        bufferSource.m_109912_(heatShieldRenderType)
        ms.m_85849_()
    }
}
