/*
 * Keeps client-side scenes for running infuser sequences, keyed by block position and sequence
 * start tick, and draws their energy effects every frame. track creates or refreshes a scene with
 * copies of the block entity's sequence and regions, prunes finished scenes, holds at most four by
 * displacing the one farthest from the camera, and starts a windup sound once. render drops scenes
 * that are gone, shares one surface vertex budget across scenes, and draws crackle, trail, beams,
 * gathering motes and a core spark before impact, then a rebound burst for 18 ticks after it. All
 * geometry goes through EnergyPen in camera-relative space, and positions on ships are mapped to
 * world space by worldPoint. The scene map and the level it belongs to are shared state, and both
 * are cleared whenever the level changes.
 */
package org.alrolio.clockwork.content.contraptions.phys.infuser

import com.mojang.blaze3d.vertex.PoseStack
import com.mojang.blaze3d.vertex.VertexConsumer
import net.minecraft.client.Minecraft
import net.minecraft.client.multiplayer.ClientLevel
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.core.BlockPos
import net.minecraft.world.phys.Vec3
import org.joml.Matrix4f
import org.joml.Vector3d
import org.alrolio.clockwork.ClockworkRenderTypes
import org.alrolio.clockwork.content.curiosities.tools.wanderwand.WanderwandItem
import org.alrolio.clockwork.util.EaseHelper
import org.alrolio.clockwork.util.render.RenderUtil
import org.alrolio.clockwork.util.render.SurfaceEffectPass
import org.alrolio.mod.common.getLoadedShipManagingPos
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Client-side rendering of running physics infuser animations.
 */
object InfuserEffects {

    /**
     * Cap on live scenes; once full, a newcomer only gets in if it is strictly closer to the
     * camera than the farthest scene.
     */
    private const val MAX_ACTIVE = 4
    /**
     * Surface vertices allowed per render call across all scenes; each scene's surface render
     * returns what it used, and once the remainder reaches zero, later scenes skip surfaces.
     */
    private const val MAX_SURFACE_VERTEX_BUDGET = 8192

    /**
     * A restarted sequence at the same block has a new start tick, so it gets its own scene
     * alongside the old one until that one is pruned.
     */
    private data class Key(val pos: BlockPos, val start: Long)
    /**
     * Insertion order is kept, so render draws scenes in the order they were added.
     */
    private val scenes = LinkedHashMap<Key, Scene>()

    /**
     * Windup loops are cancelled before dropping scenes so no sound outlives its scene; resetting
     * world makes the next track or render rebind to its level.
     */
    fun clear() {
        scenes.values.forEach { it.windup?.cancel() }
        scenes.clear()
        world = null
    }

    fun track(be: PhysicsInfuserBlockEntity) {
        // Only client levels produce effects; any other level returns without touching the map.
        val level = be.m_58904_() as? ClientLevel ?: return
        if (world !== level) {
            clear()
            world = level
        }
        val seq = be.sequence ?: return
        val age = seq.age(level.m_46467_())
        // No scene is created or refreshed for a sequence whose age has reached finished.
        if (age >= seq.finished) return
        val key = Key(be.m_58899_(), seq.startedAt)
        val scene = scenes[key] ?: run {
            // Finished scenes are pruned first so the cap counts only live ones.
            scenes.entries.removeIf { isFinished(level, it) }
            if (scenes.size >= MAX_ACTIVE) {
                val cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()
                val farthest = scenes.maxBy { it.value.center.m_82557_(cam) }
                // Don't displace a scene that is closer to the camera than the newcomer.
                val newcomer = worldPoint(level, be.m_58899_(), Vec3.m_82512_(be.m_58899_()))
                // On a tie in distance the newcomer loses; returning here skips the scene and its
                // sound entirely.
                if (newcomer.m_82557_(cam) >= farthest.value.center.m_82557_(cam)) return
                scenes.remove(farthest.key)?.windup?.cancel()
            }
            Scene(be, level).also { scenes[key] = it }
        }
        // Same key but a different block entity instance: the old windup was built for the old
        // instance, so it is cancelled and a fresh one may start below.
        if (scene.be !== be) {
            scene.windup?.cancel()
            scene.windup = null
            scene.be = be
        }
        // Every track call replaces the scene's sequence and regions with the results of copy().
        scene.animation = seq.copy()
        scene.regions = be.regions.map { it.copy() }
        // The loop starts once, only for unskipped sequences, between a warm-up age and impact;
        // e.g. at age 20 it starts when firstUse is false (20 ≥ 16) but waits until 48 when it is
        // true.
        val windupLoop = scene.windup == null && seq.skippedAt < 0 &&
                age >= (if (seq.firstUse) 48 else 16) &&
                age < seq.impact
        if (windupLoop) {
            val sound = InfuserWindupSound(be)
            Minecraft.m_91087_().m_91106_().m_120367_(sound)
            scene.windup = sound
        }
    }

