/*
 * Answers ground-shatter questions for an animation id from ERConfig's overrides map and
 * additional list.
 */
package com.er.config;

/**
 * Reads the ground-shatter section of {@link ERConfig}: per-animation overrides of authored
 * fractures and the animations that add one at contact.
 */
public final class GroundShatterConfig {
    private GroundShatterConfig() {}

    /** TRUE or FALSE when the animation's authored fracture is configured, null when it is not. */
    public static Boolean override(String animId) {
        String value = ERConfig.groundShatterOverrides().get(animId);
        // Anything other than true/false counts as unset, so a typo never suppresses a fracture.
        if ("true".equalsIgnoreCase(value)) return Boolean.TRUE;
        if ("false".equalsIgnoreCase(value)) return Boolean.FALSE;
        return null;
    }

    /** Whether the animation adds its own fracture at phase contact. */
    public static boolean additional(String animId) {
        // The id must equal a list entry exactly, with no trimming or case folding.
        return ERConfig.groundShatterAdditional().contains(animId);
    }
}
