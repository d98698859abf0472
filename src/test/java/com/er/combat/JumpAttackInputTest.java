package com.er.combat;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.er.skill.ERSkills;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.neoforged.fml.loading.FMLLoader;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlots;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

class JumpAttackInputTest {
    static CompoundTag takeoff() {
        CompoundTag args = new CompoundTag();
        args.putBoolean("er_animations:await_takeoff", true);
        return args;
    }

    @Test
    void taggedHeavyWaitsOnTheGroundReplaysAtTakeoffAndANewerRequestSupersedesIt() {
        MinecraftServer server = FMLLoader.startServer("Leaper");
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(
                server.getPlayerList().getPlayers().get(0), ServerPlayerPatch.class);
        patch.getOriginal().setOnGround(true);
        SkillContainer heavy = patch.getSkill(SkillSlots.GUARD);
        heavy.setSkill(ERSkills.GREATSWORD_HEAVY.get());
        assertTrue(heavy.requestHold(patch, takeoff()));
        assertFalse(heavy.isHolding());
        patch.getOriginal().setOnGround(false);
        FMLLoader.tick(server);
        assertTrue(heavy.isHolding());

        heavy.requestHoldEnd();
        patch.getOriginal().setOnGround(true);
        assertTrue(heavy.requestHold(patch, takeoff()));
        // A combo request (here without arguments) drops the waiting heavy.
        patch.getSkill(SkillSlots.COMBO_ATTACKS).requestCasting(patch, null);
        patch.getOriginal().setOnGround(false);
        FMLLoader.tick(server);
        assertFalse(heavy.isHolding());
        FMLLoader.stopServer(server);
    }
}
