/*
 * Shows the gas crafter's block model in JEI through the shared AnimatedModel drawing.
 */
package org.alrolio.clockwork.compat.jei.animated_blocks

class AnimatedGasCrafter : AnimatedModel(blockModel("gas_crafter"))
