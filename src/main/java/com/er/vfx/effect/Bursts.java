/*
 * Keeps a list of running dust bursts shared by all levels. The server post-tick handler advances
 * every burst once per tick, drawing points on a radius interpolated from r0 to r1 over its life.
 * The point count scales with the shape's area or circumference, alpha and intensity, capped per
 * tick. Points go out one at a time through VfxDensity, and the list is emptied when the server
 * stops.
 */
package com.er.vfx.effect;

import com.er.vfx.VfxDensity;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Short coloured dust effects that grow from an inner to an outer radius over their life: a
 * filled core, a spherical shell, a vertical halo and a flat shock ring. Each burst first shows
 * on the next server tick, so an {@link Burst#intensity} set right after creation applies to all
 * of it.
 */
@EventBusSubscriber(modid = "er_animations")
public final class Bursts {
    /** Dust points per block of ring length (or per square block of shell) at full intensity. */
    private static final double DENSITY = 3.0;
    /**
     * Per-tick cap on points per burst, whatever its size or intensity.
     */
    private static final int MAX_POINTS = 48;

    private enum Shape { CORE, SHELL, HALO, RING }

    /**
     * Touched only from static starts and the server tick handler.
     */
    private static final List<Burst> ACTIVE = new ArrayList<>();

    private Bursts() {}

    /** One running burst; {@link #intensity} scales how many points it shows. */
    public static final class Burst {
        private final ServerLevel level;
        private final Vec3 at;
        private final double r0;
        private final double r1;
        private final float yaw;
        private final DustParticleOptions dust;
        private final float alpha;
        private final int life;
        private final Shape shape;
        private int age;
        private float intensity = 1f;

        private Burst(ServerLevel level, Vec3 at, double r0, double r1, float yaw, int rgb, float alpha, int life,
                      Shape shape) {
            this.level = level;
            this.at = at;
            this.r0 = r0;
            this.r1 = r1;
            this.yaw = yaw;
            this.dust = new DustParticleOptions(new Vector3f(
                    (rgb >> 16 & 0xFF) / 255f, (rgb >> 8 & 0xFF) / 255f, (rgb & 0xFF) / 255f), 0.9f);
            this.alpha = alpha;
            // Life is at least 1, so emit's interpolation never divides by zero.
            this.life = Math.max(1, life);
            this.shape = shape;
        }

        /** Scales the burst's point count; 0 hides it. */
        public Burst intensity(float intensity) {
            this.intensity = Math.max(0f, intensity);
            return this;
        }

        private void emit() {
            // t runs from 0 on the first tick to 1 on the last. Example: life 5 gives ages 0..4
            // and t = 0, 0.25, 0.5, 0.75, 1.
            double t = life == 1 ? 1.0 : age / (double) (life - 1);
            double r = r0 + (r1 - r0) * t;
            // Sphere area for core and shell, circle length for halo and ring.
            double extent = shape == Shape.SHELL || shape == Shape.CORE ? 4 * Math.PI * r * r : 2 * Math.PI * r;
            // Example: a ring at r = 4 with alpha 1 wants ceil(2π·4·3) = 76 points and is capped
            // at 48. At r = 0.5 it draws 10.
            int points = (int) Math.min(MAX_POINTS, Math.ceil(extent * DENSITY * alpha * intensity));
            double rad = Math.toRadians(yaw);
            for (int i = 0; i < points; i++) {
                Vec3 p = switch (shape) {
                    // Scaling by the cube root of a uniform draw spreads points evenly through the
                    // ball's volume instead of crowding the centre.
                    case CORE -> randomDirection(level).scale(r * Math.cbrt(level.random.nextDouble()));
                    case SHELL -> randomDirection(level).scale(r);
                    case HALO -> {
                        // A vertical circle across the facing: its axis is the yaw direction.
                        double a = 2 * Math.PI * i / points;
                        yield new Vec3(Math.cos(rad) * Math.cos(a) * r, Math.sin(a) * r, Math.sin(rad) * Math.cos(a) * r);
                    }
                    case RING -> {
                        double a = 2 * Math.PI * i / points;
                        // Sits 0.05 above the centre point so the ring shows just over the ground.
                        yield new Vec3(Math.cos(a) * r, 0.05, Math.sin(a) * r);
                    }
                };
                // Each point is one particle with no spread or speed.
                VfxDensity.send(level, dust, at.x + p.x, at.y + p.y, at.z + p.z, 1, 0, 0, 0, 0);
            }
        }
    }

    /** A filled glow growing from {@code r0} to {@code r1} over {@code life} ticks. */
    public static Burst core(ServerLevel level, Vec3 at, double r0, double r1, int rgb, int life) {
        return start(new Burst(level, at, r0, r1, 0f, rgb, 1f, life, Shape.CORE));
    }

    /** A spherical shell; {@code alpha} thins it. */
    public static Burst shell(ServerLevel level, Vec3 at, double r0, double r1, int rgb, float alpha, int life) {
        return start(new Burst(level, at, r0, r1, 0f, rgb, alpha, life, Shape.SHELL));
    }

    /** A vertical ring facing {@code yaw} (degrees). */
    public static Burst halo(ServerLevel level, Vec3 at, double r0, double r1, float yaw, int rgb, float alpha,
                             int life) {
        return start(new Burst(level, at, r0, r1, yaw, rgb, alpha, life, Shape.HALO));
    }

    /** A flat ring spreading over the ground from {@code centre}. */
    public static Burst shockRing(ServerLevel level, Vec3 centre, double r0, double r1, int rgb, float alpha,
                                  int life) {
        return start(new Burst(level, centre, r0, r1, 0f, rgb, alpha, life, Shape.RING));
    }

    /** A uniformly random unit vector. */
    public static Vec3 randomDirection(ServerLevel level) {
        // A uniform height on [-1,1] with a uniform angle gives a uniform direction over the
        // sphere.
        double z = level.random.nextDouble() * 2 - 1;
        double a = level.random.nextDouble() * Math.PI * 2;
        double s = Math.sqrt(1 - z * z);
        return new Vec3(s * Math.cos(a), s * Math.sin(a), z);
    }

    /** Damage credited to {@code attacker} as its own melee hit. */
    public static DamageSource damage(LivingEntity attacker) {
        // Player attackers get a player-attack source and any other entity a mob-attack source.
        return attacker instanceof Player player
                ? attacker.damageSources().playerAttack(player)
                : attacker.damageSources().mobAttack(attacker);
    }

    private static Burst start(Burst burst) {
        ACTIVE.add(burst);
        return burst;
    }

    @SubscribeEvent
    public static void tick(ServerTickEvent.Post event) {
        if (ACTIVE.isEmpty()) return;
        // Copied so a burst started while emitting waits for the next tick.
        for (Burst burst : List.copyOf(ACTIVE)) {
            burst.emit();
            // A burst emits on ticks 0..life-1 and is dropped once its age reaches life.
            if (++burst.age >= burst.life) ACTIVE.remove(burst);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Drops bursts still holding levels from the stopped server.
        ACTIVE.clear();
    }
}
