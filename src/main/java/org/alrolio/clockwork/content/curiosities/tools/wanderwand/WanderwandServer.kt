package org.alrolio.clockwork.content.curiosities.tools.wanderwand

import net.minecraft.world.entity.player.Player
import net.minecraft.world.phys.Vec3
import java.util.UUID

/**
 * Server side of the wand's rope ride. Jumping next to the rope of the held wand grabs it; the
 * rider then slides along it under gravity, hanging below the rope, until it jumps again (letting
 * go with a hop), reaches an end, hits something or puts the wand away.
 */
object WanderwandServer {
    /** How far below the rope the rider's feet hang. */
    private const val HANG = 1.9
    /** How close the rider's hands must be to the rope to grab it. */
    private const val GRAB_RANGE = 1.5
    /** The upward kick of letting go by jumping, the same as a normal jump. */
    private const val JUMP_BOOST = 0.42

    /**
     * target is the hang point of the last tick, used to find how far the rope moved.
     */
    private class Ride(val from: WandAnchor, val to: WandAnchor, var parameter: Double, var target: Vec3) {
        var speed = 0.0
    }

    /**
     * Entries leave only through a jumping let-go or release.
     */
    private val riders = HashMap<UUID, Ride>()

    /** The jump key, sent by the client: lets go of the rope, or grabs the held wand's rope. */
    fun jump(player: Player?) {
        player ?: return
        // A rider's jump always lets go and never grabs again in the same press.
        if (riders.remove(player.uuid) != null) {
            letGo(player, JUMP_BOOST)
            return
        }
        val (from, to) = WanderwandItem.held(player)?.let(WanderwandItem::rope) ?: return
        val curve = WandRopeCurve.between(player.level(), from, to) ?: return
        // The hands are HANG above the feet, the same offset the ride hangs the rider below the
        // rope.
        val hands = player.position().add(0.0, HANG, 0.0)
        val parameter = curve.nearest(hands)
        if (curve.point(parameter).distanceTo(hands) > GRAB_RANGE) return
        // Seeded at the grab point, so the first tick's motion is only the slide.
        riders[player.uuid] = Ride(from, to, parameter, curve.point(parameter).add(0.0, -HANG, 0.0))
        player.fallDistance = 0f
    }

    /** One server tick of [player]'s ride; it ends once no hand holds a wand. */
    fun tick(player: Player) {
        val ride = riders[player.uuid] ?: return
        val level = player.level()
        val curve = WandRopeCurve.between(level, ride.from, ride.to)
        // Putting the wand away or losing an anchor's ship ends the ride.
        if (WanderwandItem.held(player) == null || curve == null) return release(player)
        val step = WandRopeSlidePhysics.step(curve, ride.parameter, ride.speed)
        ride.parameter = step.parameter
        ride.speed = step.speed
        // The rope may hang from a moving ship; its motion is passed on to the rider.
        val target = curve.point(step.parameter).add(0.0, -HANG, 0.0)
        // Slide plus any movement of the rope's ship since the last tick.
        val motion = target.subtract(ride.target)
        ride.target = target
        val velocity = WandRopeSlidePhysics.follow(player.position(), player.deltaMovement, target, motion)
        val clear = WandRopeSlidePhysics.clearSweep(player.boundingBox, velocity) { level.noCollision(player, it) }
        // Checked after the velocity is computed but before it is applied, so a blocked move is
        // never made.
        if (step.finished || !clear) return release(player)
        player.deltaMovement = velocity
        player.fallDistance = 0f
        // Marked so the new movement is sent to the player's client.
        player.hurtMarked = true
    }

    private fun release(player: Player) {
        riders.remove(player.uuid)
        letGo(player, 0.0)
    }

    /**
     * With a boost of 0 the rider keeps its current motion and only the fall distance is cleared.
     */
    private fun letGo(player: Player, boost: Double) {
        player.deltaMovement = player.deltaMovement.add(0.0, boost, 0.0)
        player.fallDistance = 0f
        player.hurtMarked = true
    }
}
