// Stand-in for FML's loader and the game's launch: scans the mod file for @Mod and
// @EventBusSubscriber classes, constructs the mod with a real mod bus, fires registration and setup,
// then runs an integrated server with one opped player and a console (the start command's main).
package net.neoforged.fml.loading;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegistrationHooks;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.main.EpicFightMod;

public final class FMLLoader {
    /** The mod as loaded: its container, entry instance, subscriber classes and HUD layers. */
    public record LoadedMod(ModContainer container, Object instance, List<Class<?>> subscribers,
                            List<RegisterGuiLayersEvent.NamedLayer> guiLayers) {}

    private static LoadedMod loaded;

    private FMLLoader() {}

    /** Loads the mod once: scan, construct, register subscribers, fire registration and setup. */
    public static synchronized LoadedMod load() {
        // NeoForge's FMLLoader has no such method and never constructs mods itself. Here the first
        // call does all loading on the caller's thread, and later calls return the cached result.
        // If construction or an event throws, nothing is cached and the next call starts over, but
        // ModList already holds the id.
        if (loaded != null) {
            return loaded;
        }
        ModsToml toml = ModsToml.read();
        List<String> mods = new ArrayList<>();
        List<String> subscribers = new ArrayList<>();
        for (ClassNode node : scan(toml.location())) {
            if (annotation(node, Mod.class) != null) mods.add(node.name.replace('/', '.'));
            if (annotation(node, EventBusSubscriber.class) != null) subscribers.add(node.name.replace('/', '.'));
        }
        // Exactly one @Mod class is accepted here, while FML lets one mod file hold several mods,
        // each with its own @Mod class.
        if (mods.size() != 1) {
            throw new IllegalStateException("Expected one @Mod class, found " + mods);
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(toml.modId(), modBus);
        ModList.get().add(toml.modId());
        try {
            Class<?> modClass = Class.forName(mods.get(0));
            if (!toml.modId().equals(modClass.getAnnotation(Mod.class).value())) {
                throw new IllegalStateException("@Mod id differs from " + ModsToml.PATH);
            }
            Object instance = construct(modClass, modBus, container);
            List<Class<?>> registered = new ArrayList<>();
            for (String name : subscribers) {
                Class<?> type = Class.forName(name);
                EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
                if (!sub.modid().isEmpty() && !sub.modid().equals(toml.modId())
                        || !List.of(sub.value()).contains(FMLEnvironment.dist)) {
                    continue;
                }
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                registered.add(type);
            }
            // Epic Fight's own registry entries (its attributes) join before registration freezes.
            EpicFightMod.register();
            RegistrationHooks.fire(modBus);
            modBus.post(new RegisterPayloadHandlersEvent());
            // Epic Fight, the other mod loaded, does its part of loading on this mod's bus.
            EpicFightMod.load(modBus);
            // All events go to this one bus synchronously, in this fixed order. NeoForge
            // dispatches common and client setup to every mod in parallel, and it never fires
            // client setup on a dedicated server.
            modBus.post(new FMLCommonSetupEvent());
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
            modBus.post(new RegisterParticleProvidersEvent(Minecraft.getInstance().particleEngine));
            ClientEngine.getInstance();
            List<RegisterGuiLayersEvent.NamedLayer> layers = RegisterGuiLayersEvent.vanilla();
            modBus.post(new RegisterGuiLayersEvent(layers));
            loaded = new LoadedMod(container, instance, List.copyOf(registered), List.copyOf(layers));
            return loaded;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + toml.modId(), e);
        }
    }

    /** The mod file's classes carrying the annotation, as FML's scan data lists them (JEI finds its plugins so). */
    public static List<Class<?>> annotated(Class<?> type) throws ClassNotFoundException {
        // Every class of the mod file is rescanned and parsed on each call, while FML gathers its
        // scan data once during loading.
        List<Class<?>> found = new ArrayList<>();
        for (ClassNode node : scan(ModsToml.read().location())) {
            if (annotation(node, type) != null) found.add(Class.forName(node.name.replace('/', '.')));
        }
        return found;
    }