    /**
     * Samples the core pose from directions running from the raised block centre to each region
     * seed's centre.
     */
    fun pose(
        be: PhysicsInfuserBlockEntity,
        age: Float,
        animation: InfuserSequence? = be.sequence,
        regions: List<InfuserRegion> = be.regions,
    ): InfuserVisuals.CorePose {
        if (animation == null) return InfuserVisuals.CorePose()
        val level = be.m_58904_() as? ClientLevel ?: return InfuserVisuals.CorePose()
        // Seeds are converted with worldToShip into the ship space of the block when a loaded ship
        // manages it, and are used as they are otherwise.
        val transform = level.getLoadedShipManagingPos(be.m_58899_())?.renderTransform?.worldToShip
        val base = Vec3.m_82512_(be.m_58899_()).m_82520_(0.0, animation.lift(age).toDouble(), 0.0)
        val directions = regions.map {
            val p = Vector3d(
                it.seed.m_123341_() + 0.5, it.seed.m_123342_() + 0.5, it.seed.m_123343_() + 0.5,
            )
            transform?.transformPosition(p)
            Vec3(p.x, p.y, p.z).m_82546_(base).m_82541_()
        }
        return InfuserVisuals.sample(animation, age, directions)
    }

    /**
     * Builds the core in block-local space (block corner + 0.5, 0.65 + lift, 0.5, plus the pose
     * offset), then maps it to world space.
     */
    private fun core(scene: Scene, level: ClientLevel, age: Float): Vec3 {
        val pose = pose(
            scene.be,
            age,
            scene.animation,
            scene.regions,
        )
        val local = Vec3.m_82528_(scene.be.m_58899_())
            .m_82520_(0.5, 0.65 + scene.animation.lift(age), 0.5)
            .m_82549_(pose.offset)
        return worldPoint(level, scene.be.m_58899_(), local)
    }

    fun render(ms: PoseStack, buffers: MultiBufferSource.BufferSource, camera: Vec3, partial: Float) {
        val mc = Minecraft.m_91087_()
        // With no client level, all scenes and sounds are dropped.
        val level = mc.f_91073_ ?: run {
            clear()
            return
        }
        if (world !== level) {
            clear()
            world = level
        }
        scenes.entries.removeIf { isGone(level, it) }
        var surfaceVertices = MAX_SURFACE_VERTEX_BUDGET
        for (scene in scenes.values) {
            val age = scene.animation.age(level.m_46467_(), partial)
            // Negative age means the sequence has not started yet.
            if (age < 0f) continue
            // Scenes beyond 160 blocks skip everything, including the surface tick.
            val faraway = worldPoint(level, scene.be.m_58899_(), Vec3.m_82512_(scene.be.m_58899_())).m_82557_(camera) > 160 * 160.0
            if (faraway) continue
            // The centre follows the block, which may move with a ship, until impact, and is
            // frozen at its last position afterwards.
            if (age < scene.animation.impact) {
                scene.center = worldPoint(level, scene.be.m_58899_(), Vec3.m_82512_(scene.be.m_58899_()))
            }
            scene.surfaces.tick(level, scene.regions, BlockPos.m_274446_(scene.center))
            if (surfaceVertices > 0) {
                surfaceVertices -= scene.surfaces.render(level, ms, buffers, camera, scene.regions, scene.animation, age, scene.center, surfaceVertices)
            }
            // Surface geometry is flushed before the energy buffer is drawn into.
            SurfaceEffectPass.endBatch(buffers)
            val pen = EnergyPen(ClockworkRenderTypes.energyBuffer(buffers), ms.m_85850_().m_252922_(), camera)
            val core = core(scene, level, age)
            if (age < scene.animation.impact) {
                crackle(pen, core, age, scene.animation)
                trail(pen, scene, level, age)
                connections(pen, scene, core, age)
                gathering(pen, core, age, scene.animation)
                val swell = EaseHelper.easeInExpo(InfuserVisuals.collapse(scene.animation, age))
                pen.spark(core, 0.25f + swell * 0.65f, 0.2f + swell * 0.8f)
            } else if (age - scene.animation.impact < 18f) {
                rebound(pen, core(scene, level, scene.animation.impact.toFloat()), age - scene.animation.impact)
            }
        }
    }

