// Stand-in for Forge's PermissionDynamicContext: extra named context passed to a permission query.
package net.minecraftforge.server.permission.nodes;

public record PermissionDynamicContext<T>(String name, T value) {}
