// Stand-in for Minecraft's net.minecraft.world.level.Level: game time, the entities in a world (blocks
// placed are full cubes that only rays meet; movement meets only entities), its random, and the sounds and
// particles made in it, recorded instead of played.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;
    /** Stand-in record of every sound played in this level, in order. */
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    /** Stand-in record of every particle added in this level, in order. */
    public final List<AddedParticle> addedParticles = new ArrayList<>();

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

    public RandomSource getRandom() {
        return random;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.INTEGRATED;
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    // NeoForge's EntityJoinLevelEvent can veto the entity.
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entity.level() != this) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) {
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

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (entity != except && !entity.isRemoved() && entity.getBoundingBox().intersects(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) found.add(typed);
            }
        }
        return found;
    }

    /** Shapes of the solid entities (those that can be collided with) a mover's box would meet. */
    public List<VoxelShape> getEntityCollisions(Entity mover, AABB box) {
        List<VoxelShape> shapes = new ArrayList<>();
        // Only each entity's canBeCollidedWith is checked here, unlike Minecraft, which also skips
        // spectators, asks the mover's canCollideWith and returns nothing for a near-zero box.
        for (Entity entity : getEntities(mover, box.inflate(1.0E-7), Entity::canBeCollidedWith)) {
            shapes.add(Shapes.create(entity.getBoundingBox()));
        }
        return shapes;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // This stub only stores the state: no neighbour updates, and clip treats every stored
        // state as a full cube, unlike Minecraft, where the shape depends on the state.
        return blocks.put(pos, state) != state;
    }

    /** A ray stops on the nearest placed block's face it enters; otherwise it runs its full length. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 to = context.getTo();
        Vec3 from = context.getFrom();
        BlockHitResult hit = BlockHitResult.miss(to, nearest(to.subtract(from)), BlockPos.containing(to));
        double best = Double.MAX_VALUE;
        for (BlockPos pos : blocks.keySet()) {
            AABB box = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
            Vec3 at = box.clip(from, to).orElse(null);
            if (at != null && at.distanceToSqr(from) < best) {
                best = at.distanceToSqr(from);
                Direction face = on(at.y, box.maxY) ? Direction.UP : on(at.y, box.minY) ? Direction.DOWN
                        : on(at.x, box.maxX) ? Direction.EAST : on(at.x, box.minX) ? Direction.WEST
                        : on(at.z, box.maxZ) ? Direction.SOUTH : Direction.NORTH;
                hit = new BlockHitResult(at, face, pos, false);
            }
        }
        return hit;
    }

    private static boolean on(double at, double face) {
        return Math.abs(at - face) < 1.0E-7;
    }

    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x);
        double ay = Math.abs(v.y);
        double az = Math.abs(v.z);
        if (ay >= ax && ay >= az) return v.y > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return v.x > 0 ? Direction.EAST : Direction.WEST;
        return v.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** A sound for everyone near the point except {@code except}; recorded. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        // This stub only records the sound and ignores except, unlike Minecraft, which plays it or
        // sends it to nearby players other than except.
        playedSounds.add(new PlayedSound(sound, source, new Vec3(x, y, z), volume, pitch));
    }

    /** A sound heard only on this client; recorded. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        playedSounds.add(new PlayedSound(sound, source, new Vec3(x, y, z), volume, pitch));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        addParticle(particle, false, x, y, z, dx, dy, dz);
    }

    public void addParticle(ParticleOptions particle, boolean force, double x, double y, double z, double dx,
                            double dy, double dz) {
        // This stub records on either side and drops force, unlike Minecraft, where a server level
        // shows nothing and only a client level renders particles.
        addedParticles.add(new AddedParticle(particle, new Vec3(x, y, z), new Vec3(dx, dy, dz)));
    }

    // One game tick: time advances, then every entity still present ticks (inside NeoForge's
    // EntityTickEvent.Pre/Post); removed ones leave.
    public void tick() {
        // Minecraft's ServerLevel.tick takes a BooleanSupplier and also runs blocks, weather and
        // chunks; this stub only advances time and ticks entities.
        gameTime++;
        entities.values().removeIf(Entity::isRemoved);
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.isRemoved()) {
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity));
                entity.tick();
                NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            }
        }
        entities.values().removeIf(Entity::isRemoved);
    }

    public record PlayedSound(SoundEvent sound, SoundSource source, Vec3 position, float volume, float pitch) {}

    public record AddedParticle(ParticleOptions particle, Vec3 position, Vec3 velocity) {}
}