    /**
     * Bolt layout reseeds every 2 ticks, so bolts jump; in between, jerk dims alpha from 0.9 to
     * 0.65.
     */
    private fun crackle(pen: EnergyPen, core: Vec3, age: Float, animation: InfuserSequence) {
        val charge = animation.charge(age)
        val jerk = age % 2f
        // E.g. charge 0.5 gives 5 + 3 = 8 bolts, since 3.5 truncates to 3.
        val bolts = 5 + (charge * 7).toInt()
        repeat(bolts) { i ->
            val seed = (age / 2).toLong() * 811 + i * 31
            val angle = RenderUtil.rand01(seed) * PI * 2
            val reach = 0.5 + charge * 0.55
            val target = core.m_82520_(
                cos(angle) * reach,
                (RenderUtil.rand01(seed + 1) - 0.5) * 1.6,
                sin(angle) * reach,
            )
            val points = (0..6).map { n ->
                val progress = n / 6.0
                // Sideways wander is zero at both ends and peaks mid-bolt, up to ±0.2 on each
                // axis.
                val wander = sin(progress * PI) * 0.4
                core.m_165921_(target, progress).m_82520_(
                    (RenderUtil.rand01(seed + n * 3) - 0.5) * wander,
                    (RenderUtil.rand01(seed + n * 3 + 1) - 0.5) * wander,
                    (RenderUtil.rand01(seed + n * 3 + 2) - 0.5) * wander,
                )
            }
            pen.stroke(
                points,
                List(7) { 0.012f + charge * 0.008f },
                List(7) { n -> (1f - n / 7f) * (0.9f - jerk * 0.25f) },
            )
        }
    }

    private fun trail(pen: EnergyPen, scene: Scene, level: ClientLevel, age: Float) {
        // Eleven past core positions, 0.45 ticks apart and clamped at age 0, form a tail whose
        // last alpha is exactly zero.
        val points = (0..10).map { n -> core(scene, level, max(0f, age - n * 0.45f)) }
        pen.stroke(
            points,
            List(11) { n -> 0.08f * (1f - n / 11f) },
            List(11) { n -> 0.26f * (1f - n / 10f) },
        )
    }

