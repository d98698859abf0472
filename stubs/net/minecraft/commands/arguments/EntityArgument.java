// Stand-in for Minecraft's EntityArgument: an entity selector argument (@s, @p, @a, @e or a player
// name), resolved against the command's source when the command runs.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final DynamicCommandExceptionType NO_ENTITY =
            new DynamicCommandExceptionType(token -> new LiteralMessage("No entity was found: " + token));

    /** The selector as typed. */
    public record Selector(String token) {}

    private EntityArgument() {}

    public static EntityArgument entities() { return new EntityArgument(); }

    @Override
    public Selector parse(StringReader reader) { return new Selector(reader.readUnquotedString()); }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String token = context.getArgument(name, Selector.class).token();
        CommandSourceStack source = context.getSource();
        List<Entity> found = new ArrayList<>();
        List<ServerPlayer> players = source.getServer().getPlayerList().getPlayers();
        // Checks no permission, unlike Minecraft, which requires level 2 to use a selector.
        switch (token) {
            case "@s" -> { if (source.getEntity() != null) found.add(source.getEntity()); }
            case "@a" -> found.addAll(players);
            // Measures from the source entity, or gives 0 for every player when there is none,
            // unlike Minecraft, which measures from the source's position.
            case "@p" -> players.stream().min((a, b) -> Double.compare(distance(source, a), distance(source, b)))
                    .ifPresent(found::add);
            // Searches only the source's level, unlike Minecraft's @e, which searches every level.
            case "@e" -> source.getLevel().getAllEntities().forEach(e -> { if (e.isAlive()) found.add(e); });
            default -> players.stream().filter(p -> p.getName().getString().equals(token)).forEach(found::add);
        }
        if (found.isEmpty()) throw NO_ENTITY.create(token);
        return found;
    }

    private static double distance(CommandSourceStack source, Entity entity) {
        return source.getEntity() == null ? 0 : source.getEntity().position().distanceTo(entity.position());
    }
}
