// Stand-in for FML's mixin launch: a java agent that boots the real Mixin library with this small
// service and applies the mixin configs named in neoforge.mods.toml to every class as it loads.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.IMixinPlatformServiceAgent;
import org.spongepowered.asm.launch.platform.MixinPlatformAgentAbstract;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class MixinAgent {
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static volatile IMixinTransformer transformer;
    /** The mixin configs the agent handed to Mixin; empty when the game runs without the agent. */
    public static final List<String> CONFIGS = new java.util.concurrent.CopyOnWriteArrayList<>();

    private MixinAgent() {}

    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : ModsToml.read().mixinConfigs()) {
            Mixins.addConfiguration(config);
            CONFIGS.add(config);
        }
        // Mixin's gotoPhase is not public, so the environment is stepped to INIT and then DEFAULT
        // by reflection, in that order, before the transformer is installed.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain,
                                    byte[] bytes) {
                return MixinAgent.transform(name, redefined, bytes);
            }
        });
    }

    private static byte[] transform(String name, Class<?> redefined, byte[] bytes) {
        // Returning null leaves a class unchanged. Classes being redefined, JDK, Mixin and ASM
        // classes, and every class loaded before Mixin offers its transformer all pass through
        // untouched, and classes loaded before premain never reach this transformer.
        if (name == null || redefined != null || transformer == null || name.startsWith("java/")
                || name.startsWith("jdk/") || name.startsWith("sun/") || name.startsWith("org/spongepowered/")
                || name.startsWith("org/objectweb/")) {
            return null;
        }
        String dotted = name.replace('/', '.');
        LOADED.add(dotted);
        try {
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            return out == bytes ? null : out;
        } catch (Throwable error) {
            // A class file transformer's exceptions are swallowed by the JVM; make them visible.
            error.printStackTrace();
            throw error;
        }
    }

    /** The Mixin service of the stand-in loader: one class loader, the side is CLIENT (integrated). */
    public static final class Service extends MixinServiceAbstract
            implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker {
        @Override public String getName() { return "er_animations stand-in loader"; }
        @Override public boolean isValid() { return true; }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return this; }
        @Override public IClassTracker getClassTracker() { return this; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(Side.class.getName()); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }

        @Override
        public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory factory) {
                // The transformer arrives here from Mixin, and transform returns every class
                // unchanged until then.
                transformer = factory.createTransformer();
            }
            super.offer(internal);
        }

        private static ClassLoader loader() { return ClassLoader.getSystemClassLoader(); }

        @Override public URL[] getClassPath() { return new URL[0]; }
        @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, loader()); }
        @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, loader()); }
        @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }

        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
        @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int flags) throws ClassNotFoundException, IOException {
            // runTransformers is ignored: the node always comes from the class file on the system
            // class loader, never from transformed bytes as the flag would ask.
            try (InputStream in = loader().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) {
                    throw new ClassNotFoundException(name);
                }
                ClassNode node = new ClassNode();
                new ClassReader(in.readAllBytes()).accept(node, flags);
                return node;
            }
        }

        @Override public Collection<ITransformer> getTransformers() { return List.of(); }
        @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
        @Override public void addTransformerExclusion(String name) {}
        @Override public void registerInvalidClass(String name) {}
        /**
         * Only classes that passed through transform are known, so classes loaded before the
         * agent, or skipped by its prefix checks, count as not loaded.
         */
        @Override public boolean isClassLoaded(String name) { return LOADED.contains(name); }
        @Override public String getClassRestrictions(String name) { return ""; }
    }

    /** Names the side: client and server run in one JVM, so the client mixins apply too. */
    public static final class Side extends MixinPlatformAgentAbstract implements IMixinPlatformServiceAgent {
        @Override public void init() {}
        /**
         * Always CLIENT, so client-side mixins apply even where NeoForge would launch a dedicated
         * server and name the SERVER side.
         */
        @Override public String getSideName() { return "CLIENT"; }
        @Override public Collection<IContainerHandle> getMixinContainers() { return null; }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {}

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
        @SuppressWarnings("unchecked")
        @Override public <T> T getProperty(IPropertyKey key, T fallback) { return (T) values.getOrDefault(((Key) key).name(), fallback); }
        @Override public String getPropertyString(IPropertyKey key, String fallback) {
            Object value = values.get(((Key) key).name());
            return value == null ? fallback : value.toString();
        }
    }
}
