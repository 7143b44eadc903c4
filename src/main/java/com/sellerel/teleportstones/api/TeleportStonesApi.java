/*
 * Holds static lists of hooks that other code registers to take part in teleport-stone actions and
 * journeys. Protection providers can veto an action, cost providers reshape a journey's cost one
 * after another, and observers hear of each finished journey. The lists are copy-on-write, so
 * registering a hook while a pass is running does not disturb that pass. A hook that throws is
 * skipped for cost and observer calls, but turns a protection check into a denial.
 */
package com.sellerel.teleportstones.api;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class TeleportStonesApi {
    public enum Action { PLACE, BREAK, ACTIVATE, DEPART, ARRIVE }
    /**
     * An allowing decision carries an empty translation key; only denials name a message.
     */
    public record Decision(boolean allowed, Identifier provider, String translationKey) {
        public static Decision allow(Identifier provider) { return new Decision(true, provider, ""); }
        public static Decision deny(Identifier provider, String key) { return new Decision(false, provider, key); }
    }
    public record Journey(ServerPlayer player, ServerLevel originWorld, BlockPos origin,
                          ServerLevel destinationWorld, BlockPos destination, UUID destinationId,
                          boolean portable) {}
    @FunctionalInterface public interface ProtectionProvider { Decision check(ServerPlayer player, ServerLevel world, BlockPos pos, Action action); }
    @FunctionalInterface public interface CostProvider { int modifyCost(Journey journey, int baseCost); }
    @FunctionalInterface public interface TravelObserver { void afterTravel(Journey journey); }

    private static final List<ProtectionProvider> PROTECTION = new CopyOnWriteArrayList<>();
    private static final List<CostProvider> COSTS = new CopyOnWriteArrayList<>();
    private static final List<TravelObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private TeleportStonesApi() {}

    public static void registerProtectionProvider(ProtectionProvider provider) {
        if (provider == null) throw new IllegalArgumentException("provider");
        PROTECTION.add(provider);
    }
    public static void registerCostProvider(CostProvider provider) {
        if (provider == null) throw new IllegalArgumentException("provider");
        COSTS.add(provider);
    }
    public static void registerTravelObserver(TravelObserver observer) {
        if (observer == null) throw new IllegalArgumentException("observer");
        OBSERVERS.add(observer);
    }
    /**
     * Each provider gets the previous provider's output, and every step is clamped at zero.
     * Example: base -5 becomes 0, a provider adding 10 gives 10, and a next returning -3 gives 0.
     * A throwing provider leaves the running value unchanged.
     */
    public static int modifyCost(Journey journey, int baseCost) {
        int value = Math.max(0, baseCost);
        for (CostProvider provider : COSTS) {
            try { value = Math.max(0, provider.modifyCost(journey, value)); } catch (RuntimeException ignored) {}
        }
        return value;
    }
    public static void afterTravel(Journey journey) {
        for (TravelObserver observer : OBSERVERS) {
            try { observer.afterTravel(journey); } catch (RuntimeException ignored) {}
        }
    }
    /**
     * The first non-null denial is returned at once and later providers are not asked. Null or
     * allowing results fall through. With no providers the action is allowed.
     */
    public static Decision check(ServerPlayer player, ServerLevel world, BlockPos pos, Action action) {
        for (ProtectionProvider provider : PROTECTION) {
            try {
                // Providers receive the immutable form of the position.
                Decision result = provider.check(player, world, pos.immutable(), action);
                if (result != null && !result.allowed()) return result;
            } catch (RuntimeException ignored) {
                return Decision.deny(Identifier.fromNamespaceAndPath("teleportstones", "integration_error"), "message.teleportstones.protection_error");
            }
        }
        return Decision.allow(Identifier.fromNamespaceAndPath("teleportstones", "internal"));
    }
}
