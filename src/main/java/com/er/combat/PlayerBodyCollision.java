/*
 * Client-side collision for the local player against other players' bodies. movementShapes adds
 * those bodies to the shapes a move is tested against. clipHorizontal cuts the horizontal part of
 * a move against them, then passes the result through vanilla collision. separate pushes the
 * player out of a body it already overlaps. A player who holds a one-hand or mixed-style sword or
 * tachi turns on widened bodies for both players in the pair: at least 1.0 wide, and 2.0 tall when
 * standing. Otherwise the other player's native box is used.
 */
package com.er.combat;

import com.er.compat.CriticalCollision;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;
import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.Style;
import yesman.epicfight.world.capabilities.item.WeaponCategory;

/** Keeps the local player from moving through other players' bodies. */
public final class PlayerBodyCollision {
    /** Horizontal width of the widened movement body. */
    private static final double BODY_WIDTH = 1.0D;

    private PlayerBodyCollision() {}

    private static boolean body(Player player) {
        return player.isAlive() && !player.isSpectator() && !player.noPhysics && !player.isPassenger()
                && !player.isSleeping() && !CriticalCollision.active(player);
    }

    /**
     * Each public entry point returns early unless the player is the one controlled on this
     * client.
     */
    private static boolean localMover(Player player) {
        return player.level().isClientSide() && player.isLocalPlayer() && body(player);
    }

    private static boolean blocks(Player mover, Player other) {
        // Besides the mover itself, players sharing a vehicle with the mover never block.
        return other != mover && body(other) && !mover.isPassengerOfSameVehicle(other);
    }

