// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a level of the (integrated) server;
// the particles it sends to clients are recorded.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    /** Stand-in record of every sendParticles call, in order. */
    public final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : getAllEntities()) {
            if (entity.getUUID().equals(id)) return entity;
        }
        return null;
    }

    /** Sends {@code count} particles spread by the offsets to the players around; returns the players reached. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        sentParticles.add(new SentParticles(particle, new Vec3(x, y, z), count, new Vec3(dx, dy, dz), speed));
        // Counts every player in this level at any distance, unlike Minecraft, which sends to and
        // counts only the players within range of the position.
        return (int) server.getPlayerList().getPlayers().stream().filter(player -> player.level() == this).count();
    }

    public record SentParticles(ParticleOptions particle, Vec3 position, int count, Vec3 spread, double speed) {}
}
