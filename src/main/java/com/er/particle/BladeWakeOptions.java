/*
 * Carries one blade-wake particle's parameters. It has a map codec for saved and command forms and
 * a byte-stream codec for the network. Both codecs are built per ParticleType, so decoded options
 * point back at the wake family type that read them.
 */
package com.er.particle;

import com.er.wake.WakeSpec;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.network.codec.StreamCodec;

/**
 * A blade-wake particle: its own size, life, drift velocity, gravity and start delay. The
 * {@link WakeSpec.Part} it came from is kept locally only; it is not sent over the network.
 */
public record BladeWakeOptions(ParticleType<BladeWakeOptions> type, WakeSpec.Part part, float size, int life,
                               float dx, float dy, float dz, float gravity, int delay) implements ParticleOptions {

    @Override
    public ParticleType<BladeWakeOptions> getType() {
        // Returns the type given at construction, so each wake family's options report their own
        // family rather than a shared type.
        return type;
    }

    /** Save/command codec for particles of {@code type}. */
    static MapCodec<BladeWakeOptions> codec(ParticleType<BladeWakeOptions> type) {
        // Seven fields are read by name. The type comes from the method argument, and part is
        // always null after decoding, because no field holds it.
        return RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.FLOAT.fieldOf("size").forGetter(BladeWakeOptions::size),
                Codec.INT.fieldOf("life").forGetter(BladeWakeOptions::life),
                Codec.FLOAT.fieldOf("dx").forGetter(BladeWakeOptions::dx),
                Codec.FLOAT.fieldOf("dy").forGetter(BladeWakeOptions::dy),
                Codec.FLOAT.fieldOf("dz").forGetter(BladeWakeOptions::dz),
                Codec.FLOAT.fieldOf("gravity").forGetter(BladeWakeOptions::gravity),
                Codec.INT.fieldOf("delay").forGetter(BladeWakeOptions::delay))
                .apply(i, (size, life, dx, dy, dz, gravity, delay) ->
                        new BladeWakeOptions(type, null, size, life, dx, dy, dz, gravity, delay)));
    }

    /** Network codec for particles of {@code type}; seven fields exceed StreamCodec.composite. */
    static StreamCodec<ByteBuf, BladeWakeOptions> streamCodec(ParticleType<BladeWakeOptions> type) {
        // Fields are written in a fixed order: size, life, dx, dy, dz, gravity, delay, each as a
        // four-byte float or int. The reader below takes them back in exactly that order and
        // width. Changing one side without the other misreads every later field.
        return StreamCodec.of((buf, o) -> {
            buf.writeFloat(o.size);
            buf.writeInt(o.life);
            buf.writeFloat(o.dx);
            buf.writeFloat(o.dy);
            buf.writeFloat(o.dz);
            buf.writeFloat(o.gravity);
            buf.writeInt(o.delay);
        }, buf -> new BladeWakeOptions(type, null, buf.readFloat(), buf.readInt(), buf.readFloat(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readInt()));
    }
}
