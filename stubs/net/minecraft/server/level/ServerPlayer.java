// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's player; its messages go to System.out.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        int permission = serverLevel().getServer().getPlayerList().isOp(this) ? 4 : 0;
        return new CommandSourceStack(this, serverLevel(), permission, this);
    }
}