    private fun connections(pen: EnergyPen, scene: Scene, core: Vec3, age: Float) {
        scene.regions.forEachIndexed { index, region ->
            val local = age - scene.animation.connection(index, scene.regions.size)
            if (local < 0f) return@forEachIndexed
            val target = Vec3.m_82512_(region.seed)
            val grow = local / 3f
            // The beam tip grows out to the seed centre over 3 ticks with an exponential ease-out.
            val end = core.m_165921_(target, EaseHelper.easeOutExpo(grow.coerceIn(0f, 1f)).toDouble())
            val span = end.m_82546_(core)
            // A zero-length span would leave no direction to normalize, so that beam is skipped
            // this frame.
            if (span.m_82556_() < 1e-8) return@forEachIndexed
            val dir = span.m_82541_()
            // The helper axis switches to X when the beam is nearly vertical, so the cross product
            // does not collapse.
            val across = dir.m_82537_(if (abs(dir.f_82480_) > 0.9) Vec3(1.0, 0.0, 0.0) else Vec3(0.0, 1.0, 0.0)).m_82541_()
            val up = dir.m_82537_(across).m_82541_()
            // Two segments per block, clamped to 16..48; e.g. a 5-block beam gets 16.
            val n = (span.m_82553_() * 2).toInt().coerceIn(16, 48)
            val charge = scene.animation.charge(age)
            // Jitter is blended between consecutive noise frames instead of stepping.
            val jitterFrame = floor(age * 0.75).toLong()
            val jitterBlend = InfuserSequence.smooth((age * 0.75 % 1).toFloat())
            fun noise(ix: Int, axis: Int): Double {
                // Seeds differ per beam, point and axis; the frame term moves on once per frame
                // step.
                val seed = index * 991L + ix * 37 + axis * 7919L
                val a = RenderUtil.rand01(seed + jitterFrame * 103)
                val b = RenderUtil.rand01(seed + (jitterFrame + 1) * 103)
                // Maps the blended noise from 0..1 to -1..1.
                return ((a + (b - a) * jitterBlend) - 0.5) * 2.0
            }
            val points = (0..n).map { i ->
                val progress = i / n.toDouble()
                val along = core.m_165921_(end, progress)
                // Amplitude peaks mid-beam and grows with the charge.
                val envelope = sin(progress * PI)
                val amplitude = envelope * (0.09 + charge * 0.24)
                val wave = sin(progress * 19 - age * 0.7) * 0.4
                along
                    .m_82549_(across.m_82490_(amplitude * (noise(i, 0) + wave)))
                    .m_82549_(up.m_82490_(amplitude * noise(i, 1)))
            }
            // "Breathing" width: energy packets that go down the beam (the axial pulse).
            val widths = (0..n).map { i ->
                val progress = i / n.toFloat()
                val packet = InfuserVisuals.beamPulse(local, progress)
                (0.025f + charge * 0.022f) * (1f + packet * 1.7f)
            }
            val alphas = (0..n).map { i ->
                val progress = i / n.toFloat()
                val packet = InfuserVisuals.beamPulse(local, progress)
                (0.65f + packet * 0.35f) * min(1f, local * 2f)
            }
            pen.stroke(points, widths, alphas)
            // The impact flash starts when the beam has fully grown (local 3) and lasts 9 ticks.
            val impact = local - 3f
            if (impact in 0f..9f) {
                val fade = exp(-impact * 0.5f)
                pen.spark(target, 0.2f + fade * 0.65f, fade)
                val radius = EaseHelper.easeOutExpo((impact / 9f).coerceIn(0f, 1f)) * 1.15
                // Eight rays in the plane across the beam, offset by the beam index in radians,
                // expand to a radius of 1.15 and fade out.
                repeat(8) { i ->
                    val ray = (i * PI / 4 + index).let { angle ->
                        across.m_82490_(cos(angle)).m_82549_(up.m_82490_(sin(angle)))
                    }
                    pen.stroke(
                        listOf(target.m_82549_(ray.m_82490_(radius * 0.6)), target.m_82549_(ray.m_82490_(radius))),
                        listOf(0.005f, 0.025f),
                        listOf(0f, (1f - impact / 9f) * 0.9f),
                    )
                }
            }
        }
    }

