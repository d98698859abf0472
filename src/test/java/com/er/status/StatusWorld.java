/*
 * Starts a server whose first player serves as the attacker. Tests can add named players, advance
 * ticks and run commands as the attacker, with the feedback text collected in said. They can also
 * count the particle sends the level recorded. Closing stops the server only while it runs, so
 * try-with-resources ends every test's server.
 */
package com.er.status;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.loading.FMLLoader;

/** A started stand-in world for the status tests: players, ticks and commands with their feedback. */
final class StatusWorld implements AutoCloseable {
    final MinecraftServer server = FMLLoader.startServer("Attacker");
    final ServerLevel level = server.overworld();
    /**
     * The attacker is the player the server was started with, which is always the first entry in
     * the list.
     */
    final ServerPlayer attacker = server.getPlayerList().getPlayers().get(0);
    final List<String> said = new ArrayList<>();

    ServerPlayer player(String name) {
        return server.getPlayerList().placeNewPlayer(name);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) FMLLoader.tick(server);
    }

    int run(String command, int permission) throws Exception {
        // Each feedback message's text is appended to said. The permission level decides which
        // commands the dispatcher accepts from this source.
        CommandSourceStack source = new CommandSourceStack(m -> said.add(m.getString()), level, permission, attacker);
        // Returns the dispatcher's result count. The tests expect 1 from a successful erstatus
        // command.
        return server.getCommands().getDispatcher().execute(command, source);
    }

    /** Particle sends of {@code type} with {@code count} particles (a proc burst sends 20). */
    long sent(ParticleOptions type, int count) {
        // Type is compared by identity and count exactly, so a send of the same type with a
        // different count is not counted.
        return level.sentParticles.stream().filter(p -> p.particle() == type && p.count() == count).count();
    }

    @Override
    public void close() {
        // The check keeps a server that is already stopped from being stopped a second time.
        if (server.isRunning()) FMLLoader.stopServer(server);
    }
}
