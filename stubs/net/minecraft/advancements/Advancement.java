// Stand-in for Minecraft's net.minecraft.advancements.Advancement: an advancement's criteria names.
package net.minecraft.advancements;

import java.util.List;

public record Advancement(List<String> criteria) {
}
