// Stand-in for Minecraft's net.minecraft.server.commands.GiveCommand: /give <targets> <item> (permission 2);
// with no inventory stood in, the stack goes into each target's main hand.
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class GiveCommand {
    private GiveCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Unlike Minecraft's /give, this takes no count and no item components, and the targets
        // may be any entities, of which non-players are skipped.
        dispatcher.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", EntityArgument.entities())
                        .then(Commands.argument("item", StringArgumentType.word()).executes(ctx -> {
                            ResourceLocation id = ResourceLocation.tryParse(StringArgumentType.getString(ctx, "item"));
                            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                                ctx.getSource().sendFailure(Component.literal("Unknown item '" + id + "'"));
                                return 0;
                            }
                            int given = 0;
                            for (Entity target : EntityArgument.getEntities(ctx, "targets")) {
                                if (!(target instanceof Player player)) continue;
                                player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(BuiltInRegistries.ITEM.get(id)));
                                ctx.getSource().sendSuccess(() -> Component.literal("Gave 1 [" + id + "] to "
                                        + player.getName().getString()), true);
                                given++;
                            }
                            return given;
                        }))));
    }
}
