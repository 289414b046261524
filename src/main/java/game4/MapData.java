/*
 * Reads a binary map description from a PacketBuffer into static registries keyed by decimal id
 * text. Each top-level MapData record holds a level and a links map of child MapData records that
 * carry only a start position. load clears seven registries, then reads sections in a fixed order:
 * three sections sharing one count, a marker section with its own count, three more sections
 * sharing a second count, and a texture section of short grids, so the stream must follow exactly
 * this layout. Any exception stops parsing quietly and leaves the registries holding what was
 * stored so far. The static block decodes the text, packs it into the int table, then creates the
 * registries.
 */
package game4;

public final class MapData {

    // Fields
    public int startX;
    public int startY;
    /**
     * Set from the short read for each top-level record; child records in links leave it at its
     * default.
     */
    public int level;
    /**
     * Supplies loop starts, loop bounds, the default start position and the grid row count, so
     * load depends on it being filled in the static block.
     */
    private static int[] constants;
    private static int guard;
    private static String protectedText;

    // Instance data
    public ObjectMap links;

    // Static registries
    public static ObjectMap tiles;
    /**
     * Like tiles and regions, filled from the first shared count in load.
     */
    public static ObjectMap paths;
    public static ObjectMap regions;
    public static ObjectMap objects;
    public static ObjectMap effects;
    public static ObjectMap sprites;
    /**
     * Private and not cleared by load, so its entries carry over from earlier loads.
     */
    private static ObjectMap markers;
    public static ObjectMap textures;


    // Constructor
    public MapData() {
        // Child records go here, keyed by decimal id text.
        this.links = new ObjectMap();
        // Both start coordinates default to constants[0] until load overwrites them on child
        // records.
        this.startX = constants[0];
        this.startY = constants[0];
    }

    // =========================================================
    // LOAD FROM PACKET BUFFER
    // =========================================================

    public static void load(PacketBuffer buffer) {
    	if( guard != guard) return;
        try {
            // Clear the registries (markers are kept)
            regions.table.clear();
            // Clearing goes through the table field of each ObjectMap; markers is the one registry
            // left out.
            tiles.table.clear();
            paths.table.clear();
            sprites.table.clear();
            objects.table.clear();
            effects.table.clear();
            textures.table.clear();

            // ---- Tiles ----
            int tileCount = (int) buffer.getDataInput().readUnsignedByte();
            // tileCount is an unsigned byte (0 to 255) read once and reused for paths and regions,
            // so these three sections always hold the same number of entries.
            for (int i = constants[0]; i < tileCount; i++) {
                // Read as a signed byte, so values above 127 become negative and lower the loop
                // bound below.
                byte subCount = buffer.getDataInput().readByte();
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                // Each pass reads one triple of shorts (id, x, y) while j, stepping by 3 from
                // constants[0], stays below subCount minus constants[1]; a bound at or below the
                // start reads no triples.
                for (int j = constants[0]; j < (int) subCount - constants[1]; j += 3) {
                    short subId = buffer.getDataInput().readShort();
                    short startX = buffer.getDataInput().readShort();
                    short startY = buffer.getDataInput().readShort();
                    // Child records carry only the start position; their level and links stay at
                    // the constructor values.
                    MapData spawn = new MapData();
                    spawn.startX = (int) startX;
                    spawn.startY = (int) startY;
                    // Keyed by the decimal text of the signed short, so an id of -1 becomes "-1".
                    map.links.put(String.valueOf((int) subId), spawn);
                }
                // A later entry with the same mapId key goes into the same registry slot via put.
                tiles.put(String.valueOf((int) mapId), map);
            }

            // ---- Paths ----
            for (int i = constants[0]; i < tileCount; i++) {
                byte subCount = buffer.getDataInput().readByte();
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                for (int j = constants[0]; j < (int) subCount - constants[1]; j += 3) {
                    short subId = buffer.getDataInput().readShort();
                    short startX = buffer.getDataInput().readShort();
                    short startY = buffer.getDataInput().readShort();
                    MapData spawn = new MapData();
                    spawn.startX = (int) startX;
                    spawn.startY = (int) startY;
                    map.links.put(String.valueOf((int) subId), spawn);
                }
                paths.put(String.valueOf((int) mapId), map);
            }

            // ---- Regions ----
            for (int i = constants[0]; i < tileCount; i++) {
                byte subCount = buffer.getDataInput().readByte();
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                for (int j = constants[0]; j < (int) subCount - constants[1]; j += 3) {
                    short subId = buffer.getDataInput().readShort();
                    short startX = buffer.getDataInput().readShort();
                    short startY = buffer.getDataInput().readShort();
                    MapData spawn = new MapData();
                    spawn.startX = (int) startX;
                    spawn.startY = (int) startY;
                    map.links.put(String.valueOf((int) subId), spawn);
                }
                regions.put(String.valueOf((int) mapId), map);
            }

            // ---- Markers (the counter advances by 2 per entry) ----
            int markerCount = (int) buffer.getDataInput().readUnsignedByte();
            for (int i = constants[0]; i < markerCount; i += 2) {
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                markers.put(String.valueOf((int) mapId), map);
            }

            // ---- Objects ----
            int regionCount = (int) buffer.getDataInput().readUnsignedByte();
            for (int i = constants[0]; i < regionCount; i++) {
                byte subCount = buffer.getDataInput().readByte();
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                for (int j = constants[0]; j < (int) subCount - constants[1]; j += 3) {
                    short subId = buffer.getDataInput().readShort();
                    short startX = buffer.getDataInput().readShort();
                    short startY = buffer.getDataInput().readShort();
                    MapData spawn = new MapData();
                    spawn.startX = (int) startX;
                    spawn.startY = (int) startY;
                    map.links.put(String.valueOf((int) subId), spawn);
                }
                objects.put(String.valueOf((int) mapId), map);
            }

            // ---- Effects ----
            for (int i = constants[0]; i < regionCount; i++) {
                byte subCount = buffer.getDataInput().readByte();
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                for (int j = constants[0]; j < (int) subCount - constants[1]; j += 3) {
                    short subId = buffer.getDataInput().readShort();
                    short startX = buffer.getDataInput().readShort();
                    short startY = buffer.getDataInput().readShort();
                    MapData spawn = new MapData();
                    spawn.startX = (int) startX;
                    spawn.startY = (int) startY;
                    map.links.put(String.valueOf((int) subId), spawn);
                }
                effects.put(String.valueOf((int) mapId), map);
            }

            // ---- Sprites ----
            for (int i = constants[0]; i < regionCount; i++) {
                byte subCount = buffer.getDataInput().readByte();
                short mapId = buffer.getDataInput().readShort();
                short level = buffer.getDataInput().readShort();
                MapData map = new MapData();
                map.level = (int) level;
                for (int j = constants[0]; j < (int) subCount - constants[1]; j += 3) {
                    short subId = buffer.getDataInput().readShort();
                    short startX = buffer.getDataInput().readShort();
                    short startY = buffer.getDataInput().readShort();
                    MapData spawn = new MapData();
                    spawn.startX = (int) startX;
                    spawn.startY = (int) startY;
                    map.links.put(String.valueOf((int) subId), spawn);
                }
                sprites.put(String.valueOf((int) mapId), map);
            }

            // ---- Textures ----
            byte texCount = buffer.getDataInput().readByte();
            for (int i = constants[0]; i < (int) texCount; i++) {
                short mapId = buffer.getDataInput().readShort();
                // Every grid has constants[2] rows, and each row is prefixed by its own length
                // byte.
                int[][] grid = new int[constants[2]][];
                for (int j = constants[0]; j < constants[2]; j++) {
                    byte rowLen = buffer.getDataInput().readByte();
                    // A negative row length makes this allocation throw, which the catch below
                    // turns into a quiet return.
                    grid[j] = new int[(int) rowLen];
                    for (int k = constants[0]; k < (int) rowLen; k++) {
                        // Cells are signed shorts widened to int.
                        grid[j][k] = (int) buffer.getDataInput().readShort();
                    }
                }
                // Textures store the int[][] grid itself rather than a MapData record.
                textures.put(String.valueOf((int) mapId), grid);
            }

            return;
        } catch (Exception ex) {
            return;
        }
    }

