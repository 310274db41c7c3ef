// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.processing.recipe;

import com.simibubi.create.content.processing.burner.BlazeBurnerBlock.HeatLevel;

public enum HeatCondition {
    NONE(0xFFFFFF), HEATED(0xE88300), SUPERHEATED(0x5C93E8);

    private final int color;

    HeatCondition(int color) { this.color = color; }

    /** Whether a burner at this level meets the condition. */
    public boolean testBlazeBurner(HeatLevel level) {
        return switch (this) {
            case NONE -> true;
            case HEATED -> level != HeatLevel.NONE && level != HeatLevel.SMOULDERING;
            case SUPERHEATED -> level == HeatLevel.SEETHING;
        };
    }

    /** The burner level drawn for this condition in JEI. */
    public HeatLevel visualizeAsBlazeBurner() {
        return switch (this) {
            case NONE -> HeatLevel.NONE;
            case HEATED -> HeatLevel.KINDLED;
            case SUPERHEATED -> HeatLevel.SEETHING;
        };
    }

    public String getTranslationKey() { return "recipe.heat_requirement." + name().toLowerCase(java.util.Locale.ROOT); }

    public int getColor() { return color; }
}
