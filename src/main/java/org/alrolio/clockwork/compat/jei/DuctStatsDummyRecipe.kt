/*
 * Describes one gas-producing block for JEI's duct stats page: the block, the gas id, how it
 * produces the gas and under what condition, with a language key for each method and type for
 * display.
 */
package org.alrolio.clockwork.compat.jei

import mezz.jei.api.recipe.RecipeType
import net.minecraft.network.chat.Component
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block
import org.alrolio.clockwork.ClockworkMod

/** A JEI entry: [block] produces the gas of id `info.first` in the way `info.second` tells. */
class DuctStatsDummyRecipe(val block: Block, val info: Pair<ResourceLocation, Info>) {

    class Info(val method: Method, val type: Type, val condition: Component = Component.m_237119_())

    enum class Method(val langKey: String) {
        BOILING("vs_clockwork.jei.gas_production.method.boiling"),
    }

    enum class Type(val langKey: String) {
        ACTIVE("vs_clockwork.jei.gas_production.type.active"),
    }

    companion object {
        /**
         * Entries added under this type appear in the category registered with the same type.
         */
        @JvmField
        val DUCT_STATS_DUMMY_TYPE: RecipeType<DuctStatsDummyRecipe> =
            RecipeType.create(ClockworkMod.MOD_ID, "duct_stats", DuctStatsDummyRecipe::class.java)
    }
}