    /**
     * One-way Epic Fight grapple check. Callers test both directions, so a grapple between the two
     * players turns off blocking.
     */
    private static boolean grappling(Player actor, Player other) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(actor, LivingEntityPatch.class);
        return patch != null && patch.getGrapplingTarget() == other;
    }

    /**
     * True only for a main-hand sword or tachi held in the one-hand style or a style whose string
     * form is er_animations:mixed. A missing patch, item capability or style gives false.
     */
    private static boolean needsExtraSpacing(Entity entity) {
        LivingEntityPatch patch = EpicFightCapabilities.getEntityPatch(entity, LivingEntityPatch.class);
        if (patch == null) return false;
        CapabilityItem weapon = patch.getHoldingItemCapability(InteractionHand.MAIN_HAND);
        if (weapon == null) return false;
        WeaponCategory category = weapon.getWeaponCategory();
        if (category != CapabilityItem.WeaponCategories.SWORD && category != CapabilityItem.WeaponCategories.TACHI) {
            return false;
        }
        Style style = weapon.getStyle(patch);
        return style == CapabilityItem.Styles.ONE_HAND || style != null && "er_animations:mixed".equals(style.toString());
    }

    /** Adds other players' bodies to the local player's movement-collision scan. */
    public static List<VoxelShape> movementShapes(Entity entity, AABB sweptBox, List<VoxelShape> vanilla) {
        // Non-players and non-local players get the given list back untouched.
        if (!(entity instanceof Player player) || !localMover(player)) return vanilla;
        AABB nativeBox = player.getBoundingBox();
        AABB body = movementBody(nativeBox, standingBody(player));
        // Horizontal query margin is the per-side growth of the mover's body plus 0.5. For a
        // 0.6-wide player that is (1.0 - 0.6) * 0.5 + 0.5 = 0.7; the vertical margin is 2.0.
        double horizontal = (body.getXsize() - nativeBox.getXsize()) * 0.5D + 0.5D;
        AABB query = sweptBox.inflate(horizontal, 2.0D, (body.getZsize() - nativeBox.getZsize()) * 0.5D + 0.5D);
        List<Player> others = player.level().getEntitiesOfClass(Player.class, query,
                candidate -> blocks(player, candidate) && !grappling(player, candidate) && !grappling(candidate, player));
        if (others.isEmpty()) return vanilla;
        // When either player needs spacing, the other's widened body becomes an obstacle sized for
        // the native mover box. Otherwise the other's native box is used.
        boolean ownSpacing = needsExtraSpacing(player);
        return appendBodies(vanilla, others.stream()
                .map(other -> ownSpacing || needsExtraSpacing(other)
                        ? movementObstacle(nativeBox, body, movementBody(other.getBoundingBox(), standingBody(other)))
                        : other.getBoundingBox())
                .toList());
    }

    /** Resolves the horizontal component of a movement against other players' bodies. */
    public static Vec3 clipHorizontal(Entity mover, Vec3 movement) {
        // A purely vertical move, or one by a non-local mover, has nothing to clip.
        if (!(mover instanceof Player player) || !localMover(player) || movement.x == 0.0D && movement.z == 0.0D) {
            return movement;
        }
        AABB box = mover.getBoundingBox();
        // Passing an empty list collects only player bodies, so blocks and other entities are not
        // part of this first pass.
        List<VoxelShape> bodies = movementShapes(mover, box.expandTowards(movement), List.of());
        if (bodies.isEmpty()) return movement;

        // The box is first shifted by the vertical component, so bodies are tested at the height
        // the move ends at.
        AABB atHeight = box.move(0.0D, movement.y, 0.0D);
        double x = movement.x;
        double z = movement.z;
        // The larger horizontal axis is resolved first, as vanilla does, and the second axis is
        // tested from the box moved along the first. For example, x 0.1 with z 0.3 clips Z, then X
        // from the shifted box.
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst) {
            z = Shapes.collide(Direction.Axis.Z, atHeight, bodies, z);
            atHeight = atHeight.move(0.0D, 0.0D, z);
        }
        x = Shapes.collide(Direction.Axis.X, atHeight, bodies, x);
        if (!zFirst) {
            z = Shapes.collide(Direction.Axis.Z, atHeight.move(x, 0.0D, 0.0D), bodies, z);
        }
        // If the bodies changed nothing, the original vector is returned; only a clipped vector
        // goes on to the vanilla pass.
        if (x == movement.x && z == movement.z) return movement;
        Vec3 clipped = new Vec3(x, movement.y, z);
        List<VoxelShape> nativeShapes = mover.level().getEntityCollisions(mover, box.expandTowards(clipped));
        // The clipped movement is still run through vanilla collision against the world and entities.
        return Entity.collideBoundingBox(mover, clipped, box, mover.level(), nativeShapes);
    }

    /**
     * Standing means the STANDING pose at full standing height. A player whose box is shorter than
     * normal is not raised to 2.0.
     */
    private static boolean standingBody(Player player) {
        return standingHeight(player.getPose() == Pose.STANDING, player.getBoundingBox().getYsize(),
                player.getDimensions(Pose.STANDING).height());
    }

    /**
     * The 1.0e-5 absorbs rounding. A 1.79999 box against 1.8 still counts as standing; a 1.5 box
     * against 1.8 does not.
     */
    static boolean standingHeight(boolean standingPose, double actualHeight, double normalHeight) {
        return standingPose && actualHeight + 1.0e-5D >= normalHeight;
    }

    /**
     * Each horizontal side grows by half the shortfall to BODY_WIDTH and never shrinks. The top
     * rises to minY + 2.0 only when standing. A 0.6 x 1.8 box becomes 1.0 wide and 2.0 tall; a
     * 1.2-wide box keeps its width.
     */
    static AABB movementBody(AABB nativeBox, boolean standing) {
        double growX = Math.max(0.0D, (BODY_WIDTH - nativeBox.getXsize()) * 0.5D);
        double growZ = Math.max(0.0D, (BODY_WIDTH - nativeBox.getZsize()) * 0.5D);
        return new AABB(nativeBox.minX - growX, nativeBox.minY, nativeBox.minZ - growZ,
                nativeBox.maxX + growX, standing ? Math.max(nativeBox.maxY, nativeBox.minY + 2.0D) : nativeBox.maxY,
                nativeBox.maxZ + growZ);
    }

    /** Grows the other player's box so the native mover box collides as if it had the widened body. */
    static AABB movementObstacle(AABB nativeMover, AABB mover, AABB other) {
        // With 0.6-wide native boxes both bodies are 1.0 wide and the obstacle is 1.4 wide. The
        // native box then touches it at centres 1.0 apart, exactly where two 1.0 bodies would
        // meet.
        double growX = Math.max(0.0D, (mover.getXsize() - nativeMover.getXsize()) * 0.5D);
        double growZ = Math.max(0.0D, (mover.getZsize() - nativeMover.getZsize()) * 0.5D);
        // The obstacle reaches down by however much the body's top exceeds the native top, so the
        // native top collides where the taller body's would. A 1.8 native box with a 2.0 body
        // gives 0.2.
        double removeUnderside = Math.max(0.0D, mover.maxY - nativeMover.maxY);
        AABB obstacle = new AABB(other.minX - growX, other.minY - removeUnderside, other.minZ - growZ,
                other.maxX + growX, other.maxY, other.maxZ + growZ);
        // With no existing overlap the grown obstacle is used as is. Coincident centres also leave
        // it unchanged.
        if (!mover.intersects(other)) return obstacle;

        double dx = other.getCenter().x - mover.getCenter().x;
        double dz = other.getCenter().z - mover.getCenter().z;
        boolean xDirection = Math.abs(dx) > 1.0e-7D;
        boolean zDirection = Math.abs(dz) > 1.0e-7D;
        if (!xDirection && !zDirection) return obstacle;
        // Already overlapping: clamp the obstacle to the native mover's edge on the axis of smaller penetration.
        double xDepth = dx >= 0.0D ? mover.maxX - other.minX : other.maxX - mover.minX;
        double zDepth = dz >= 0.0D ? mover.maxZ - other.minZ : other.maxZ - mover.minZ;
        // X wins ties and is forced when Z has no direction. The near face lands on the native
        // mover's edge and the far face at least 1.0e-4 past it, so the box stays non-empty and
        // the mover starts just outside it.
        if (xDirection && (!zDirection || xDepth <= zDepth)) {
            if (dx > 0.0D) {
                return new AABB(nativeMover.maxX, obstacle.minY, obstacle.minZ,
                        Math.max(obstacle.maxX, nativeMover.maxX + 1.0e-4D), obstacle.maxY, obstacle.maxZ);
            }
            return new AABB(Math.min(obstacle.minX, nativeMover.minX - 1.0e-4D), obstacle.minY, obstacle.minZ,
                    nativeMover.minX, obstacle.maxY, obstacle.maxZ);
        }
        if (dz > 0.0D) {
            return new AABB(obstacle.minX, obstacle.minY, nativeMover.maxZ,
                    obstacle.maxX, obstacle.maxY, Math.max(obstacle.maxZ, nativeMover.maxZ + 1.0e-4D));
        }
        return new AABB(obstacle.minX, obstacle.minY, Math.min(obstacle.minZ, nativeMover.minZ - 1.0e-4D),
                obstacle.maxX, obstacle.maxY, nativeMover.minZ);
    }

    /**
     * The vanilla list is copied before adding, so the caller's list is not modified. With no
     * bodies the original list is returned.
     */
    static List<VoxelShape> appendBodies(List<VoxelShape> vanilla, List<AABB> bodies) {
        if (bodies.isEmpty()) return vanilla;
        List<VoxelShape> result = new ArrayList<>(vanilla);
        for (AABB body : bodies) result.add(Shapes.create(body));
        return result;
    }

    /** Nudges the local player out of the first overlapping player body it finds. */
    public static void separate(Player player) {
        if (!localMover(player)) return;
        AABB me = player.getBoundingBox();
        // The non-standing widened body only sizes the query. The 0.06 vertical margin matches the
        // on-top tolerance in separation.
        AABB body = movementBody(me, false);
        AABB query = me.inflate((body.getXsize() - me.getXsize()) * 0.5D + 0.5D, 0.06D,
                (body.getZsize() - me.getZsize()) * 0.5D + 0.5D);
        boolean ownSpacing = needsExtraSpacing(player);
        for (Player other : player.level().getEntitiesOfClass(Player.class, query,
                candidate -> blocks(player, candidate) && !grappling(player, candidate) && !grappling(candidate, player))) {
            Vec3 fix = ownSpacing || needsExtraSpacing(other)
                    ? recovery(me, other.getBoundingBox(), player.getId(), other.getId())
                    : separation(me, other.getBoundingBox(), player.getId(), other.getId());
            // separation returns the Vec3.ZERO constant itself for no contact, so the reference
            // check catches that case.
            if (fix == Vec3.ZERO) continue;
            boolean grounded = player.onGround();
            // At most one nudge per call. The grounded flag is restored if the move cleared it, so
            // a sideways push does not leave a grounded player airborne.
            player.move(MoverType.SELF, fix);
            if (grounded && !player.onGround()) player.setOnGround(true);
            return;
        }
    }

    /** Separation measured between the widened bodies of both players. */
    static Vec3 recovery(AABB nativeMe, AABB nativeOther, int myId, int otherId) {
        // Both bodies are widened without the standing height, so only the horizontal overlap
        // grows.
        return separation(movementBody(nativeMe, false), movementBody(nativeOther, false), myId, otherId);
    }

    static Vec3 separation(AABB me, AABB other, int myId, int otherId) {
        double overlapX = Math.min(me.maxX, other.maxX) - Math.max(me.minX, other.minX);
        double overlapZ = Math.min(me.maxZ, other.maxZ) - Math.max(me.minZ, other.minZ);
        // A push needs horizontal overlap above 1.0e-5 on both axes. It also needs feet within
        // 0.06 of the other's top, or vertical overlap deeper than 0.06 at both ends.
        if (overlapX <= 1.0e-5D || overlapZ <= 1.0e-5D) return Vec3.ZERO;
        boolean onTop = me.minY >= other.maxY - 0.06D && me.minY <= other.maxY + 0.06D;
        boolean inside = me.minY < other.maxY - 0.06D && me.maxY > other.minY + 0.06D;
        if (!onTop && !inside) return Vec3.ZERO;
        // The push runs from the other's centre toward this one. When the centres coincide it
        // falls back to X: the lower id goes negative and the higher positive, so the two players
        // pick opposite ways.
        double dx = me.getCenter().x - other.getCenter().x;
        double dz = me.getCenter().z - other.getCenter().z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance < 1.0e-7D) {
            dx = myId < otherId ? -1.0D : 1.0D;
            dz = 0.0D;
            distance = 1.0D;
        }
        double ux = dx / distance;
        double uz = dz / distance;
        // Exit distance is how far along the unit direction each axis must move to clear the other
        // box. An axis with no direction component never limits the push.
        double exitX = Math.abs(ux) < 1.0e-7D ? Double.POSITIVE_INFINITY
                : (ux > 0.0D ? other.maxX - me.minX : me.maxX - other.minX) / Math.abs(ux);
        double exitZ = Math.abs(uz) < 1.0e-7D ? Double.POSITIVE_INFINITY
                : (uz > 0.0D ? other.maxZ - me.minZ : me.maxZ - other.minZ) / Math.abs(uz);
        // The smaller exit plus 1.0e-4, capped at 0.20. For 0.6-wide boxes with centres 0.3 apart
        // on X, the exit is 0.3, so this call pushes (0.2, 0, 0).
        double distanceOut = Math.min(0.20D, Math.min(exitX, exitZ) + 1.0e-4D);
        return new Vec3(ux * distanceOut, 0.0D, uz * distanceOut);
    }
}
