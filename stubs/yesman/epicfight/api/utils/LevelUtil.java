// Stand-in for Epic Fight's yesman.epicfight.api.utils.LevelUtil: level effects of attacks (ground slam fractures).
package yesman.epicfight.api.utils;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LevelUtil {
    /** Stand-in record of the centre of every fracture made, in order. */
    public static final List<Vec3> FRACTURES = new ArrayList<>();

    private LevelUtil() {}

    /**
     * Cracks the ground in a circle of the radius around center: without block physics here, the
     * fracture shows as dust particles along the ring (and at the center) on a server level.
     * Returns whether anything was fractured.
     */
    public static boolean circleSlamFracture(LivingEntity caster, Level level, Vec3 center, double radius,
            boolean noSound, boolean noParticle, boolean hurtEntities) {
        // This stub ignores caster, noSound and hurtEntities and changes no block, unlike Epic
        // Fight, whose slam reshapes the ground blocks.
        if (!(level instanceof ServerLevel server) || radius <= 0.0) return false;
        FRACTURES.add(center);
        if (!noParticle) {
            int points = Math.max(8, (int) Math.ceil(radius * 8));
            for (int i = 0; i < points; i++) {
                double angle = 2.0 * Math.PI * i / points;
                server.sendParticles(ParticleTypes.CLOUD, center.x + Math.cos(angle) * radius, center.y,
                        center.z + Math.sin(angle) * radius, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        return true;
    }
}
