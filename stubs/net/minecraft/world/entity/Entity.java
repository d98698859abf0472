// Stand-in for Minecraft's net.minecraft.world.entity.Entity: id, UUID, level, type, position, box,
// rotation, motion, collision-checked movement, fire, passengers, persistent data and removal.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.core.Direction;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private int id = NEXT_ID.incrementAndGet();
    private final EntityType<?> type;
    private Level level;
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private Vec3 position = Vec3.ZERO;
    private AABB bb;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private Pose pose = Pose.STANDING;
    private boolean sprinting;
    private Entity vehicle;
    private int remainingFireTicks;
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    public int tickCount;
    public int invulnerableTime;
    public boolean hurtMarked;
    public boolean noPhysics;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.bb = getDimensions(Pose.STANDING).makeBoundingBox(position);
        defineSynchedData(new SynchedEntityData.Builder(this));
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public int getId() {
        return id;
    }

    /** The id the server gave this entity (a client copy takes its server entity's id). */
    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    /** The height {@code scale} of the way up the box (0 feet, 1 top). */
    public double getY(double scale) {
        return position.y + getBbHeight() * scale;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = getDimensions(getPose()).makeBoundingBox(position);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        setPos(getX(), getY(), getZ());
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public float getBbWidth() {
        return getDimensions(getPose()).width();
    }

    public float getBbHeight() {
        return getDimensions(getPose()).height();
    }

    public float getEyeHeight() {
        return getDimensions(getPose()).eyeHeight();
    }

    public Vec3 getEyePosition() {
        return position.add(0, getEyeHeight(), 0);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    // The stand-in world has no fluids or blocks to climb.
    public boolean isInWater() {
        return false;
    }

    public boolean isInLava() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    /** Whether other entities' movement collides with this one (boats, shulkers); none here. */
    public boolean canBeCollidedWith() {
        return false;
    }

    /** Teams decide alliance; the stand-in host has no teams. */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public boolean startRiding(Entity vehicle) {
        // Refuses while already riding, checks for no longer mount cycles and adds no passenger to
        // the vehicle; the game dismounts the old vehicle first, rejects cycles and records the
        // rider on its vehicle.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        return true;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return vehicle != null && getRootVehicle() == other.getRootVehicle();
    }

    public void igniteForTicks(int ticks) {
        remainingFireTicks = Math.max(remainingFireTicks, ticks);
    }

    public void clearFire() {
        remainingFireTicks = 0;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    /** NeoForge's per-entity data that mods keep on an entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Only living entities take damage here. */
    public boolean hurt(DamageSource source, float amount) {
        // hurtMarked stays unset here, while the game's Entity.hurt marks the entity hurt before
        // returning false.
        return false;
    }

    public void tick() {
        tickCount++;
        // A burning entity takes no damage here; the game's base tick hurts a burning entity that
        // is not fire-immune once a second.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }

    /** Moves by {@code movement}, stopped by what the entity collides with (unless noPhysics). */
    public void move(MoverType type, Vec3 movement) {
        // Clips only against the shapes level().getEntityCollisions returns; the game's move also
        // clips against blocks and the world border, steps up ledges and tracks falls.
        Vec3 allowed = noPhysics ? movement : collide(movement);
        if (allowed.lengthSqr() > 1.0E-7) setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        // onGround changes only on a vertical clip here, so a fall with nothing below leaves it as
        // it was; the game reassigns it on every move.
        if (movement.y != allowed.y) {
            onGround = movement.y < 0;
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        if (movement.x != allowed.x) deltaMovement = new Vec3(0, deltaMovement.y, deltaMovement.z);
        if (movement.z != allowed.z) deltaMovement = new Vec3(deltaMovement.x, deltaMovement.y, 0);
    }

    private Vec3 collide(Vec3 movement) {
        AABB box = getBoundingBox();
        List<VoxelShape> shapes = level().getEntityCollisions(this, box.expandTowards(movement));
        return movement.lengthSqr() == 0.0 ? movement : collideBoundingBox(this, movement, box, level(), shapes);
    }

    /** Clips {@code movement} of {@code box} against the shapes: Y first, then the larger horizontal axis. */
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level, List<VoxelShape> shapes) {
        double x = movement.x;
        double y = movement.y;
        double z = movement.z;
        if (y != 0.0) {
            y = Shapes.collide(Direction.Axis.Y, box, shapes, y);
            if (y != 0.0) box = box.move(0.0, y, 0.0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = Shapes.collide(Direction.Axis.Z, box, shapes, z);
            if (z != 0.0) box = box.move(0.0, 0.0, z);
        }
        if (x != 0.0) {
            x = Shapes.collide(Direction.Axis.X, box, shapes, x);
            if (!zFirst && x != 0.0) box = box.move(x, 0.0, 0.0);
        }
        if (!zFirst && z != 0.0) z = Shapes.collide(Direction.Axis.Z, box, shapes, z);
        return new Vec3(x, y, z);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
        }
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        CHANGED_DIMENSION
    }
}
