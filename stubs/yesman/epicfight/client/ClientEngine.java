// Stand-in for Epic Fight's yesman.epicfight.client.ClientEngine: the client's Epic Fight engines; its control engine runs each client tick.
package yesman.epicfight.client;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

import yesman.epicfight.client.events.engine.ControlEngine;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public class ClientEngine {
    private static ClientEngine instance;

    public final ControlEngine controlEngine = new ControlEngine();

    /** Epic Fight creates the engine at client setup; here on first use, which also hooks the control engine to client ticks. */
    public static synchronized ClientEngine getInstance() {
        if (instance == null) {
            instance = new ClientEngine();
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> instance.controlEngine.tick());
            NeoForge.EVENT_BUS.addListener((MovementInputUpdateEvent event) -> instance.controlEngine.inputTick(event.getInput()));
        }
        return instance;
    }

    /** Whether the local player plays in Epic Fight mode (not vanilla). */
    public boolean isEpicFightMode() {
        LocalPlayerPatch patch = EpicFightCapabilities.getEntityPatch(Minecraft.getInstance().player, LocalPlayerPatch.class);
        return patch != null && !patch.isVanillaMode();
    }
}
