// Stand-in for DataFixerUpper's com.mojang.serialization.codecs.PrimitiveCodec: a codec of one JSON primitive.
package com.mojang.serialization.codecs;

import com.mojang.serialization.Codec;

public interface PrimitiveCodec<A> extends Codec<A> {
}
