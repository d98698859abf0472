// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: named values; a missing or differently typed
// key reads as zero, false, "" or an empty compound, as in the game.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) { values.put(key, value); }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putLong(String key, long value) { values.put(key, value); }

    public void putDouble(String key, double value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putUUID(String key, UUID value) { values.put(key, value); }

    public Tag put(String key, Tag value) { return (Tag) values.put(key, value); }

    /**
     * Only a stored Boolean reads true, unlike the game, where getBoolean reads any nonzero
     * number; after putInt with 1 this returns false.
     */
    public boolean getBoolean(String key) { return values.get(key) instanceof Boolean b && b; }

    /**
     * A stored double is truncated toward zero by intValue, so -2.5 reads as -2, where the game
     * floors it to -3.
     */
    public int getInt(String key) { return values.get(key) instanceof Number n ? n.intValue() : 0; }

    public long getLong(String key) { return values.get(key) instanceof Number n ? n.longValue() : 0L; }

    public double getDouble(String key) { return values.get(key) instanceof Number n ? n.doubleValue() : 0.0; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public UUID getUUID(String key) { return (UUID) values.get(key); }

    public boolean hasUUID(String key) { return values.get(key) instanceof UUID; }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public boolean contains(String key) { return values.containsKey(key); }

    public void remove(String key) { values.remove(key); }

    public boolean isEmpty() { return values.isEmpty(); }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((key, value) -> copy.values.put(key, value instanceof Tag tag ? tag.copy() : value));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag other && values.equals(other.values); }

    @Override
    public int hashCode() { return values.hashCode(); }

    @Override
    public String toString() { return values.toString(); }
}
