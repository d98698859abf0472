// Stand-in for FML's FMLEnvironment: the stand-in host is an integrated client.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Fixed to CLIENT even for a server run, while NeoForge sets dist from how the game was
     * launched.
     */
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
