/*
 * Registers the operator-only admin subcommands of the teleportstones command: listing stones from
 * StoneRegistry, removing or renaming one by UUID, and reloading TeleportConfig. Each executes
 * lambda looks up the server's StoneRegistry when it runs and returns a Brigadier result count.
 */
package com.sellerel.teleportstones;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;

public final class AdminCommands {
    private AdminCommands() {
    }

    /**
     * Every admin subcommand sits under the admin literal, so the single requires check gates all
     * of them behind ForgePermissions.mayAdminister. The shared teleportstones literal stays open
     * for the group commands.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Brigadier merges literal nodes registered under the same name, so this tree joins any
        // other teleportstones subcommands instead of replacing them.
        dispatcher.register(Commands.literal("teleportstones")
            .then(Commands.literal("admin")
                .requires(ForgePermissions::mayAdminister)
                .then(Commands.literal("list")
                    .executes(context -> {
                        var stones = StoneRegistry.get(context.getSource().getServer()).all();
                        context.getSource().sendSuccess(() -> Component.literal("Teleport Stones: " + stones.size()), false);
                        // Only the first 100 stones are printed, while the header and the return
                        // value still give the full count: with 250 stones the header reads 250,
                        // 100 lines follow, and the command returns 250. Passing false keeps these
                        // lines from being broadcast to other operators.
                        stones.stream().limit(100).forEach(stone -> context.getSource().sendSuccess(() ->
                            Component.literal(stone.id() + " | " + stone.name() + " | " + stone.dimension() + " | " + stone.pos().toShortString()), false));
                        return stones.size();
                    }))
                .then(Commands.literal("remove")
                    .then(Commands.argument("id", UuidArgument.uuid())
                        .executes(context -> {
                            StoneRegistry.get(context.getSource().getServer()).remove(UuidArgument.getUuid(context, "id"));
                            // Passing true broadcasts the confirmation to other operators and the
                            // server log, unlike the read-only list output.
                            context.getSource().sendSuccess(() -> Component.translatable("message.teleportstones.admin_removed"), true);
                            return 1;
                        })))
                .then(Commands.literal("rename")
                    .then(Commands.argument("id", UuidArgument.uuid())
                        .then(Commands.argument("name", StringArgumentType.greedyString())
                            .executes(context -> {
                                // greedyString takes the rest of the input, spaces included; the
                                // name is cleaned first, and if only whitespace remains the
                                // command returns 0 without renaming or replying.
                                var name = TravelPolicy.cleanName(StringArgumentType.getString(context, "name"));
                                if (name.isBlank()) return 0;
                                StoneRegistry.get(context.getSource().getServer()).rename(UuidArgument.getUuid(context, "id"), name);
                                context.getSource().sendSuccess(() -> Component.translatable("message.teleportstones.admin_renamed", name), true);
                                return 1;
                            }))))
                .then(Commands.literal("reload")
                    .executes(context -> {
                        TeleportConfig.load();
                        context.getSource().sendSuccess(() -> Component.translatable("message.teleportstones.config_reloaded"), true);
                        return 1;
                    }))));
    }
}
