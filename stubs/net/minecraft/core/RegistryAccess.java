// Stand-in for the game's registry access: the registries a server or level can look up.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <T> Registry<T> add(Registry<T> registry) { registries.put(registry.key(), registry); return registry; }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) throw new IllegalStateException("Missing registry " + key.identifier());
        return (Registry<T>) registry;
    }
}
