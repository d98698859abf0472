// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player, with its
// advancement progress; its messages go to System.out.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements(this);

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        this.server = level.getServer();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    /** As the game's health packet: the client's copy of this player takes the server's health. */
    @Override
    public void tick() {
        super.tick();
        net.minecraft.client.player.LocalPlayer local = net.minecraft.client.Minecraft.getInstance().player;
        if (local != null && local.getUUID().equals(getUUID())) local.setHealth(getHealth());
    }

    public CommandSourceStack createCommandSourceStack() {
        // Every operator gets level 4 in this stub, unlike Minecraft, which uses the level stored
        // with each operator.
        int permission = serverLevel().getServer().getPlayerList().isOp(this) ? 4 : 0;
        return new CommandSourceStack(this, serverLevel(), permission, this);
    }
}
