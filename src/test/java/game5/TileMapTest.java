package game5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

// The tiles units walk and collide on: flags read by pixel, edges, the ground below a point.
public class TileMapTest {

    private static void twoByThree() {
        // 2 columns, 3 rows; the bottom row is ground (flag 1), one tile of it also a wall (flag 2)
        TileMap.setTiles(2, 3, new byte[] {0, 0, 0, 0, 1, 3});
    }

    @Test
    public void flagsAreReadByPixelAndOffTheMapThereAreNone() {
        twoByThree();
        assertEquals(3, TileMap.flagsAt(30, 50));
        assertEquals(1, TileMap.flagsAt(23, 48));
        assertEquals(0, TileMap.flagsAt(23, 47));
        assertEquals(0, TileMap.flagsAt(48, 50));
        assertEquals(0, TileMap.flagsAt(-1, 50));
        assertTrue(TileMap.hasFlag(30, 50, 3));
        assertFalse(TileMap.hasFlag(10, 50, 3));
    }

    @Test
    public void markingAndClearingChangeOneTile() {
        twoByThree();
        TileMap.markTile(10, 10, 4);
        assertEquals(4, TileMap.flagsAt(0, 0));
        assertEquals(0, TileMap.flagsAt(24, 0));
        TileMap.clearTile(10, 10, 4);
        assertEquals(0, TileMap.flagsAt(0, 0));
        // off the map nothing is marked, not even the tile the index would wrap to
        TileMap.markTile(100, 10, 4);
        assertEquals(1, TileMap.flagsAt(0, 48));
    }

    @Test
    public void edgesGroundAndNewMaps() {
        twoByThree();
        assertEquals(48, TileMap.alignToTile(50));
        assertEquals(48, TileMap.getHeightAt(5, 3));
        assertEquals(70, TileMap.getHeightAt(60, 70));
        int[] xy = new int[2];
        assertTrue(TileMap.locate(30, 5, xy));
        assertEquals(36, xy[0]);
        assertEquals(12, xy[1]);
        assertFalse(TileMap.locate(48, 5, xy));
        int version = TileMap.mapVersion;
        TileMap.setTiles(4, 4, null);
        assertEquals(version + 1, TileMap.mapVersion);
        assertEquals(96, TileMap.mapWidth);
    }
}
