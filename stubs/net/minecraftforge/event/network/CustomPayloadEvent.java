// Stand-in for Forge's CustomPayloadEvent: only its Context, handed to payload handlers.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public final class CustomPayloadEvent {
    private CustomPayloadEvent() {}

    public static final class Context {
        private final boolean clientSide;
        private final ServerPlayer sender;

        public Context(boolean clientSide, ServerPlayer sender) {
            this.clientSide = clientSide;
            this.sender = sender;
        }

        public boolean isClientSide() { return clientSide; }

        /** The player who sent a serverbound payload; null on the client. */
        public ServerPlayer getSender() { return sender; }

        /** Server side: queued for the server thread; client side: the caller is the client thread, so it runs now. */
        public void enqueueWork(Runnable work) {
            if (sender != null) sender.getServer().execute(work);
            else work.run();
        }
    }
}
