// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: one overworld, its players,
// commands, recipes and advancements.
package net.minecraft.server;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RecipeManager recipes = new RecipeManager();
    private boolean pvp = true;
    private int tickCount;
    private volatile boolean running = true;

    public MinecraftServer() {
        // The data packs load as the server starts, against the mod list as it stands then.
        advancements.apply(SimpleJsonResourceReloadListener.scanDirectory("advancement"));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The data packs' recipes, read when first asked for (the serializers are registered by then). */
    public RecipeManager getRecipeManager() {
        if (recipes.getRecipes().isEmpty()) recipes.apply(SimpleJsonResourceReloadListener.scanDirectory("recipe"));
        return recipes;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INTEGRATED;
    }

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isRunning() {
        return running;
    }

    public void halt(boolean waitForShutdown) {
        // The flag is ignored in this stub; Minecraft's halt also waits for the server thread to
        // finish when it is true.
        running = false;
    }
}
