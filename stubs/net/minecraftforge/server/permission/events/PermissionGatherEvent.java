// Stand-in for Forge's PermissionGatherEvent: Nodes collects the permission nodes mods declare.
package net.minecraftforge.server.permission.events;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionGatherEvent {
    private PermissionGatherEvent() {}

    public static final class Nodes {
        public static final EventBus<Nodes> BUS = new EventBus<>();
        private final Map<String, PermissionNode<?>> nodes = new LinkedHashMap<>();

        public void addNodes(PermissionNode<?>... toAdd) {
            for (PermissionNode<?> node : toAdd)
                if (nodes.putIfAbsent(node.getNodeName(), node) != null)
                    throw new IllegalArgumentException("duplicate permission node " + node.getNodeName());
        }

        public Collection<PermissionNode<?>> getNodes() { return Collections.unmodifiableCollection(nodes.values()); }
    }
}
