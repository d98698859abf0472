// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: a named player with a game mode and
// the abilities it grants, its poses' sizes, and NeoForge's PlayerTickEvent around its tick (which ticks the carried stacks).
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;

    // The UUID follows from the name as for an offline player, so client and server copies agree.
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1.0);
        getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1);
    }

    public Component getName() {
        return Component.literal(name);
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean setGameMode(GameType gameMode) {
        boolean changed = this.gameMode != gameMode;
        this.gameMode = gameMode;
        boolean creative = gameMode == GameType.CREATIVE;
        boolean spectator = gameMode == GameType.SPECTATOR;
        abilities.mayfly = creative || spectator;
        abilities.invulnerable = creative || spectator;
        abilities.flying = spectator || creative && abilities.flying;
        return changed;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // This ignores the source; in Minecraft, damage tagged bypasses_invulnerability, as from
        // /kill, still reaches an invulnerable player.
        return abilities.invulnerable;
    }

    @Override
    public boolean isSleeping() {
        // This reads the pose; Minecraft's LivingEntity counts as sleeping only while it holds a
        // sleeping position.
        return getPose() == Pose.SLEEPING;
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case CROUCHING -> new EntityDimensions(0.6F, 1.5F, 1.27F);
            case SWIMMING, FALL_FLYING, SPIN_ATTACK -> new EntityDimensions(0.6F, 0.6F, 0.4F);
            case SLEEPING, DYING -> new EntityDimensions(0.2F, 0.2F, 0.2F);
            default -> super.getDimensions(pose);
        };
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        // As Inventory.tick in aiStep: every carried stack ticks, the main hand as the selected slot.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Slot numbers here are EquipmentSlot ordinals; Minecraft passes each stack's index
            // within its inventory list.
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) stack.inventoryTick(level(), this, slot.ordinal(), slot == EquipmentSlot.MAINHAND);
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
