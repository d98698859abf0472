/*
 * Holds addon-supplied hooks for conjured blades: off-hand render stacks, growth, reach, host
 * behaviour, hit pricing and wake keys. Each registration method is synchronized and wraps its
 * hook in a guard that remembers a failure. The query methods walk each list in registration
 * order, skip disabled entries and return the first answer that counts. A non-null or non-empty
 * result counts, and for pricers a true one, with null, EMPTY or false as the fallback. A hook
 * that throws a RuntimeException or LinkageError is disabled for the rest of the run and logged
 * once, while the other hooks in its list are still asked.
 */
package com.er.compat;

import com.er.weapon.ColossalGreatsword;
import com.er.weapon.ColossusStage;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.animation.types.AttackAnimation;
import yesman.epicfight.world.capabilities.entitypatch.LivingEntityPatch;

/** Open seams for conjured-blade integrations: addon mods register providers
 *  instead of this mod depending on them. Provider failures disable only the
 *  failing contribution and log a warning; ordinary weapon resolution and
 *  fallbacks continue. */
public final class ConjuredBlades {
    /** Conjured off-hand provider, used for the off-hand render. */
    @FunctionalInterface public interface OffhandProvider {
        /**
         * Returns the stack to render in the off hand. Returning null or an empty stack lets the
         * next provider answer.
         */
        ItemStack conjured(LivingEntityPatch<?> patch);
    }
    /** Growth provider for a conjured stack. */
    @FunctionalInterface public interface GrowthProvider {
        @Nullable ColossusStage.Growth growth(ItemStack stack);
    }
    /** Reach provider for a conjured stack. */
    @FunctionalInterface public interface ReachProvider {
        @Nullable ColossalGreatsword.Reach reach(ItemStack stack);
    }
    /** A conjured host's own behaviour: recognition, sneak attack, and whether
     *  sneaking swaps its blades. */
    public interface Host {
        /**
         * Whether this host claims the given main-hand stack. The first registered host that
         * claims it wins in hostOf.
         */
        boolean isHost(ItemStack main);
        /** The host's own sneak-attack animation for this main-hand, or null. */
        @Nullable AnimationManager.AnimationAccessor<? extends AttackAnimation> sneakAttack(Player player, ItemStack main);

        /**
         * Defaults to true, so a host that does not override this has sneaking swap its blades.
         */
        default boolean sneakSwaps() {
            return true;
        }
    }
    /** Whether an addon prices this player's hits. */
    @FunctionalInterface public interface HitPricer {
        boolean pricesHits(ServerPlayer player);
    }

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Registration order decides precedence in every list: the first provider with an answer wins.
     */
    private static final List<GuardedProvider<OffhandProvider>> OFFHAND = new ArrayList<>();
    private static final List<GuardedProvider<GrowthProvider>> GROWTH = new ArrayList<>();
    private static final List<GuardedProvider<ReachProvider>> REACH = new ArrayList<>();
    /**
     * Unlike the other lists, this one holds GuardedHost wrappers, each guarding its three calls
     * separately.
     */
    private static final List<Host> HOSTS = new ArrayList<>();
    private static final List<GuardedProvider<HitPricer>> PRICERS = new ArrayList<>();
    private static final List<GuardedProvider<Function<ItemStack, String>>> WAKES = new ArrayList<>();

    /**
     * Pairs a hook with a label used in the warning. failed is volatile, so a reader on another
     * thread sees a disablement without taking the lock.
     */
    private static final class GuardedProvider<T> {
        private final T provider;
        private final String path;
        private volatile boolean failed;

        private GuardedProvider(T provider, String path) {
            this.provider = provider;
            this.path = path;
        }

        /**
         * Synchronized check-and-set, so concurrent failures of the same provider produce a single
         * warning. failed is never reset, so a disabled provider stays off for the run.
         */
        private synchronized void fail(Throwable failure) {
            if (!failed) {
                failed = true;
                // A provider registered as null is named null here. Calling it throws a
                // NullPointerException, which disables it like any other failure.
                LOGGER.warn("Disabled conjured-blade {} provider {} after {}. Ignoring this provider path; other providers and ordinary weapon fallbacks remain available.",
                        path,
                        provider == null ? "null" : provider.getClass().getName(),
                        failure.toString());
            }
        }
    }

    /**
     * Keeps three independent guards over one host. For example, a host whose sneakAttack throws
     * is still recognised and still decides swapping.
     */
    private static final class GuardedHost implements Host {
        private final GuardedProvider<Host> recognition;
        private final GuardedProvider<Host> lunge;
        private final GuardedProvider<Host> crouchSwap;

        private GuardedHost(Host host) {
            recognition = new GuardedProvider<>(host, "host recognition");
            lunge = new GuardedProvider<>(host, "host sneak attack");
            crouchSwap = new GuardedProvider<>(host, "host crouch swap");
        }

        @Override
        public boolean isHost(ItemStack main) {
            // Once recognition has failed, the host never matches again, so hostOf passes over it.
            if (recognition.failed) return false;
            try {
                return recognition.provider.isHost(main);
            } catch (RuntimeException | LinkageError failure) {
                recognition.fail(failure);
                return false;
            }
        }

