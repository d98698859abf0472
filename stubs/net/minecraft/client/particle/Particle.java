// Stand-in for Minecraft's net.minecraft.client.particle.Particle: a client-side particle. Shape fixed by the mod's
// accessor: the alpha field is declared here (subclasses such as Epic Fight's trails inherit it).
package net.minecraft.client.particle;

public abstract class Particle {
    /** Multiplied into the particle's colour where it is drawn. */
    protected float alpha = 1.0F;
}
