/*
 * Registers one String item component, property, in the er_animations namespace. Its codec stores
 * it in saved stacks, and its UTF-8 stream codec sends it to clients.
 */
package com.er.registry;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's item data components; COMPONENTS goes on the mod bus. */
public final class ERDataComponents {
    private ERDataComponents() {}

    /**
     * COMPONENTS must stay above PROPERTY, because PROPERTY's initialiser calls
     * COMPONENTS.register and static fields initialise in textual order.
     */
    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "er_animations");

    /**
     * Legacy weapon property id of a property weapon (see WeaponProperties). Saved with the stack
     * and synced, so tooltips on the client read it too.
     */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<String>> PROPERTY =
            COMPONENTS.register("property", () -> DataComponentType.<String>builder()
                    .persistent(Codec.STRING)
                    .networkSynchronized(ByteBufCodecs.STRING_UTF8)
                    .build());
}