        @Override
        public @Nullable AnimationManager.AnimationAccessor<? extends AttackAnimation> sneakAttack(
                Player player, ItemStack main) {
            // A disabled or failing sneak attack yields null, the same as a host that has no sneak
            // attack.
            if (lunge.failed) return null;
            try {
                return lunge.provider.sneakAttack(player, main);
            } catch (RuntimeException | LinkageError failure) {
                lunge.fail(failure);
                return null;
            }
        }

        @Override
        public boolean sneakSwaps() {
            // A failed or disabled check answers false, unlike the interface default of true, so a
            // broken host stops swapping.
            if (crouchSwap.failed) return false;
            try {
                return crouchSwap.provider.sneakSwaps();
            } catch (RuntimeException | LinkageError failure) {
                crouchSwap.fail(failure);
                return false;
            }
        }
    }

    private ConjuredBlades() {}

    public static synchronized void registerOffhand(OffhandProvider p) {
        OFFHAND.add(new GuardedProvider<>(p, "offhand render"));
    }
    public static synchronized void registerGrowth(GrowthProvider p) {
        GROWTH.add(new GuardedProvider<>(p, "growth"));
    }
    public static synchronized void registerReach(ReachProvider p) {
        REACH.add(new GuardedProvider<>(p, "reach"));
    }
    /** Register a conjured host's own bespoke combat. */
    public static synchronized void registerHost(Host h) {
        // Hosts are stored already wrapped, so hostOf hands out the guarded wrapper rather than
        // the raw host.
        HOSTS.add(new GuardedHost(h));
    }
    /** Register a hit-pricing provider. */
    public static synchronized void registerHitPricer(HitPricer p) {
        PRICERS.add(new GuardedProvider<>(p, "hit pricing"));
    }

    /** Register a provider of a stack's wake key; it returns null when the
     *  stack has no wake. */
    public static synchronized void registerWake(Function<ItemStack, String> wakeOf) {
        WAKES.add(new GuardedProvider<>(wakeOf, "wake"));
    }

    public static @Nullable String wakeOf(ItemStack stack) {
        // Null, empty stacks and an empty list return null without calling any provider.
        if (stack == null || stack.isEmpty() || WAKES.isEmpty()) return null;
        for (GuardedProvider<Function<ItemStack, String>> w : WAKES) {
            if (w.failed) continue;
            try {
                String key = w.provider.apply(stack);
                // A null key means this provider has no wake for the stack, so the next one is
                // asked. For example, if provider A returns null and provider B returns a key, B's
                // key is returned.
                if (key != null) return key;
            } catch (RuntimeException | LinkageError failure) {
                w.fail(failure);
            }
        }
        return null;
    }

    public static ItemStack offhand(LivingEntityPatch<?> patch) {
        if (patch == null || OFFHAND.isEmpty()) return ItemStack.EMPTY;
        for (GuardedProvider<OffhandProvider> p : OFFHAND) {
            if (p.failed) continue;
            try {
                ItemStack stack = p.provider.conjured(patch);
                // A null or empty stack from a provider counts as no answer, so the search
                // continues.
                if (stack != null && !stack.isEmpty()) return stack;
            } catch (RuntimeException | LinkageError failure) {
                p.fail(failure);
            }
        }
        return ItemStack.EMPTY;
    }

    public static @Nullable ColossusStage.Growth growthOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || GROWTH.isEmpty()) return null;
        for (GuardedProvider<GrowthProvider> p : GROWTH) {
            if (p.failed) continue;
            try {
                ColossusStage.Growth growth = p.provider.growth(stack);
                // The first non-null growth wins, so a later provider cannot override an earlier
                // one for the same stack.
                if (growth != null) return growth;
            } catch (RuntimeException | LinkageError failure) {
                p.fail(failure);
            }
        }
        return null;
    }

    public static @Nullable ColossalGreatsword.Reach reachOf(ItemStack stack) {
        if (stack == null || stack.isEmpty() || REACH.isEmpty()) return null;
        for (GuardedProvider<ReachProvider> p : REACH) {
            if (p.failed) continue;
            try {
                ColossalGreatsword.Reach reach = p.provider.reach(stack);
                // The first non-null reach is returned, and providers after it are not called.
                if (reach != null) return reach;
            } catch (RuntimeException | LinkageError failure) {
                p.fail(failure);
            }
        }
        return null;
    }
    /** The host that owns this main-hand stack, or null. */
    public static @Nullable Host hostOf(ItemStack main) {
        if (main == null || main.isEmpty() || HOSTS.isEmpty()) return null;
        // Needs no try block, because GuardedHost.isHost catches failures and disables itself.
        for (Host h : HOSTS) if (h.isHost(main)) return h;
        return null;
    }

    public static boolean isHost(ItemStack main) { return hostOf(main) != null; }

    public static boolean pricesHits(ServerPlayer player) {
        if (player == null || PRICERS.isEmpty()) return false;
        for (GuardedProvider<HitPricer> pricer : PRICERS) {
            if (pricer.failed) continue;
            try {
                // One pricer answering true is enough, and the pricers after it are not asked. A
                // pricer that answers false lets the search continue.
                if (pricer.provider.pricesHits(player)) return true;
            } catch (RuntimeException | LinkageError failure) {
                pricer.fail(failure);
            }
        }
        return false;
    }
}
