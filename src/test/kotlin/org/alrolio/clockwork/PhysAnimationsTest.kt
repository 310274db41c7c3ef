package org.alrolio.clockwork

import net.createmod.catnip.render.SuperByteBuffer
import net.minecraft.client.animation.AnimationDefinition
import net.minecraft.world.phys.Vec3
import org.alrolio.clockwork.content.contraptions.phys.bearing.PhysBearingAnimations
import org.alrolio.clockwork.content.contraptions.phys.infuser.PhysicsInfuserAnimationTest
import org.alrolio.clockwork.content.contraptions.phys.infuser.PhysicsInfuserAnimations
import org.alrolio.clockwork.util.ClockworkAnimationUtils
import org.alrolio.clockwork.util.render.TransformData
import org.joml.Matrix4f
import org.joml.Quaternionf
import org.joml.Vector3f
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PhysAnimationsTest {

    private val utils = ClockworkAnimationUtils()
    /**
     * sin 45° = √2 / 2.
     */
    private val s = 0.70710677f
    private fun near(expected: Vector3f, actual: Vector3f) = assertTrue(expected.distance(actual) < 1e-4f, "$expected != $actual")

    /** Where the bone's channels at [time] put a point one block east of the pivot (0.5, 0, 0.5). */
    private fun moved(anim: AnimationDefinition?, bone: String, time: Float): Vector3f {
        val partial = SuperByteBuffer()
        utils.applyAnimationToPartial(partial, anim!!, bone, Vec3(0.0, 0.0, 0.0), time)
        // Turning this point shows rotation about the pivot as well as translation.
        return partial.transforms.transformPosition(Vector3f(1.5f, 0f, 0.5f))
    }

    @Test
    fun `keyed degrees, pixels and relative scales turn, move and size a model part`() {
        // Closing starts with the west wing at 135 degrees about z and the attacher 3 pixels up.
        near(Vector3f(0.5f - s, s, 0.5f), moved(PhysBearingAnimations.closing, "westWing", 0f))
        // 3 pixels is 3/16 of a block.
        near(Vector3f(1.5f, 3f / 16, 0.5f), moved(PhysBearingAnimations.closing, "attacher", 0f))
        // The assembler frame swings to -225 degrees about y at 12; the zap rises 15 pixels.
        near(Vector3f(0.5f - s, 0f, 0.5f - s), moved(PhysicsInfuserAnimationTest.assembler, "frame", 12f))
        near(Vector3f(1.5f, 15f / 16, 0.5f), moved(PhysicsInfuserAnimationTest.assembler, "zap", 10f))
        // Scale keys are relative to 1: halfway from 0 to 1 halves the part.
        near(Vector3f(1f, 0f, 0.5f), moved(PhysicsInfuserAnimationTest.assembler, "vortex", 23.5f))
        near(Vector3f(0.5f + 0.1309f, 0f, 0.5f), moved(PhysicsInfuserAnimations.assemble, "vortex", 8f))
    }

    @Test
    fun `a bone's rotation and position move a TransformData as they move a model part`() {
        val transform = TransformData(Vector3f(), Quaternionf())
        val partial = SuperByteBuffer()
        // The infuser frame rests at -45 degrees about y and, past its last key, 0.1 pixel up; pivot off the origin.
        val pivot = Vec3(1.0, 2.0, 3.0)
        utils.applyAnimationToTransform(transform, PhysicsInfuserAnimations.assemble!!, "frame", pivot, 9.8f)
        utils.applyAnimationToPartial(partial, PhysicsInfuserAnimations.assemble!!, "frame", pivot, 9.8f)
        // The offset is applied before the rotation. Checking an arbitrary point shows this
        // matches the partial's transform.
        val pose = Matrix4f().rotation(transform.rotation).translate(transform.offset)
        near(partial.transforms.transformPosition(Vector3f(-4f, 0.5f, 7f)), pose.transformPosition(Vector3f(-4f, 0.5f, 7f)))
        // The pivot centre does not move under the rotation, so it is only lifted 0.1 pixel.
        near(Vector3f(1.5f, 2f + 0.1f / 16, 3.5f), pose.transformPosition(Vector3f(1.5f, 2f, 3.5f)))
    }
}
