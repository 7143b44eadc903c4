// Stand-in for Forge's PermissionType: the value class a permission node resolves to.
package net.minecraftforge.server.permission.nodes;

public record PermissionType<T>(Class<T> typeToken) {}
