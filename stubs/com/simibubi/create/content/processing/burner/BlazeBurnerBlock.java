// Stand-in for Create (com.simibubi.create): called members only.
package com.simibubi.create.content.processing.burner;

/** Only the heat levels are used. */
public class BlazeBurnerBlock {
    public enum HeatLevel {
        NONE, SMOULDERING, FADING, KINDLED, SEETHING;

        public boolean isAtLeast(HeatLevel other) { return ordinal() >= other.ordinal(); }
    }
}
