// Stand-in for the game's state definition: every combination of a block's property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final List<S> states;

    private StateDefinition(List<S> states) { this.states = states; }
    public S any() { return states.get(0); }
    public List<S> getPossibleStates() { return states; }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }
        /**
         * Accepts a property added twice, unlike the game's builder, which throws for a duplicate
         * property name.
         */
        public Builder<O, S> add(Property<?>... added) { properties.addAll(List.of(added)); return this; }

        @SuppressWarnings("unchecked")
        public StateDefinition<O, S> create() {
            List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>(List.of(new LinkedHashMap<>()));
            for (Property<?> property : properties) {
                List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
                for (Map<Property<?>, Comparable<?>> combo : combos) for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
                combos = next;
            }
            List<BlockState> states = new ArrayList<>();
            StateDefinition<O, S> definition = new StateDefinition<>((List<S>) states);
            for (Map<Property<?>, Comparable<?>> combo : combos) states.add(new BlockState((Block) owner, Map.copyOf(combo), (StateDefinition<Block, BlockState>) definition));
            return definition;
        }
    }
}
