// Stand-in for Forge's PermissionAPI: answers registered nodes through their default resolvers.
package net.minecraftforge.server.permission;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.permission.events.PermissionGatherEvent;
import net.minecraftforge.server.permission.nodes.PermissionDynamicContext;
import net.minecraftforge.server.permission.nodes.PermissionNode;

public final class PermissionAPI {
    private static volatile Map<String, PermissionNode<?>> nodes = Map.of();

    private PermissionAPI() {}

    /** Called by the host at server start: posts the gather event and keeps the nodes it collected. */
    public static void initializePermissionAPI() {
        Map<String, PermissionNode<?>> gathered = new HashMap<>();
        PermissionGatherEvent.Nodes.BUS.post(new PermissionGatherEvent.Nodes()).getNodes()
                .forEach(node -> gathered.put(node.getNodeName(), node));
        nodes = Map.copyOf(gathered);
    }

    public static <T> T getPermission(ServerPlayer player, PermissionNode<T> node, PermissionDynamicContext<?>... context) {
        if (nodes.get(node.getNodeName()) != node) throw new IllegalStateException("unregistered node " + node.getNodeName());
        return node.getType().typeToken().cast(node.getDefaultResolver().resolve(player, player == null ? null : player.getUUID(), context));
    }
}
