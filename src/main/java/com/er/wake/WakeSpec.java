/*
 * Holds the Part record that describes one particle family of a blade wake. It carries the spawn
 * rate, the share of the blade that sheds, motion inherited from the ribbon, random drift and
 * wind, rise speed range, size and spread, extra-delay chance, gravity, tip crowding, life range
 * and start delay. A wake is an ordered list of these.
 */
package com.er.wake;

/**
 * Vocabulary of blade wakes: a wake is a list of {@link Part}s, each shedding one particle family
 * along the trail ribbon.
 */
public final class WakeSpec {
    private WakeSpec() {}

    /**
     * One particle family shed by a wake.
     *
     * @param family    particle family, a key of {@code ERParticles.WAKES} or "cloud"
     * @param rate      particles per ribbon step before density scaling
     * @param band      share of the blade, from the tip, that sheds (0..1)
     * @param carry     share of the ribbon's motion the particle inherits
     * @param drift     random sideways speed
     * @param wind      speed along the swing's wind direction
     * @param riseMin   lowest upward speed
     * @param riseMax   highest upward speed
     * @param size      base particle size
     * @param sizeVar   relative size spread (0.2 gives ±20 %)
     * @param ignition  chance of one extra tick of delay
     * @param gravity   downward pull per tick
     * @param tipBiased whether positions crowd toward the tip
     * @param lifeMin   shortest life in ticks
     * @param lifeMax   longest life in ticks
     * @param delay     ticks before the particle shows
     */
    public record Part(String family, double rate, double band, double carry, double drift, double wind,
                       double riseMin, double riseMax, double size, double sizeVar, double ignition,
                       double gravity, boolean tipBiased, int lifeMin, int lifeMax, int delay) {}
}