    // Decodes an encoded string; the last two bytes hold a checksum, a mismatch yields ""
    private static String decode(byte[] s) {
    	if( guard != guard) return "";
        // Same scheme as the decode in GameOptions: payload bytes first, then a two-byte
        // big-endian checksum.
        byte[] out = new byte[s.length - 2];
        byte[] key = new byte[]{};
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte)(((s[i] & 255) ^ i * 13 & 255 ^ key[(i * 7 + 3) & 15] & 255) - (key[i & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int i = 0; i < out.length; i++) {
            // 16-bit base-31 rolling hash over the decoded bytes, compared with the trailing pair.
            checksum = checksum * 31 + (out[i] & 255) & 65535;
        }
        int expected = ((s[out.length] & 255) << 8) | (s[out.length + 1] & 255);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(out, 0, out.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
    	if( guard != guard) return;
        // The only decoded text here; initConstants packs it into the int table.
        protectedText = decode(new byte[]{});
    }

    // Packs every four chars of protectedText into one int constant
    private static void initConstants() {
    	if( guard != guard) return;
        String t = protectedText;
        // Integer division drops trailing characters that do not fill a group of four.
        constants = new int[t.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            // Four characters become one int, high byte first.
            constants[i] = (t.charAt(i * 4) << 24) | (t.charAt(i * 4 + 1) << 16) | (t.charAt(i * 4 + 2) << 8) | t.charAt(i * 4 + 3);
        }
    }

    static {
        // initStrings must run first because initConstants reads protectedText.
        initStrings();
        initConstants();
        // The registries exist from class initialization on, so load can clear them without null
        // checks.
        tiles = new ObjectMap();
        paths = new ObjectMap();
        regions = new ObjectMap();
        objects = new ObjectMap();
        effects = new ObjectMap();
        sprites = new ObjectMap();
        markers = new ObjectMap();
        textures = new ObjectMap();
    }
}
