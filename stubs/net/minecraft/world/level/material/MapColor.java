// Stand-in for the game's map colours: the RGB a block shows on a map.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor SAND = new MapColor(0xF7E9A3);
    public static final MapColor FIRE = new MapColor(0xFF0000);
    public static final MapColor ICE = new MapColor(0xA0A0FF);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor WATER = new MapColor(0x4040FF);
    public static final MapColor NETHER = new MapColor(0x700200);
    public static final MapColor DEEPSLATE = new MapColor(0x646464);
    public static final MapColor BLACK = new MapColor(0x191919);
    public static final MapColor QUARTZ = new MapColor(0xFFFCF5);
    public static final MapColor DIAMOND = new MapColor(0x5CDBD5);
    public static final MapColor PLANT = new MapColor(0x007C00);
    public static final MapColor PURPLE = new MapColor(0x7F3FB2);
    public static final MapColor END = new MapColor(0xDBDE9E);
    /**
     * Holds only the RGB; the game's MapColor also carries an id, its index among the map colours.
     */
    public final int col;

    private MapColor(int col) { this.col = col; }
}