    private fun gathering(pen: EnergyPen, core: Vec3, age: Float, animation: InfuserSequence) {
        val charge = animation.charge(age)
        // The argument is 0 at charge 0.12 and 1 at charge 0.62.
        val presence = InfuserSequence.smooth((charge - 0.12f) / 0.5f)
        if (presence <= 0f) return
        val collapse = InfuserVisuals.collapse(animation, age)
        // Mote cycles stop advancing once the collapse begins.
        val emitEnd = animation.impact - InfuserVisuals.collapseDuration(animation)
        repeat(64) { i ->
            val cycle = InfuserVisuals.gatherCycle(min(age, emitEnd), i)
            val rise = sin(cycle * PI).toFloat()
            // Collapse lifts motes that are between cycles toward full presence.
            val alpha = presence * (rise + (1f - rise) * collapse)
            val position = core.m_82549_(InfuserVisuals.gatherPoint(animation, age, i))
            pen.spark(position, 0.018f + charge * 0.025f + collapse * 0.035f, alpha)
            // Only even motes, 32 of 64, get tracers.
            if (i % 2 != 0) return@repeat
            val tracer = ArrayList<Vec3>()
            for (n in 0 until 11) {
                val previousAge = age - n * 0.32f
                // The tracer stops at a point from an earlier mote cycle; e.g. i = 0 at age 53 is
                // in cycle 1, and n = 4 (age 51.72) is in cycle 0, so 4 points remain.
                val previousCycle = floor((previousAge + i * 17.13f) / 52f)
                val activeCycle = floor((min(age, emitEnd) + i * 17.13f) / 52f)
                // Points aged at or past emitEnd are never cut, so tracers stay whole during the
                // collapse.
                if (previousAge < emitEnd && previousCycle != activeCycle) break
                tracer += core.m_82549_(InfuserVisuals.gatherPoint(animation, previousAge, i))
            }
            pen.stroke(
                tracer,
                List(tracer.size) { n -> (0.012f + collapse * 0.035f) * (1f - n / tracer.size.toFloat()) },
                List(tracer.size) { n -> alpha * (1f - n / tracer.size.toFloat()).toDouble().pow(2.0).toFloat() },
            )
        }
    }

    private fun rebound(pen: EnergyPen, center: Vec3, after: Float) {
        // Fade falls quadratically to zero at 18 ticks after impact; blast decays exponentially.
        val fade = (1f - after / 18f).coerceIn(0f, 1f).pow(2)
        val blast = exp(-after * 0.9f)
        pen.spark(center, 0.35f + EaseHelper.easeOutExpo((after / 3f).coerceIn(0f, 1f)) * 1.8f, blast)
        // Forty directions: each turns by a fixed angle while y steps evenly from 0.975 to -0.975,
        // and ring keeps them at unit length.
        repeat(40) { i ->
            val angle = i * 2.399963
            val y = 1.0 - (i + .5) / 20.0
            val ring = sqrt(1.0 - y * y)
            val direction = Vec3(cos(angle) * ring, y, sin(angle) * ring)
            // Speed is fixed per ray index, between 0.65 and 1.25.
            val speed = 0.65 + RenderUtil.rand01(i * 31L) * 0.6
            val points = (0..6).map { n ->
                center.m_82549_(direction.m_82490_(InfuserVisuals.burstRadius(max(0f, after - n * 0.27f)) * speed))
            }
            pen.stroke(
                points,
                List(7) { n -> (0.055f + blast * 0.06f) * (1f - n / 7f) },
                List(7) { n -> fade * (1f - n / 6f) },
            )
            pen.spark(points[0], 0.04f * fade, fade)
        }
    }

    private fun worldPoint(level: ClientLevel, pos: BlockPos, point: Vec3): Vec3 {
        // Returns the point unchanged when no loaded ship manages the block.
        val ship = level.getLoadedShipManagingPos(pos) ?: return point
        val p = ship.renderTransform.shipToWorld
            .transformPosition(Vector3d(point.f_82479_, point.f_82480_, point.f_82481_))
        return Vec3(p.x, p.y, p.z)
    }

    /**
     * Used by track; a scene at exactly its finished age counts as finished here.
     */
    private fun isFinished(level: ClientLevel, entry: MutableMap.MutableEntry<Key, Scene>) =
        entry.value.animation.age(level.m_46467_()) >= entry.value.animation.finished

    /**
     * Used by render, where age must pass finished, or m_58901_() must be true before impact.
     */
    private fun isGone(level: ClientLevel, entry: MutableMap.MutableEntry<Key, Scene>) =
        entry.value.animation.age(level.m_46467_()).let {
            it > entry.value.animation.finished ||
                entry.value.be.m_58901_() && it < entry.value.animation.impact
        }

