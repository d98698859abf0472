// Stand-in for Minecraft's net.minecraft.world.level.Level: game time and the entities in a world.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.isClientSide = isClientSide;
    }

    @Override
    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entity.level() != this) {
            return false;
        }
        entities.put(entity.getId(), entity);
        return true;
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    // One game tick: time advances, then every entity still present ticks; removed ones leave.
    public void tick() {
        gameTime++;
        entities.values().removeIf(Entity::isRemoved);
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }
}
