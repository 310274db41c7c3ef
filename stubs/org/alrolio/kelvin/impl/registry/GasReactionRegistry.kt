// Stand-in for the Kelvin gas library (org.alrolio.kelvin): small working replacement, called members only.
package org.alrolio.kelvin.impl.registry

import org.alrolio.kelvin.api.recipe.GasBaseRecipe

object GasReactionRegistry {
    /** The library's gas reactions, in registration order. */
    @JvmField
    val REACTIONS: MutableList<GasBaseRecipe> = ArrayList()
}