    /**
     * Draws into one vertex consumer with the current pose matrix; every position is first made
     * relative to the camera.
     */
    private class EnergyPen(val vc: VertexConsumer, val matrix: Matrix4f, val camera: Vec3) {
        /**
         * Widths and alphas give one value per point; fewer than two points draw nothing.
         */
        fun stroke(points: List<Vec3>, widths: List<Float>, alphas: List<Float>) {
            if (points.size < 2) return
            val rel = points.map { it.m_82546_(camera) }
            // Bloom → core → hot filament: three nested passes in different tones.
            InfuserRibbon.draw(
                vc,
                matrix,
                rel,
                widths.map { it * 3.2f },
                alphas.map { it * 0.19f },
                0.6f,
                0.34f,
                0.86f,
            )
            // The middle pass is the core at the given width and 0.8 alpha; the last is a thin
            // bright filament at 0.3 width and full alpha.
            InfuserRibbon.draw(vc, matrix, rel, widths, alphas.map { it * 0.8f }, 0.765f, 0.627f, 0.89f)
            InfuserRibbon.draw(vc, matrix, rel, widths.map { it * 0.3f }, alphas, 0.98f, 0.88f, 1f)
        }

        /**
         * Draws a camera-facing disc as two rings of quads with a constant tint.
         */
        fun spark(center: Vec3, size: Float, alpha: Float) {
            if (size <= .001f || alpha <= .001f) return
            val rel = center.m_82546_(camera)
            val facing = rel.m_82541_()
            // When the spark is straight above or below the camera the cross product vanishes, so
            // X is used instead.
            val base = facing.m_82537_(Vec3(0.0, 1.0, 0.0)).let {
                if (it.m_82556_() < 1e-8) Vec3(1.0, 0.0, 0.0) else it
            }.m_82541_()
            val side = base.m_82490_(size.toDouble())
            val up = base.m_82537_(facing).m_82541_().m_82490_(size.toDouble())
            // Large sparks get 16 segments and small ones 8.
            val stops = if (size > .25f) 16 else 8
            // opacity falls off from the centre to the rim
            val rings = floatArrayOf(0f, .28f, 1f)
            val tones = floatArrayOf(1f, .38f, 0f)
            for (r in 0 until rings.lastIndex) {
                repeat(stops) { i ->
                    val a = i * PI * 2 / stops
                    val b = (i + 1) * PI * 2 / stops
                    vertex(rel, side, up, alpha, rings[r], a, tones[r])
                    vertex(rel, side, up, alpha, rings[r + 1], a, tones[r + 1])
                    vertex(rel, side, up, alpha, rings[r + 1], b, tones[r + 1])
                    vertex(rel, side, up, alpha, rings[r], b, tones[r])
                }
            }
        }

        /**
         * Texture coordinates are fixed at the centre, so the shape comes only from position and
         * alpha.
         */
        private fun vertex(rel: Vec3, side: Vec3, up: Vec3, alpha: Float, radius: Float, angle: Double, tone: Float) {
            val position = rel.m_82549_(side.m_82490_(cos(angle) * radius)).m_82549_(up.m_82490_(sin(angle) * radius))
            vc.m_252986_(matrix, position.f_82479_.toFloat(), position.f_82480_.toFloat(), position.f_82481_.toFloat())
                .m_85950_(0.88f, 0.73f, 1f, (alpha * tone).coerceIn(0f, 1f))
                .m_7421_(0.5f, 0.5f)
                .m_5752_()
        }
    }

    private class Scene(var be: PhysicsInfuserBlockEntity, level: ClientLevel) {
        /**
         * Requires a sequence at construction, which track checks before creating a scene.
         */
        var animation: InfuserSequence = be.sequence!!.copy()
        var regions: List<InfuserRegion> = be.regions.map { it.copy() }
        /**
         * Surfaces are built once from the selection and the first regions; later regions reach
         * them only through tick and render.
         */
        val surfaces = InfuserSurfaces(WanderwandItem.readAABBSetFromNBT(be.selection).toList(), regions)
        var center: Vec3 = worldPoint(level, be.m_58899_(), Vec3.m_82512_(be.m_58899_()))
        var windup: InfuserWindupSound? = null
    }

    /**
     * Level the current scenes belong to; a different level clears them all.
     */
    private var world: ClientLevel? = null
}
