// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.K1: the witness of a type constructor.
package com.mojang.datafixers.kinds;

public interface K1 {
}