    private static Object construct(Class<?> type, IEventBus modBus, ModContainer container)
            throws ReflectiveOperationException {
        // Takes the first public constructor whose parameters are all IEventBus, ModContainer or
        // Dist, in getConstructors order, which is unspecified; NeoForge's mod container also
        // accepts FMLModContainer.
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i] == IEventBus.class) args[i] = modBus;
                else if (params[i] == ModContainer.class) args[i] = container;
                else if (params[i] == Dist.class) args[i] = FMLEnvironment.dist;
                else args = null;
                if (args == null) break;
            }
            if (args != null) return constructor.newInstance(args);
        }
        throw new IllegalStateException("No usable constructor on " + type);
    }

    private static AnnotationNode annotation(ClassNode node, Class<?> type) {
        String desc = "L" + type.getName().replace('.', '/') + ";";
        if (node.visibleAnnotations == null) return null;
        return node.visibleAnnotations.stream().filter(a -> a.desc.equals(desc)).findFirst().orElse(null);
    }

    /** Reads every class of the mod file (the folder or jar holding neoforge.mods.toml). */
    private static List<ClassNode> scan(URL toml) {
        List<ClassNode> nodes = new ArrayList<>();
        try {
            if ("jar".equals(toml.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) toml.openConnection()).getJarFile()) {
                    for (var entry : jar.stream().filter(e -> e.getName().endsWith(".class")).toList()) {
                        try (InputStream in = jar.getInputStream(entry)) {
                            nodes.add(read(in.readAllBytes()));
                        }
                    }
                }
            } else {
                Path root = Path.of(toml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        nodes.add(read(Files.readAllBytes(file)));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the mod file", e);
        }
        return nodes;
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, ClassReader.SKIP_CODE);
        return node;
    }

    /** Starts the integrated server: one level, one opped player, and the client joined to it. */
    public static MinecraftServer startServer(String playerName) {
        load();
        MinecraftServer server = new MinecraftServer();
        ServerLifecycleHooks.setCurrentServer(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        ServerPlayer player = server.getPlayerList().placeNewPlayer(playerName);
        server.getPlayerList().op(player);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new ClientLevel();
        mc.player = new LocalPlayer(mc.level, playerName);
        // As the login tells the client: its own player has the server player's entity id.
        mc.player.setId(player.getId());
        mc.level.addFreshEntity(mc.player);
        NeoForge.EVENT_BUS.post(new LevelEvent.Load(mc.level));
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.player));
        return server;
    }

    /** One game tick: the server's, then the client's, each wrapped in its tick events. */
    public static void tick(MinecraftServer server) {
        // Server and client tick in lockstep on the caller's thread, server first, while a real
        // game ticks the integrated server on its own thread.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server));
        server.tickServer();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        Minecraft mc = Minecraft.getInstance();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (mc.level != null) mc.level.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Logs the client out, unloads both sides' levels and stops the server. */
    public static void stopServer(MinecraftServer server) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.player));
        if (mc.level != null) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(mc.level));
        mc.player = null;
        mc.level = null;
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        // The server logs every player out as it shuts down.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        }
        for (ServerLevel level : server.getAllLevels()) NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        server.halt(false);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        ServerLifecycleHooks.setCurrentServer(null);
    }

    /** What the mod registered: its entries per registry, its animations and weapon presets. */
    public static String report(String modId) {
        StringBuilder out = new StringBuilder("Registered by " + modId + ":");
        for (Registry<?> registry : BuiltInRegistries.REGISTRIES) {
            long count = registry.keySet().stream().filter(id -> id.getNamespace().equals(modId)).count();
            if (count > 0) out.append(' ').append(registry.key().location().getPath()).append(' ').append(count).append(',');
        }
        long animations = AnimationManager.registeredIds().stream().filter(id -> id.getNamespace().equals(modId)).count();
        long presets = WeaponTypeReloadListener.ids().stream().filter(id -> id.getNamespace().equals(modId)).count();
        return out.append(" animations ").append(animations).append(", weapon presets ").append(presets).toString();
    }

    /** The start: loads the mod, runs the world at 20 ticks a second, reads console lines. */
    public static void main(String[] args) throws IOException, InterruptedException {
        LoadedMod mod = load();
        System.out.println("Loaded " + mod.container().getModId() + " with " + mod.subscribers().size()
                + " event subscriber classes; mixin configs applied: " + MixinAgent.CONFIGS);
        System.out.println(report(mod.container().getModId()) + ", configs " + mod.container().configs().size());
        MinecraftServer server = startServer("Player");
        ServerPlayer player = server.getPlayerList().getPlayers().get(0);
        System.out.println("Server started; " + player.getName().getString() + " joined (op). Type /command or stop.");
        ConcurrentLinkedQueue<String> console = new ConcurrentLinkedQueue<>();
        Thread ticker = new Thread(() -> {
            long next = System.nanoTime();
            while (server.isRunning()) {
                for (String line; (line = console.poll()) != null; ) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
                }
                tick(server);
                // The schedule is a fixed 50 ms per tick, so after a stall ticks run back to back
                // until they catch up, whereas Minecraft's server skips missed ticks once it lags
                // too far behind.
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "Server thread");
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            // Here 'stop' ends the loop and is never run as a command, unlike a dedicated server's
            // console, where stop is a command.
            if (line.equals("stop")) break;
            if (line.startsWith("/")) console.add(line);
            else if (!line.isEmpty()) System.out.println("Commands start with '/'; 'stop' ends the game.");
        }
        while (!console.isEmpty()) Thread.sleep(50);
        // The ticker has now taken every queued line, and these extra 100 ms let the last command
        // finish running before the halt.
        Thread.sleep(100);
        server.halt(false);
        ticker.join();
        long ticks = server.getTickCount();
        stopServer(server);
        System.out.println("Stopped after " + ticks + " ticks.");
    }
}
