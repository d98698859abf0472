/*
 * Builds the mod at load time. The constructor hands each deferred registry to the mod bus so its
 * entries are created during the registration phase, registers the common config, queues setup
 * work that touches other mods' tables, and subscribes the gameplay handler classes to the game
 * bus. All of this must happen in the constructor, before the mod bus fires its registration
 * events. The order of the game-bus registrations matters wherever two handlers of one event build
 * on each other's results.
 */
package com.er;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import com.er.client.OccultRestoreOverlay;
import com.er.combat.ElementalReach;
import com.er.combat.PoiseStanceIntegration;
import com.er.combat.PowerstanceCombat;
import com.er.compat.BksDefaultArts;
import com.er.config.ERConfig;
import com.er.entity.SlashProjectile;
import com.er.particle.ERParticles;
import com.er.progression.ProgressionEvents;
import com.er.registry.ERCreativeTabs;
import com.er.registry.ERDataComponents;
import com.er.registry.ERItems;
import com.er.registry.ERRecipes;
import com.er.skill.ERSkills;
import com.er.status.ERMobEffects;
import com.er.status.StatusEvents;
import com.er.status.StatusReactions;
import com.er.weapon.CoatingEvents;
import com.er.weapon.ColossusStorm;
import com.er.weapon.SlashFiring;
import com.er.weapon.TachiStats;
import com.er.weapon.WeaponPropertyEvents;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The mod's entry point: joins its registries, mod-bus listeners, config and game-bus handlers to
 * the running game.
 */
@Mod("er_animations")
public final class ERAnimations {
    /**
     * Shared logger named after the mod id, for any class of the mod to write through.
     */
    public static final Logger LOGGER = LogManager.getLogger("er_animations");

    public ERAnimations(IEventBus modBus, ModContainer container) {
        ERItems.ITEMS.register(modBus);
        ERDataComponents.COMPONENTS.register(modBus);
        ERParticles.PARTICLES.register(modBus);
        ERMobEffects.EFFECTS.register(modBus);
        SlashProjectile.ENTITY_TYPES.register(modBus);
        ERSkills.SKILLS.register(modBus);
        ERRecipes.register(modBus);
        ERCreativeTabs.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, ERConfig.SPEC);
        // enqueueWork runs the body on the main thread after parallel setup, so the poise
        // multipliers and the optional arts registration do not race other mods' setup.
        modBus.addListener(FMLCommonSetupEvent.class, event -> event.enqueueWork(() -> {
            PoiseStanceIntegration.registerFlatMultipliers();
            // The compat class is reached only when bks_weapon_arts is loaded, so its classes are
            // never touched without that mod present.
            if (ModList.get().isLoaded("bks_weapon_arts")) BksDefaultArts.register();
        }));
        // TachiStats sets the base stats of foreign tachis that CoatingEvents then adds to, so it
        // is registered first: listeners of one priority run in registration order.
        NeoForge.EVENT_BUS.register(TachiStats.class);
        NeoForge.EVENT_BUS.register(CoatingEvents.class);
        // PowerstanceCombat sets a powerstance hit's amount, which WeaponPropertyEvents' bonuses then
        // add to, so it goes first.
        NeoForge.EVENT_BUS.register(PowerstanceCombat.class);
        // Registering a class subscribes its static @SubscribeEvent methods; no instance is
        // created.
        NeoForge.EVENT_BUS.register(WeaponPropertyEvents.class);
        NeoForge.EVENT_BUS.register(SlashFiring.class);
        NeoForge.EVENT_BUS.register(ColossusStorm.class);
        NeoForge.EVENT_BUS.register(ElementalReach.class);
        NeoForge.EVENT_BUS.register(StatusEvents.class);
        NeoForge.EVENT_BUS.register(StatusReactions.class);
        NeoForge.EVENT_BUS.register(ProgressionEvents.class);
        // Client-only parts are touched only on the client, so a dedicated server never loads them.
        if (FMLEnvironment.dist.isClient()) {
            // Overlay registration is a mod-bus event, so it is added as a listener on the mod bus
            // instead of being registered on the game bus.
            modBus.addListener(OccultRestoreOverlay::onRegisterOverlays);
        }
    }
}
