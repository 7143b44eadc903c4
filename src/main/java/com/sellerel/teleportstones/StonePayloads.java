/*
 * Defines the network payloads for the stone menu. Open carries a source stone's UUID, name,
 * flags, visibility and sort labels, and a list of Destination entries. The smaller records carry
 * the source stone UUID plus a target UUID or a new name. Each record pairs a Type id with a
 * StreamCodec, and each codec's write and read must handle the same fields in the same order.
 */
package com.sellerel.teleportstones;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class StonePayloads {
    private StonePayloads(){}

    public record Destination(UUID id,String name,String dimension,int x,int y,int z,boolean favorite,int cost,int distance,String channel,String style,int[] preview){
        /**
         * The compact constructor stores a copy and turns null into an empty array; the accessor
         * also returns a copy, so callers can never alter a record's preview.
         */
        public Destination{preview=preview==null?new int[0]:preview.clone();}

        @Override
        public int[] preview() {
            return preview.clone();
        }
    }
    public record Open(UUID source, String name, boolean owner, boolean portable, String visibility, String sortMode, List<Destination> destinations) implements CustomPacketPayload {
        public static final Type<Open> ID=new Type<>(TeleportStones.id("open"));
        public static final StreamCodec<RegistryFriendlyByteBuf,Open> CODEC=StreamCodec.ofMember((v,b)->v.write(b),Open::read);
        private void write(RegistryFriendlyByteBuf b){
            // Each string has a maximum length that read repeats exactly (160, 24, 24, 256, 32,
            // 64). cost is written as a VarInt but distance as a fixed int, so both sides must
            // keep these encodings.
            b.writeUUID(source); b.writeUtf(name,160); b.writeBoolean(owner); b.writeBoolean(portable); b.writeUtf(visibility,24); b.writeUtf(sortMode,24); b.writeVarInt(destinations.size());
            for(Destination d:destinations){b.writeUUID(d.id());b.writeUtf(d.name(),160);b.writeUtf(d.dimension(),256);b.writeInt(d.x());b.writeInt(d.y());b.writeInt(d.z());b.writeBoolean(d.favorite());b.writeVarInt(d.cost());b.writeInt(d.distance());b.writeUtf(d.channel(),32);b.writeUtf(d.style(),64);int[] preview=d.preview();b.writeVarInt(preview.length);for(int sample:preview)b.writeInt(sample);}
        }
        /**
         * Mirrors write field by field; adding or reordering a field in one method without the
         * other breaks every following field in the stream.
         */
        private static Open read(RegistryFriendlyByteBuf b){
            UUID source=b.readUUID();
            String name=b.readUtf(160);
            boolean owner=b.readBoolean();
            boolean portable=b.readBoolean();
            String visibility=b.readUtf(24), sort=b.readUtf(24);
            int count=b.readVarInt();
            // The count is bounded before any entries are read, so a bad count of, say, 100000 is
            // rejected instead of driving the loop.
            if(count<0||count>4096)throw new IllegalArgumentException("Invalid destination count");
            List<Destination> entries=new ArrayList<>();
            // A preview must contain exactly 0 or 81 ints; any other length throws and the whole
            // payload fails to decode.
            for(int i=0;i<count;i++){UUID id=b.readUUID();String nm=b.readUtf(160);String dim=b.readUtf(256);int x=b.readInt(),y=b.readInt(),z=b.readInt();boolean fav=b.readBoolean();int cost=b.readVarInt(),distance=b.readInt();String channel=b.readUtf(32),style=b.readUtf(64);int previewSize=b.readVarInt();if(previewSize!=0&&previewSize!=81)throw new IllegalArgumentException("Invalid preview length");int[] preview=new int[previewSize];for(int p=0;p<previewSize;p++)preview[p]=b.readInt();entries.add(new Destination(id,nm,dim,x,y,z,fav,cost,distance,channel,style,preview));}
            // The decoded list is wrapped by List.copyOf, so it cannot be modified after decoding.
            return new Open(source,name,owner,portable,visibility,sort,List.copyOf(entries));
        }
        @Override public Type<? extends CustomPacketPayload> type(){return ID;}
    }

    /**
     * Both UUIDs are written in order, source then target, and read back in the same order.
     */
    public record Travel(UUID source,UUID target) implements CustomPacketPayload{ public static final Type<Travel> ID=new Type<>(TeleportStones.id("travel")); public static final StreamCodec<RegistryFriendlyByteBuf,Travel> CODEC=StreamCodec.ofMember((v,b)->{b.writeUUID(v.source());b.writeUUID(v.target());},b->new Travel(b.readUUID(),b.readUUID())); @Override public Type<? extends CustomPacketPayload> type(){return ID;} }
    /**
     * The new name is capped at 160 characters, the same limit Open uses for names.
     */
    public record Rename(UUID source,String name) implements CustomPacketPayload{ public static final Type<Rename> ID=new Type<>(TeleportStones.id("rename")); public static final StreamCodec<RegistryFriendlyByteBuf,Rename> CODEC=StreamCodec.ofMember((v,b)->{b.writeUUID(v.source());b.writeUtf(v.name(),160);},b->new Rename(b.readUUID(),b.readUtf(160))); @Override public Type<? extends CustomPacketPayload> type(){return ID;} }
    public record ToggleFavorite(UUID source,UUID target) implements CustomPacketPayload{ public static final Type<ToggleFavorite> ID=new Type<>(TeleportStones.id("favorite")); public static final StreamCodec<RegistryFriendlyByteBuf,ToggleFavorite> CODEC=StreamCodec.ofMember((v,b)->{b.writeUUID(v.source());b.writeUUID(v.target());},b->new ToggleFavorite(b.readUUID(),b.readUUID())); @Override public Type<? extends CustomPacketPayload> type(){return ID;} }
    /**
     * Both cycle requests carry only the source stone's UUID.
     */
    public record CycleSort(UUID source) implements CustomPacketPayload{ public static final Type<CycleSort> ID=new Type<>(TeleportStones.id("sort")); public static final StreamCodec<RegistryFriendlyByteBuf,CycleSort> CODEC=StreamCodec.ofMember((v,b)->b.writeUUID(v.source()),b->new CycleSort(b.readUUID())); @Override public Type<? extends CustomPacketPayload> type(){return ID;} }
    public record CycleVisibility(UUID source) implements CustomPacketPayload{ public static final Type<CycleVisibility> ID=new Type<>(TeleportStones.id("visibility")); public static final StreamCodec<RegistryFriendlyByteBuf,CycleVisibility> CODEC=StreamCodec.ofMember((v,b)->b.writeUUID(v.source()),b->new CycleVisibility(b.readUUID())); @Override public Type<? extends CustomPacketPayload> type(){return ID;} }
}
