// Stand-in for the game's registry: ids to values, in registration order.
package net.minecraft.core;

import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> ids = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public Holder.Reference<T> register(Identifier id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        Holder.Reference<T> holder = new Holder.Reference<>(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        ids.put(value, id);
        return holder;
    }

    /**
     * An unknown id gives null for every registry here, whereas the game's block and item
     * registries are defaulted and give air.
     */
    public T getValue(Identifier id) { Holder.Reference<T> holder = byId.get(id); return holder == null ? null : holder.value(); }
    public Identifier getKey(T value) { return ids.get(value); }
    public Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return Optional.ofNullable(byId.get(key.identifier())); }
    public Set<Identifier> keySet() { return byId.keySet(); }
    public Collection<Holder.Reference<T>> holders() { return byId.values(); }
}
