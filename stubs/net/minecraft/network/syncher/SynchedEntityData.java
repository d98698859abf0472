// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: an entity's values kept in
// step with clients; the stand-in host syncs nothing, the builder is what entity types define into.
package net.minecraft.network.syncher;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    public static class Builder {
        /**
         * Keeps nothing in this stub, unlike Minecraft's builder, which records the entity and the
         * values defined into it.
         */
        public Builder(Entity entity) {
        }
    }
}
