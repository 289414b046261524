package game5;

import javax.microedition.lcdui.Image;

/**
 * The map the player stands on: which map and zone it is, its size, the flags of its tiles that the
 * units walk and collide on, the regions and location names shown on the world map, and the look of
 * the title backgrounds. No copy of the program holds this class; it is written from its callers.
 * The map's tiles are filled by setTiles when the map is loaded.
 */
public final class TileMap {
    // tiles are square, this many pixels wide; GUESS: no caller or copy shows the size
    public static int tileSize = 24;

    public static short mapId = -1;
    public static short profileId = -1;
    public static int mapVersion;
    public static int mapWidth;
    public static int mapHeight;
    // height of the ground line over a unit's feet (Sprite2's ground effects); nothing sets it
    public static int groundOffset;
    public static int mapStyle;
    public static int kind;
    public static String mapName;
    public static String overrideTitle;
    public static boolean loading;
    public static boolean stopRequested;

    // background of the title screens
    public static byte seed;

    // locations and regions on the world map
    public static int currentLocation;
    public static int previousLocation;
    public static String[] locationNames = new String[0];
    public static SyncVector waypoints = new SyncVector();
    // picture of the current map on the world map screen (GameScreen2); nothing in game5 or the copies
    // sets it (the missing server-message handler would), so that screen stops at its first layout
    public static Image mapImage;
    public static Map[] tiles;

    // name, zone and position panel
    public static String userName;
    public static int panelX;
    public static int panelY;
    public static int originX;

    // map ids by kind, given with the map table
    public static int[] primaryZones = new int[0];
    public static int[] secondaryZones = new int[0];
    public static int[] lockedMaps = new int[0];
    public static int[] specialMaps = new int[0];
    public static int[] selectedMaps = new int[0];

    private static int columns;
    private static int rows;
    private static byte[] tileFlags;

    // Prepares an empty map.
    public static void init() {
        setTiles(0, 0, null);
    }

    // Puts a new map in place: its size in tiles and the flags of each tile, row by row.
    public static void setTiles(int columnCount, int rowCount, byte[] flags) {
        columns = columnCount;
        rows = rowCount;
        tileFlags = flags != null ? flags : new byte[columnCount * rowCount];
        mapWidth = columns * tileSize;
        mapHeight = rows * tileSize;
        mapVersion++;
        loading = false;
    }

    // after a travel request: waits up to 5 s for the next map to be put in place
    public static void waitForMapLoad() {
        for (int i = 0; i < 50 && loading; i++) {
            SessionManager.sleepMillis(100L);
        }
    }

    // travel to the next map starts: the current map counts as loading until setTiles puts the next in place
    public static void advanceTiles() {
        loading = true;
    }

    // Flags of the tile under the pixel (x, y); outside the map there are none.
    public static int flagsAt(int x, int y) {
        if (x < 0 || y < 0 || tileFlags == null) {
            return 0;
        }
        int column = x / tileSize;
        int row = y / tileSize;
        if (column >= columns || row >= rows) {
            return 0;
        }
        return tileFlags[row * columns + column] & 0xFF;
    }

    public static boolean hasFlag(int x, int y, int flag) {
        return (flagsAt(x, y) & flag) == flag;
    }

    public static void markTile(int x, int y, int flag) {
        int index = indexAt(x, y);
        if (index >= 0) {
            tileFlags[index] |= flag;
        }
    }

    public static void clearTile(int x, int y, int flag) {
        int index = indexAt(x, y);
        if (index >= 0) {
            tileFlags[index] &= ~flag;
        }
    }

    // The edge of the tile that holds the coordinate.
    public static int alignToTile(int value) {
        return value - value % tileSize;
    }

    // Top of the first tile with flags at or below y in the column of x, or y when there is none.
    public static int getHeightAt(int x, int y) {
        for (int top = alignToTile(y); top < mapHeight; top += tileSize) {
            if (flagsAt(x, top) != 0) {
                return top;
            }
        }
        return y;
    }

    // Writes the tile centre nearest to (x, y) into xy; false when the point is off the map.
    public static boolean locate(int x, int y, int[] xy) {
        if (x < 0 || y < 0 || x >= mapWidth || y >= mapHeight) {
            return false;
        }
        xy[0] = alignToTile(x) + tileSize / 2;
        xy[1] = alignToTile(y) + tileSize / 2;
        return true;
    }

    public static boolean isValid(int id) {
        return tiles != null && id >= 0 && id < tiles.length && tiles[id] != null;
    }

    public static boolean isPrimaryZone(int id) {
        return contains(primaryZones, id);
    }

    public static boolean isSecondaryZone(int id) {
        return contains(secondaryZones, id);
    }

    public static boolean isMapLocked(int id) {
        return contains(lockedMaps, id);
    }

    // maps a task may take as its next target (LevelRunner)
    public static boolean isSelected(int id) {
        return contains(selectedMaps, id);
    }

    public static boolean isAccepted(int id) {
        return contains(specialMaps, id);
    }

    // The location picked on the world map is where the player stands.
    public static boolean isCurrentSlot(int location) {
        return location == currentLocation;
    }

    // The player reached another location since the world map was opened.
    public static boolean isNewer() {
        return currentLocation != previousLocation;
    }

    private static boolean contains(int[] ids, int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return true;
            }
        }
        return false;
    }

    public static boolean isMapLoaded(int id) {
        return id == mapId && !loading && tileFlags != null && columns > 0;
    }

    public static Object getMapData(int id) {
        return isValid(id) ? tiles[id] : null;
    }

    // The world map screen (GameScreen2) frees the map's background images while it shows, as it frees
    // the sprite sheets (the copies: game3 MapScreen pairs them the same way; game24 GameView.releaseImages
    // holds the body of MainCanvas.releaseLayerImages).
    public static void releaseTiles() {
        MainCanvas.releaseLayerImages();
    }

    // Loads them again for the current map's type when that screen is left.
    public static void reloadTiles() {
        MainCanvas.setScreenType(MainCanvas.mapType);
    }

    public static void clearCache() {
        mapImage = null;
    }

    // Asks the server for another map unless the player is on it already.
    public static void switchTo(int map) {
        if (mapId != map) {
            loading = true;
            PacketSender.getInstance().sendRequestClick(map);
        }
    }

    private static int indexAt(int x, int y) {
        if (x < 0 || y < 0 || tileFlags == null) {
            return -1;
        }
        int column = x / tileSize;
        int row = y / tileSize;
        if (column >= columns || row >= rows) {
            return -1;
        }
        return row * columns + column;
    }
}
