/*
 * Runs the server side of a teleport stone network. It adds stones to StoneRegistry along with a
 * 9x9 map preview, builds and sends the destination menu, and carries out requests to travel,
 * rename, change visibility, favourite a stone or change the sort order. Every request from the
 * client carries a source UUID. The three fixed ids below mean a held item, and any other value is
 * a stone id. validContext checks again that the player still holds that item or stands near that
 * stone. travel runs a fixed chain of checks before it moves the player, then charges XP, sets the
 * cooldown, uses up scrolls, brings companions and hands followers to GroupTravelService.
 */
package com.sellerel.teleportstones;

import com.sellerel.teleportstones.api.TeleportStonesApi;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class TravelService {
    /**
     * These are source ids for menus opened from a travel crystal, a warp scroll or a bound
     * scroll. Payloads carry them where a stone id would go, and validContext then checks the held
     * item instead of the distance to a stone.
     */
    public static final UUID PORTABLE_SOURCE = new UUID(0L, 0L);
    public static final UUID SCROLL_SOURCE = new UUID(0L, 1L);
    public static final UUID BOUND_SOURCE = new UUID(0L, 2L);
    private TravelService() {}

    public static void clear(){ GroupTravelService.clear(); }
    /**
     * Does nothing unless a StoneBlockEntity sits at pos. A new entry gets the placing player as
     * owner, DISCOVERED visibility, an empty channel and the block's registry path as its style.
     * For example, a stone at x=120, z=-30 is named "Stone 120, -30". A stone that is already
     * registered is only given a preview when its stored preview is empty.
     */
    public static void register(ServerLevel world, BlockPos pos, ServerPlayer owner) {
        if (!(world.getBlockEntity(pos) instanceof StoneBlockEntity stone)) return;
        StoneRegistry registry = StoneRegistry.get(world.getServer());
        if (registry.get(stone.stoneId()) == null) {
            registry.add(new StoneRegistry.Stone(stone.stoneId(), owner.getUUID(), world.dimension().identifier().toString(), pos.immutable(), "Stone " + pos.getX() + ", " + pos.getZ(), StoneRegistry.Visibility.DISCOVERED, "", BuiltInRegistries.BLOCK.getKey(world.getBlockState(pos).getBlock()).getPath()));
            registry.setPreview(stone.stoneId(), capturePreview(world, pos));
            stone.setChanged();
        } else if (registry.preview(stone.stoneId()).length == 0) registry.setPreview(stone.stoneId(), capturePreview(world, pos));
    }

    /**
     * Registers a stone with PORTABLE_SOURCE as its owner field rather than a player id, and with
     * PUBLIC visibility so visibleTo shows it to everyone. The caller supplies the id and the
     * name.
     */
    public static void registerNatural(ServerLevel world, BlockPos pos, UUID id, String name){
        StoneRegistry registry = StoneRegistry.get(world.getServer());
        if(registry.get(id)==null){ registry.add(new StoneRegistry.Stone(id,PORTABLE_SOURCE,world.dimension().identifier().toString(),pos.immutable(),name,StoneRegistry.Visibility.PUBLIC,"",BuiltInRegistries.BLOCK.getKey(world.getBlockState(pos).getBlock()).getPath())); registry.setPreview(id,capturePreview(world,pos)); }
        else if(registry.preview(id).length==0)registry.setPreview(id,capturePreview(world,pos));
    }

    /**
     * Checks run in this order: player state and reach, then the ACTIVATE protection hook, then
     * the block entity. After that the stone is registered if needed, the discovery limit is
     * checked and the menu is sent. A stone placed without register, such as one from world
     * generation, is registered here on first use as a natural stone.
     */
    public static void open(ServerPlayer player, BlockPos pos) {
        // A squared distance, meaning within 8 blocks of the block centre.
        if (!available(player) || player.distanceToSqr(Vec3.atCenterOf(pos)) > TravelPolicy.MAX_USE_DISTANCE_SQUARED) return;
        ServerLevel world = player.level();
        if (!TeleportStonesApi.check(player, world, pos, TeleportStonesApi.Action.ACTIVATE).allowed()) { error(player, "protected"); return; }
        if (!(world.getBlockEntity(pos) instanceof StoneBlockEntity stone)) return;
        StoneRegistry registry = StoneRegistry.get(world.getServer());
        if (registry.get(stone.stoneId())==null){
            // Worked example: in dimension the_nether at x=10, z=-5, d becomes "the nether" and
            // the name is "Ancient The nether Stone 10, -5".
            String d=world.dimension().identifier().getPath().replace('_',' ');
            String name="Ancient "+Character.toUpperCase(d.charAt(0))+d.substring(1)+" Stone "+pos.getX()+", "+pos.getZ();
            registerNatural(world,pos,stone.stoneId(),name);
        } else if(registry.preview(stone.stoneId()).length==0) registry.setPreview(stone.stoneId(),capturePreview(world,pos));
        // The limit only blocks stones the player has not yet discovered. Stones already
        // discovered keep opening even when the player is at or over discoveryLimit.
        if (!registry.isDiscovered(player.getUUID(), stone.stoneId()) && registry.discovered(player.getUUID()).size() >= TeleportConfig.get().discoveryLimit) { error(player, "limit"); return; }
        // The chime and message only follow when discover returns true. When it returns false, the
        // menu still opens without them.
        if (registry.discover(player.getUUID(), stone.stoneId())) { player.sendSystemMessage(Component.translatable("message.teleportstones.discovered"), true); world.playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, .8f, 1f); }
        sendMenu(player, registry.get(stone.stoneId()), false);
    }

    public static void openPortable(ServerPlayer player){
        if(!available(player)||!holdsCrystal(player))return;
        sendMenu(player,null,true);
    }

    public static void openScroll(ServerPlayer player){
        if(!available(player)||!holdsScroll(player))return;
        sendMenu(player,null,true,SCROLL_SOURCE);
    }

    /**
     * For stone menus, source must not be null here, because its id becomes the menu's source id.
     * openScroll uses the four-argument form so that later requests carry SCROLL_SOURCE.
     */
    private static void sendMenu(ServerPlayer player, StoneRegistry.Stone source, boolean portable){ sendMenu(player, source, portable, portable ? PORTABLE_SOURCE : source.id()); }
    private static void sendMenu(ServerPlayer player, StoneRegistry.Stone source, boolean portable, UUID sourceId) {
        StoneRegistry registry = StoneRegistry.get(player.level().getServer());
        UUID playerId = player.getUUID();
        Comparator<StoneRegistry.Stone> sorting = comparator(registry, player, source);
        // Filters run in order. They drop the source stone itself and apply the channel rule,
        // where a blank channel on either side matches everything but two non-blank channels must
        // be equal; "red" therefore hides "blue" but shows "". Then they keep only stones
        // visibleTo the player. Held-item menus have a null source, so they skip the first two
        // filters. The list is sorted by the player's sort mode and capped at 4096 entries.
        List<StonePayloads.Destination> destinations = registry.all().stream()
            .filter(stone -> source == null || !stone.id().equals(source.id()))
            .filter(stone -> source == null || source.channel().isBlank() || stone.channel().isBlank() || source.channel().equals(stone.channel()))
            .filter(stone -> visibleTo(player, registry, stone)).sorted(sorting).limit(4096)
            .map(stone -> new StonePayloads.Destination(stone.id(), stone.name(), stone.dimension(), stone.pos().getX(), stone.pos().getY(), stone.pos().getZ(), registry.isFavorite(playerId, stone.id()), cost(player, stone, portable), blocksAway(player, source, stone), stone.channel(), stone.style(), registry.preview(stone.id()))).toList();
        // Every held-item menu, scrolls included, is titled with the travel crystal's name and
        // reports visibility "PORTABLE". Only a stone menu can set the owner flag, which lets the
        // client offer owner actions.
        ForgeNetwork.sendToPlayer(player,new StonePayloads.Open(sourceId, portable ? Component.translatable("item.teleportstones.travel_crystal").getString() : source.name(), !portable && isOwner(player, source), portable, portable?"PORTABLE":source.visibility().name(), registry.sortMode(playerId).name(), destinations));
    }

    // 9x9 top-down map colours around the stone, shaded by surface height
    private static int[] capturePreview(ServerLevel world,BlockPos center){
        // Pixels are stored row by row with z as the row: index (z+4)*9+(x+4). The offset -4,-4
        // lands at 0 and the stone's own column at 40. Pixels that are skipped stay 0, which has
        // no alpha bits.
        int[] data=new int[81];
        for(int z=-4;z<=4;z++){
            for(int x=-4;x<=4;x++){
                int px=center.getX()+x, pz=center.getZ()+z;
                // Block coordinates shift right by 4 to give the chunk coordinate, and this also
                // works for negatives: -1>>4 is -1. Columns whose chunk is not loaded are skipped,
                // so taking a preview never reads chunks that are not loaded.
                if(!world.hasChunk(px>>4,pz>>4))continue;
                // WORLD_SURFACE gives the first height above the top block, so -1 points at the
                // top block. The max on the next line keeps the read at or above the world's
                // lowest y.
                int y=world.getHeight(Heightmap.Types.WORLD_SURFACE,px,pz)-1;
                BlockPos p=new BlockPos(px,Math.max(world.getMinY(),y),pz);
                int rgb=world.getBlockState(p).getMapColor(world,p).col;
                // Brightness is a percentage from 88 to 136. Columns at or below the stone's
                // height get 88. A column 5 blocks higher gets 98, and one 24 or more blocks
                // higher gets 136. Channels scaled past 255 are clamped when packed below.
                int brightness=88+Math.max(0,Math.min(24,y-center.getY()))*2;
                int r=((rgb>>16)&255)*brightness/100, g=((rgb>>8)&255)*brightness/100, b=(rgb&255)*brightness/100;
                // Packs an opaque ARGB value with alpha 0xff and each channel in 0..255.
                data[(z+4)*9+x+4]=0xff000000|(Math.min(255,r)<<16)|(Math.min(255,g)<<8)|Math.min(255,b);
            }
        }
        return data;
    }

    /**
     * Ties on name are broken by id, so no two different stones compare equal. Under DISTANCE,
     * stones in other dimensions get Double.MAX_VALUE, so they sort last and by name among
     * themselves. Under FAVORITES the key is !isFavorite, and false sorts before true, so
     * favourites come first.
     */
    private static Comparator<StoneRegistry.Stone> comparator(StoneRegistry registry, ServerPlayer player, StoneRegistry.Stone source){
        Comparator<StoneRegistry.Stone> name=Comparator.comparing(StoneRegistry.Stone::name,String.CASE_INSENSITIVE_ORDER).thenComparing(StoneRegistry.Stone::id);
        return switch(registry.sortMode(player.getUUID())){
            case NAME -> name;
            case DISTANCE -> Comparator.<StoneRegistry.Stone>comparingDouble(s->distanceSquared(player,s)).thenComparing(name);
            case FAVORITES -> Comparator.<StoneRegistry.Stone,Boolean>comparing(s->!registry.isFavorite(player.getUUID(),s.id())).thenComparing(name);
        };
    }

    private static double distanceSquared(ServerPlayer player,StoneRegistry.Stone s){
        if(!s.dimension().equals(player.level().dimension().identifier().toString()))return Double.MAX_VALUE;
        return player.distanceToSqr(Vec3.atCenterOf(s.pos()));
    }

    /**
     * Gives the horizontal distance in whole blocks, rounded up, measured from the source stone's
     * centre or, for held-item menus, from the player. It returns -1 across dimensions. For
     * example, a source at 0,0 and a target at 3,4 gives dx=3, dz=4 and a result of 5.
     */
    private static int blocksAway(ServerPlayer player, StoneRegistry.Stone source, StoneRegistry.Stone target){
        String fromDimension = source == null ? player.level().dimension().identifier().toString() : source.dimension();
        if(!fromDimension.equals(target.dimension()))return -1;
        double fromX = source == null ? player.getX() : source.pos().getX() + 0.5;
        double fromZ = source == null ? player.getZ() : source.pos().getZ() + 0.5;
        double dx = target.pos().getX() + 0.5 - fromX;
        double dz = target.pos().getZ() + 0.5 - fromZ;
        return (int)Math.min(Integer.MAX_VALUE, Math.ceil(Math.sqrt(dx * dx + dz * dz)));
    }

    /**
     * A stone shows only under one of these four rules: PUBLIC, PRIVATE to its owner or an admin,
     * TEAM to allies, or DISCOVERED to players who have discovered it. It is hidden under any
     * other visibility value.
     */
    private static boolean visibleTo(ServerPlayer player, StoneRegistry registry, StoneRegistry.Stone stone) {
        return stone.visibility() == StoneRegistry.Visibility.PUBLIC || (stone.visibility() == StoneRegistry.Visibility.PRIVATE && isOwner(player, stone)) || (stone.visibility() == StoneRegistry.Visibility.TEAM && sameTeam(player, stone)) || (stone.visibility() == StoneRegistry.Visibility.DISCOVERED && registry.isDiscovered(player.getUUID(), stone.id()));
    }
    /**
     * getPlayer only finds players who are online, so a TEAM stone is hidden from everyone while
     * its owner is offline.
     */
    private static boolean sameTeam(ServerPlayer player, StoneRegistry.Stone stone) { ServerPlayer owner = player.level().getServer().getPlayerList().getPlayer(stone.owner()); return owner != null && player.isAlliedTo(owner); }
    private static boolean available(ServerPlayer p){return ForgePermissions.mayUse(p)&&p.isAlive()&&!p.isSpectator()&&!p.isSleeping()&&!p.isPassenger()&&!p.isVehicle();}
    /**
     * A null stone never has an owner. Admins count as owners of every stone.
     */
    private static boolean isOwner(ServerPlayer p, StoneRegistry.Stone s){return s!=null&&(s.owner().equals(p.getUUID())||ForgePermissions.isAdmin(p));}
    private static boolean holdsCrystal(ServerPlayer p){return p.getMainHandItem().is(TeleportStones.TRAVEL_CRYSTAL)||p.getOffhandItem().is(TeleportStones.TRAVEL_CRYSTAL);}
    private static boolean holdsScroll(ServerPlayer p){return p.getMainHandItem().is(TeleportStones.WARP_SCROLL)||p.getOffhandItem().is(TeleportStones.WARP_SCROLL);}
    private static boolean holdsBoundScroll(ServerPlayer p){return p.getMainHandItem().is(TeleportStones.BOUND_SCROLL)||p.getOffhandItem().is(TeleportStones.BOUND_SCROLL);}
    /**
     * Requires the same dimension, the same reach limit as open, and a block entity at the stone's
     * position that still holds this stone's id. A stone that was broken or replaced therefore
     * fails.
     */
    private static boolean nearSource(ServerPlayer p,StoneRegistry.Stone s){return s!=null&&s.dimension().equals(p.level().dimension().identifier().toString())&&p.distanceToSqr(Vec3.atCenterOf(s.pos()))<=TravelPolicy.MAX_USE_DISTANCE_SQUARED&&p.level().getBlockEntity(s.pos()) instanceof StoneBlockEntity e&&e.stoneId().equals(s.id());}
    /**
     * The three fixed ids are checked by the held item. Any other id needs nearSource, which fails
     * when s is null, for example when the id is unknown to the registry.
     */
    private static boolean validContext(ServerPlayer p,StoneRegistry.Stone s,UUID source){return available(p)&&(source.equals(PORTABLE_SOURCE)?holdsCrystal(p):source.equals(SCROLL_SOURCE)?holdsScroll(p):source.equals(BOUND_SOURCE)?holdsBoundScroll(p):nearSource(p,s));}

    /**
     * Shows an error to the player and returns false to deny. A stone with no registry entry can
     * be broken by anyone the BREAK hook allows.
     */
    public static boolean mayBreak(ServerPlayer p, StoneBlockEntity e){
        if(!TeleportStonesApi.check(p,p.level(),e.getBlockPos(),TeleportStonesApi.Action.BREAK).allowed()){error(p,"protected");return false;}
        StoneRegistry.Stone s=StoneRegistry.get(p.level().getServer()).get(e.stoneId());
        if(s!=null&&!isOwner(p,s)){error(p,"owner_only");return false;}
        return true;
    }
    /**
     * validContext runs before isOwner, and both failures report owner_only. A held-item source
     * leaves s null, so isOwner rejects it and s is never null past the guard. The name is cleaned
     * first and rejected only if blank after cleaning. The menu is then sent again with the
     * updated entry.
     */
    public static void rename(ServerPlayer p, StonePayloads.Rename r){ StoneRegistry registry=StoneRegistry.get(p.level().getServer()); StoneRegistry.Stone s=registry.get(r.source()); if(!validContext(p,s,r.source())||!isOwner(p,s)){ error(p,"owner_only"); return; } String name=TravelPolicy.cleanName(r.name()); if(name.isBlank()){ error(p,"empty_name"); return; } registry.rename(s.id(), name); p.sendSystemMessage(Component.translatable("message.teleportstones.admin_renamed", name), true); sendMenu(p, registry.get(s.id()), false); }
    /**
     * Same guard as rename. The stone's visibility moves to whatever next() returns after its
     * current value, and the menu is refreshed.
     */
    public static void cycleVisibility(ServerPlayer p, StonePayloads.CycleVisibility r){ StoneRegistry registry=StoneRegistry.get(p.level().getServer()); StoneRegistry.Stone s=registry.get(r.source()); if(!validContext(p,s,r.source())||!isOwner(p,s)){ error(p,"owner_only"); return; } registry.setVisibility(s.id(), s.visibility().next()); sendMenu(p, registry.get(s.id()), false); }
    /**
     * Needs only a block entity at pos and ownership, with no reach check. An unregistered stone
     * gives a null entry, which isOwner rejects. The channel string is stored exactly as passed.
     * Returns whether the channel was set.
     */
    public static boolean setChannel(ServerPlayer player,BlockPos pos,String channel){
        if(!(player.level().getBlockEntity(pos) instanceof StoneBlockEntity entity))return false;
        StoneRegistry registry=StoneRegistry.get(player.level().getServer());
        StoneRegistry.Stone stone=registry.get(entity.stoneId());
        if(!isOwner(player,stone)){error(player,"owner_only");return false;}
        registry.setChannel(stone.id(),channel);
        player.sendSystemMessage(Component.translatable("message.teleportstones.channel_set",channel),true);
        return true;
    }
    /**
     * Only checks ownership of the stone's registry entry, showing owner_only on failure. Making
     * the pass is up to the caller.
     */
    public static boolean mayCreateGuestPass(ServerPlayer player,StoneBlockEntity entity){
        StoneRegistry.Stone stone=StoneRegistry.get(player.level().getServer()).get(entity.stoneId());
        if(!isOwner(player,stone)){error(player,"owner_only");return false;}
        return true;
    }
    /**
     * All three fixed ids count as held-item sources here, so s stays null. The target must exist
     * and be visible to the player. The menu is sent again with the same source id so the client
     * keeps its context.
     */
    public static void toggleFavorite(ServerPlayer p, StonePayloads.ToggleFavorite r){ StoneRegistry registry=StoneRegistry.get(p.level().getServer()); boolean portable=r.source().equals(PORTABLE_SOURCE)||r.source().equals(SCROLL_SOURCE)||r.source().equals(BOUND_SOURCE); StoneRegistry.Stone s=portable?null:registry.get(r.source()); StoneRegistry.Stone target=registry.get(r.target()); if(!validContext(p,s,r.source())||target==null||!visibleTo(p,registry,target)){ error(p,"invalid"); return; } registry.toggleFavorite(p.getUUID(), target.id()); sendMenu(p,s,portable,r.source()); }
    public static void cycleSort(ServerPlayer p, StonePayloads.CycleSort r){ StoneRegistry registry=StoneRegistry.get(p.level().getServer()); boolean portable=r.source().equals(PORTABLE_SOURCE)||r.source().equals(SCROLL_SOURCE)||r.source().equals(BOUND_SOURCE); StoneRegistry.Stone s=portable?null:registry.get(r.source()); if(!validContext(p,s,r.source())){ error(p,"invalid"); return; } registry.cycleSort(p.getUUID()); sendMenu(p,s,portable,r.source()); }
    public static void travel(ServerPlayer p, StonePayloads.Travel r) { travel(p, r, false); }
    /**
     * Here only the crystal and the warp scroll count as portable, which is what decides the XP
     * surcharge. A BOUND_SOURCE request looks up a stone entry by that id and skips the same-stone
     * check. The visibility check is waived only when bound is true, which is the travelBound
     * path. A client Travel payload with BOUND_SOURCE must still pass it.
     */
    private static void travel(ServerPlayer p, StonePayloads.Travel r, boolean bound) {
        StoneRegistry registry = StoneRegistry.get(p.level().getServer());
        boolean portable = r.source().equals(PORTABLE_SOURCE)||r.source().equals(SCROLL_SOURCE);
        StoneRegistry.Stone source = portable ? null : registry.get(r.source());
        StoneRegistry.Stone target = registry.get(r.target());
        boolean boundSource=r.source().equals(BOUND_SOURCE);
        boolean boundScroll=boundSource&&bound;
        if (!validContext(p,source,r.source()) || target == null || (!portable && !boundSource && source.id().equals(target.id())) || (!boundScroll && !visibleTo(p,registry,target))){ error(p,"invalid"); return; }
        if (!TeleportConfig.get().allowsDimension(target.dimension())) { error(p,"dimension_blocked"); return; }
        // The cooldown uses overworld game time, so one clock applies across all dimensions.
        // Seconds become ticks at 20 per second, so 30 seconds is 600 ticks.
        long now = p.level().getServer().overworld().getGameTime();
        long cooldownTicks = TeleportConfig.get().cooldownSeconds * 20L;
        if (now < registry.cooldownUntil(p.getUUID())) { error(p, "cooldown"); return; }
        int cost = cost(p, target, portable);
        if (!p.isCreative() && p.experienceLevel < cost) { error(p, "not_enough_xp"); return; }
        Identifier targetDimension = Identifier.tryParse(target.dimension());
        ServerLevel destination = targetDimension == null ? null : p.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION, targetDimension));
        if (destination == null || !destination.getWorldBorder().isWithinBounds(target.pos())) { error(p, "unavailable"); return; }
        // Loads the target chunk so that the block entity and the blocks around it can be read
        // below.
        destination.getChunk(target.pos());
        // If the stone block is gone or holds a different id, its registry entry is removed, so
        // stale destinations are dropped the first time someone tries to reach them.
        if (!(destination.getBlockEntity(target.pos()) instanceof StoneBlockEntity landing) || !landing.stoneId().equals(target.id())) { registry.remove(target.id()); error(p, "unavailable"); return; }
        Vec3 exact = safeArrival(destination, target.pos(), p);
        if (exact == null) { error(p, "unsafe"); return; }
        ServerLevel origin = p.level();
        BlockPos originPos = p.blockPosition();
        // The DEPART hook is checked at the player's current block and the ARRIVE hook at the
        // exact landing block, not at the stone.
        if (!TeleportStonesApi.check(p, origin, originPos, TeleportStonesApi.Action.DEPART).allowed() || !TeleportStonesApi.check(p, destination, BlockPos.containing(exact), TeleportStonesApi.Action.ARRIVE).allowed()) { error(p, "protected"); return; }
        // Companions are gathered before the player leaves, while they are still inside the
        // 8-block box around the player.
        List<Entity> companions = companions(p);
        effects(origin, p.position());
        // Records where the player stood so that returnTravel can bring them back to it.
        registry.setReturnPoint(p.getUUID(), origin.dimension().identifier().toString(), originPos);
        if (!p.teleportTo(destination, exact.x, exact.y, exact.z, Set.of(), p.getYRot(), p.getXRot(), false)) { error(p, "unavailable"); return; }
        // XP, cooldown and scroll use only happen after teleportTo reports success. A failed
        // teleport charges nothing and sets no cooldown.
        if (!p.isCreative() && cost > 0) p.giveExperienceLevels(-cost);
        // Clears velocity and fall distance so that momentum and fall damage from before the trip
        // do not carry over.
        p.setDeltaMovement(Vec3.ZERO); p.fallDistance = 0;
        registry.setCooldownUntil(p.getUUID(), now + cooldownTicks);
        if (r.source().equals(SCROLL_SOURCE) && !p.isCreative()) consume(p, TeleportStones.WARP_SCROLL);
        if (r.source().equals(BOUND_SOURCE) && !p.isCreative()) consume(p, TeleportStones.BOUND_SCROLL);
        effects(destination, exact);
        // Each companion is placed through safeArrival using its own bounding box. A companion
        // that gets no spot stays behind.
        teleportCompanions(p, companions, destination, target.pos());
        TeleportStonesApi.afterTravel(new TeleportStonesApi.Journey(p, origin, originPos, destination, BlockPos.containing(exact), target.id(), portable));
        p.sendSystemMessage(Component.translatable("message.teleportstones.arrived", target.name()), true);
        GroupTravelService.travelFollowers(p, target, origin, Vec3.atCenterOf(originPos));
    }
    /**
     * Returns an empty list when companionLimit is zero or below, or when both options are off.
     * Otherwise it finds entities within 8 blocks of the player's box, other than the player, that
     * are tamed pets owned by the player or mobs leashed to the player, up to companionLimit.
     */
    private static List<Entity> companions(ServerPlayer player){
        TeleportConfig config=TeleportConfig.get();
        if(config.companionLimit<=0||(!config.teleportTamedAnimals&&!config.teleportLeashedMobs))return List.of();
        return player.level().getEntities(player,player.getBoundingBox().inflate(8),entity->(config.teleportTamedAnimals&&entity instanceof TamableAnimal pet&&pet.isOwnedBy(player))||(config.teleportLeashedMobs&&entity instanceof Leashable leashed&&leashed.getLeashHolder()==player)).stream().limit(config.companionLimit).toList();
    }
    private static void teleportCompanions(ServerPlayer player,List<Entity> companions,ServerLevel destination,BlockPos target){
        for(Entity entity:companions){
            // Leash state is read before the move. After a successful teleport, a leashed mob is
            // leashed to the player again.
            boolean leashed=entity instanceof Leashable attached&&attached.getLeashHolder()==player;
            Vec3 spot=safeArrival(destination,target,entity);if(spot==null)continue;
            if(entity.teleportTo(destination,spot.x,spot.y,spot.z,Set.of(),entity.getYRot(),entity.getXRot(),false)&&leashed&&entity instanceof Leashable attached)attached.setLeashedTo(player,true);
        }
    }
    /**
     * Sends the player to a saved stone id with bound set, so the target stone's visibility is not
     * checked.
     */
    public static void travelBound(ServerPlayer player,UUID saved){travel(player,new StonePayloads.Travel(BOUND_SOURCE,saved),true);}

    /**
     * A package-private path for moving one follower to the leader's target. It has no source
     * context check, no cooldown, no check that the stone block still exists, and no world border
     * check other than the one in safeArrival. Both a missing landing spot and a refused hook
     * report "protected". It charges the non-portable cost.
     */
    static void travelFollower(ServerPlayer p, StoneRegistry.Stone target) {
        if(!available(p))return;
        StoneRegistry registry = StoneRegistry.get(p.level().getServer());
        if(!visibleTo(p,registry,target)){error(p,"group_destination_hidden");return;}
        int cost=cost(p,target,false);
        if(!p.isCreative()&&p.experienceLevel<cost){error(p,"not_enough_xp");return;}
        Identifier dimension=Identifier.tryParse(target.dimension());
        ServerLevel destination=dimension==null?null:p.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION,dimension));
        if(destination==null)return; destination.getChunk(target.pos()); Vec3 exact=safeArrival(destination,target.pos(),p);
        ServerLevel origin=p.level(); BlockPos originPos=p.blockPosition();
        if(exact==null||!TeleportStonesApi.check(p,origin,originPos,TeleportStonesApi.Action.DEPART).allowed()||!TeleportStonesApi.check(p,destination,BlockPos.containing(exact),TeleportStonesApi.Action.ARRIVE).allowed()){error(p,"protected");return;}
        effects(origin,p.position()); registry.setReturnPoint(p.getUUID(),origin.dimension().identifier().toString(),originPos);
        if(!p.teleportTo(destination,exact.x,exact.y,exact.z,Set.of(),p.getYRot(),p.getXRot(),false))return; if(!p.isCreative()&&cost>0)p.giveExperienceLevels(-cost); p.setDeltaMovement(Vec3.ZERO); p.fallDistance=0; effects(destination,exact); p.sendSystemMessage(Component.translatable("message.teleportstones.group_arrived",target.name()),true);
    }

    /**
     * The scroll stack is passed in and shrinks itself. The return point is replaced with the
     * place the player left from, and only after a successful teleport. Travelling from A with a
     * return point at B therefore lands at B and leaves A as the new return point.
     */
    public static void returnTravel(ServerPlayer p, ItemStack scroll) {
        if(!available(p)||!scroll.is(TeleportStones.RETURN_SCROLL))return;
        StoneRegistry registry=StoneRegistry.get(p.level().getServer());
        StoneRegistry.ReturnPoint point=registry.returnPoint(p.getUUID());
        if(point==null){error(p,"no_return");return;}
        Identifier id=Identifier.tryParse(point.dimension());
        ServerLevel destination=id==null?null:p.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION,id));
        if(destination==null){error(p,"unavailable");return;}
        destination.getChunk(point.pos());
        Vec3 exact=safeArrival(destination,point.pos(),p);
        if(exact==null || !TeleportStonesApi.check(p,destination,BlockPos.containing(exact),TeleportStonesApi.Action.ARRIVE).allowed()){error(p,"unsafe");return;}
        ServerLevel origin=p.level(); BlockPos originPos=p.blockPosition();
        if(!TeleportStonesApi.check(p,origin,originPos,TeleportStonesApi.Action.DEPART).allowed()){error(p,"protected");return;}
        effects(origin,p.position());
        if(!p.teleportTo(destination,exact.x,exact.y,exact.z,Set.of(),p.getYRot(),p.getXRot(),false))return;
        registry.setReturnPoint(p.getUUID(),origin.dimension().identifier().toString(),originPos);
        if(!p.isCreative())scroll.shrink(1);
        p.setDeltaMovement(Vec3.ZERO); p.fallDistance=0; effects(destination,exact);
    }
    private static void consume(ServerPlayer player,Item item){
        // Takes one item from the main hand if it matches, and only otherwise from the off hand.
        if(player.getMainHandItem().is(item))player.getMainHandItem().shrink(1);
        else if(player.getOffhandItem().is(item))player.getOffhandItem().shrink(1);
    }
    /**
     * Worked example: with base 1, 2 levels per 1000 blocks and the player 1500 blocks from the
     * target, ceil(1.5)=2 and the cost is 1+2*2=5. Distance is measured from the player, not from
     * the source stone. A distance of 0 costs only the base. Other dimensions cost
     * crossDimensionLevels. The portable surcharge is then added and the total floored at 0. API
     * modifiers are applied only when the target dimension resolves to a loaded level.
     */
    static int cost(ServerPlayer p, StoneRegistry.Stone target, boolean portable) {
        TeleportConfig c = TeleportConfig.get();
        if (!c.experienceCosts || p.isCreative()) return 0;
        boolean same = target.dimension().equals(p.level().dimension().identifier().toString());
        int levels = same ? c.sameDimensionBaseLevels + (int)Math.ceil(Math.sqrt(distanceSquared(p,target))/1000.0)*c.levelsPer1000Blocks : c.crossDimensionLevels;
        int base=Math.max(0,levels+(portable?c.portableSurchargeLevels:0));
        Identifier id=Identifier.tryParse(target.dimension());
        ServerLevel dest=id==null?null:p.level().getServer().getLevel(ResourceKey.create(Registries.DIMENSION,id));
        if(dest==null)return base;
        return TeleportStonesApi.modifyCost(new TeleportStonesApi.Journey(p,p.level(),p.blockPosition(),dest,target.pos(),target.id(),portable),base);
    }
    // Searches square rings of radius 1..3 around the stone, trying a few heights, for a safe standing spot
    static Vec3 safeArrival(ServerLevel world, BlockPos stone, Entity player) {
        // Tries the stone's own level first, then one above, one below, two above and two below.
        // Every height is tried at radius 1 before radius 2 is tried.
        int[] heights={0,1,-1,2,-2};
        // Only cells on the ring's edge are kept, where the larger of |x| and |z| equals the
        // radius. That is 8 cells at radius 1 and 16 at radius 2. The stone's own column is never
        // a candidate.
        for(int radius=1;radius<=3;radius++) for(int y:heights)for(int x=-radius;x<=radius;x++)for(int z=-radius;z<=radius;z++){if(Math.max(Math.abs(x),Math.abs(z))!=radius)continue;BlockPos feet=stone.offset(x,y,z);
                // The feet must be above the world's lowest y, with room for two blocks below the
                // top limit, and inside the world border.
                if(feet.getY()<=world.getMinY()||feet.getY()+2>=world.getMaxY()||!world.getWorldBorder().isWithinBounds(feet))continue;
                // Needs a floor whose top face is sturdy, no hazard at the floor, feet or head,
                // and no fluid at the feet or head.
                BlockState below=world.getBlockState(feet.below()); if(!below.isFaceSturdy(world,feet.below(),Direction.UP)||hazardous(below)||hazardous(world.getBlockState(feet))||hazardous(world.getBlockState(feet.above()))||!world.getFluidState(feet).isEmpty()||!world.getFluidState(feet.above()).isEmpty())continue;
                // Moves the entity's own bounding box to the block's bottom centre (x+0.5, y,
                // z+0.5). The first spot inside the border with no collisions is returned.
                Vec3 center=Vec3.atBottomCenterOf(feet); AABB box=player.getBoundingBox().move(center.subtract(player.position())); if(world.getWorldBorder().isWithinBounds(box)&&world.noCollision(player,box))return center;
            }
        return null;
    }
    /**
     * The listed blocks reject a spot whether they are the floor or fill the feet or head space.
     * effects spawns 40 portal particles one block above the point and plays the enderman teleport
     * sound there.
     */
    private static boolean hazardous(BlockState s){return s.is(Blocks.LAVA)||s.is(Blocks.FIRE)||s.is(Blocks.SOUL_FIRE)||s.is(Blocks.MAGMA_BLOCK)||s.is(Blocks.CACTUS)||s.is(Blocks.CAMPFIRE)||s.is(Blocks.SOUL_CAMPFIRE)||s.is(Blocks.SWEET_BERRY_BUSH)||s.is(Blocks.WITHER_ROSE)||s.is(Blocks.POWDER_SNOW);}    private static void effects(ServerLevel w,Vec3 p){w.sendParticles(ParticleTypes.PORTAL,p.x,p.y+1,p.z,40,.4,.6,.4,.15);w.playSound(null,BlockPos.containing(p),SoundEvents.ENDERMAN_TELEPORT,SoundSource.PLAYERS,.7f,1.15f);}
    /**
     * Errors are translation keys under message.teleportstones and are sent with overlay false, so
     * they appear in chat. Success messages in this class use true and appear on the action bar.
     */
    private static void error(ServerPlayer p,String k){p.sendSystemMessage(Component.translatable("message.teleportstones."+k),false);}
}
