// Stand-in for Minecraft's net.minecraft.client.particle.SingleQuadParticle: a particle drawn as one quad
// of its size.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class SingleQuadParticle extends Particle {
    /**
     * Fixed at 0.1 here, unlike Minecraft, which randomises each particle's starting size.
     */
    protected float quadSize = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
