// Stand-in for Epic Fight's yesman.epicfight.api.client.animation.property.TrailInfo: how a weapon trail is drawn.
package yesman.epicfight.api.client.animation.property;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.Vec3;

public record TrailInfo(String joint, float startTime, float endTime, Vec3 start, Vec3 end,
        float rCol, float gCol, float bCol, int blockLight, int skyLight, int trailLifetime,
        int interpolateCount, InteractionHand hand, ResourceLocation texturePath) {

    public static final TrailInfo PREVIEWER_DEFAULT_TRAIL = new TrailInfo("Tool_R", 0.0F, 1.0F,
            new Vec3(0, 0, -0.2), new Vec3(0, 0, -1.6), 1.0F, 1.0F, 1.0F, 15, 15, 4, 4, null,
            ResourceLocation.fromNamespaceAndPath("epicfight", "textures/particle/swing_trail.png"));

    public Builder unpackAsBuilder() {
        Builder b = new Builder();
        b.joint = joint;
        b.startTime = startTime;
        b.endTime = endTime;
        b.start = start;
        b.end = end;
        b.r = rCol;
        b.g = gCol;
        b.b = bCol;
        b.blockLight = blockLight;
        b.skyLight = skyLight;
        b.lifetime = trailLifetime;
        b.interpolations = interpolateCount;
        b.hand = hand;
        b.texture = texturePath;
        return b;
    }

    public static final class Builder {
        private String joint;
        private float startTime;
        private float endTime;
        private Vec3 start;
        private Vec3 end;
        private float r;
        private float g;
        private float b;
        private int blockLight;
        private int skyLight;
        private int lifetime;
        private int interpolations;
        private InteractionHand hand;
        private ResourceLocation texture;

        public Builder joint(String joint) {
            this.joint = joint;
            return this;
        }

        public Builder time(float startTime, float endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
            return this;
        }

        public Builder startPos(Vec3 start) {
            this.start = start;
            return this;
        }

        public Builder endPos(Vec3 end) {
            this.end = end;
            return this;
        }

        public Builder r(float r) {
            this.r = r;
            return this;
        }

        public Builder g(float g) {
            this.g = g;
            return this;
        }

        public Builder b(float b) {
            this.b = b;
            return this;
        }

        public Builder blockLight(int blockLight) {
            this.blockLight = blockLight;
            return this;
        }

        public Builder skyLight(int skyLight) {
            this.skyLight = skyLight;
            return this;
        }

        public Builder lifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder interpolations(int interpolations) {
            this.interpolations = interpolations;
            return this;
        }

        public Builder itemSkinHand(InteractionHand hand) {
            this.hand = hand;
            return this;
        }

        public Builder texture(ResourceLocation texture) {
            this.texture = texture;
            return this;
        }

        public TrailInfo create() {
            return new TrailInfo(joint, startTime, endTime, start, end, r, g, b, blockLight, skyLight,
                    lifetime, interpolations, hand, texture);
        }
    }
}
