/*
 * Draws numbered sprite frames either as sub-regions of a small set of atlas images, located
 * through a frame table read from the record store, or, when a frame falls outside that table or
 * atlas, as standalone images held in a shared cache keyed by frame number. A cache miss is filled
 * from the record store, else requested over the network and re-requested at most once a minute;
 * storeImage fills the entry when bytes arrive, and evictStale drops entries not drawn for three
 * minutes. The frame table and atlas must both be loaded before any draw or readiness check. Class
 * initialisation decodes the paths first and then the constants array that supplies the table's
 * column indices and sizes.
 */
package game6;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {

    public short clipX;
    public short clipY;
    public short clipWidth;
    public short clipHeight;

    /**
     * Indexed by a frame's first table column; replaced whole by loadAtlas and set to null by
     * releaseAtlas.
     */
    private static Image[] atlas;
    /**
     * Keyed by String.valueOf(frame); an entry's image stays null while its download is pending.
     */
    public static Hashtable cache = new Hashtable();
    /**
     * One row per frame; column constants[1] selects the atlas image, columns constants[2] and
     * constants[4] are checked against that image's width and columns constants[3] and
     * constants[5] against its height.
     */
    public static int[][] frameTable;

 static {
  // Strings
    initPaths();

    // Int constants
    initConstants();
 }
	
	
    /**
     * Each clip value is narrowed to short, so values outside -32768..32767 wrap.
     */
    public SpriteSheet(int ensureCapacityHint, int clipX, int clipY, int clipWidth, int clipHeight) {
        this.clipX = (short) clipX;
        this.clipY = (short) clipY;
        this.clipWidth = (short) clipWidth;
        this.clipHeight = (short) clipHeight;
    }
    
    public SpriteSheet() {
    	loadFrameTable();
    }
/**
 * Replaces frameTable from the record store; any exception ends reading silently, leaving the rows
 * not yet read filled with zeros.
 */
private static void loadFrameTable() {
    try {
        DataInputStream dis = new DataInputStream(
            new ByteArrayInputStream(RMS.read(frameTablePath))
        );
        // A leading short gives the row count; each row then takes one unsigned byte and four
        // signed shorts, 9 bytes per frame.
        int length = dis.readShort();
        frameTable = new int[length][constants[0]];
        for(int i = constants[1]; i < length; i++){
        	frameTable[i][constants[1]] = dis.readUnsignedByte();
        	frameTable[i][constants[2]] = dis.readShort();
        	frameTable[i][constants[3]] = dis.readShort();
        	frameTable[i][constants[4]] = dis.readShort();
        	frameTable[i][constants[5]] = dis.readShort();
        }
    } catch (Exception e) {

    }
}
    
public static void drawFrame(ScaledGraphics g, int frame, int x, int y, int transform, int anchor) {
    // Takes the cache path when the frame has no row or any of its four source values reaches its
    // atlas image's width or height, e.g. a value of 300 against an atlas 256 wide.
    if (frame >= frameTable.length || frameTable[frame][constants[2]] >= atlas[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= atlas[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= atlas[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= atlas[frameTable[frame][constants[1]]].getHeight()) {
        CachedImage cached = (CachedImage) cache.get(String.valueOf(frame));
        if (cached == null) {
            cached = new CachedImage();
            cache.put(String.valueOf(frame), cached);
            // A first miss tries the copy saved by storeImage before asking the network.
            cached.image = ImageDecoder.decode(RMS.read(String.valueOf(frame)));
            if (cached.image == null) {
                cached.lastUsed = System.currentTimeMillis();
                NetSender.getInstance().requestFrame(frame);
            }
        } else if (cached.image == null) {
            // Re-requests only after 60000 ms since the last request, so a frame drawn every tick
            // asks at most once a minute.
            if (System.currentTimeMillis() - cached.lastUsed > 60000L) {
                cached.lastUsed = System.currentTimeMillis();
                NetSender.getInstance().requestFrame(frame);
            }
        }
        if (cached != null) {
            if (cached.image != null) {
                g.drawImage(cached.image, constants[1], constants[1], cached.image.getWidth(), cached.image.getHeight(), transform, x, y, anchor);
            }
            // Stamped on every draw attempt, even while the image is missing, so evictStale keeps
            // frames that are still in use.
            cached.createdAt = System.currentTimeMillis();
        }
        return;
    }
    g.drawImage(atlas[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], transform, x, y, anchor);
}

    /**
     * Reads column constants[5] with no range check, so frame must be below frameTable.length.
     */
    public static int getFrameBottom(int frame) {
        return frameTable[frame][constants[5]];
	}

    /**
     * Runs drawFrame's lookup and request logic without drawing or stamping createdAt; it returns
     * constants[1] != 0 when the entry was just created or a request was just resent, and
     * constants[2] != 0 when the image is present, the frame is in the atlas, or a request is
     * still within its minute.
     */
    public static boolean isFrameReady(int frame) {
    if (frame >= frameTable.length || frameTable[frame][constants[2]] >= atlas[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= atlas[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= atlas[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= atlas[frameTable[frame][constants[1]]].getHeight()) {
        CachedImage cached = (CachedImage) cache.get(String.valueOf(frame));
        if (cached == null) {
            cached = new CachedImage();
            cache.put(String.valueOf(frame), cached);
            cached.image = ImageDecoder.decode(RMS.read(String.valueOf(frame)));
            if (cached.image == null) {
                cached.lastUsed = System.currentTimeMillis();
                NetSender.getInstance().requestFrame(frame);
            }
            return constants[1] != 0;
        }
        if (cached.image != null) return constants[2] != 0;
        if (cached.image == null) {
            if (System.currentTimeMillis() - cached.lastUsed > 60000L) {
                cached.lastUsed = System.currentTimeMillis();
                NetSender.getInstance().requestFrame(frame);
                return constants[1] != 0;
            }
        }
    }
    return constants[2] != 0;
}
private static String atlasPath1;
private static String frameTablePath;
private static String atlasPath2;
private static String atlasPath0;
private static String atlasPath4;
private static String atlasPath3;

// --- String decoding ---
// XOR with positional mask and key, subtract key; last 2 bytes = checksum.
private static void initPaths() {
	atlasPath0 = decodeString(new byte[]{}); 
	atlasPath1 = decodeString(new byte[]{}); 
	atlasPath2 = decodeString(new byte[]{}); 
	atlasPath3 = decodeString(new byte[]{}); 
	atlasPath4 = decodeString(new byte[]{}); 
	frameTablePath = decodeString(new byte[]{}); 
	constantsEncoded = decodeString(new byte[]{}); 
}

/**
 * Filled by initPaths and read by initConstants, which is why the static block calls them in that
 * order; these fields have no initializers, so the values set there are kept.
 */
private static String constantsEncoded;
private static int[] constants;

/**
 * Packs each run of four characters into one int, most significant first, and drops leftover
 * characters; characters 0, 0, 1, 2 give 1*256 + 2 = 258.
 */
private static void initConstants() {
	String f = constantsEncoded;
	int cc = f.length() / 4;
	constants = new int[cc];
	for (int i = 0; i < cc; i++) {
		constants[i] = (f.charAt(i * 4) << 24)
		             | (f.charAt(i * 4 + 1) << 16)
		             | (f.charAt(i * 4 + 2) << 8)
		             |  f.charAt(i * 4 + 3);
	}
}

/**
 * Rebuilds frameTable through the constructor, which only calls loadFrameTable; the new instance
 * is not kept.
 */
public static void reloadFrames() {
	new SpriteSheet();
}
/**
 * Drops the old atlas and asks for a collection before loading, so old and new images need not be
 * held together; the new array is published only after all five loads return.
 */
public static void loadAtlas() {
    atlas = null;
    System.gc();
    Image[] loaded = new Image[constants[0]];
    loaded[constants[1]] = GameView.loadImage(atlasPath0);
    loaded[constants[2]] = GameView.loadImage(atlasPath1);
    loaded[constants[3]] = GameView.loadImage(atlasPath2);
    loaded[constants[4]] = GameView.loadImage(atlasPath3);
    loaded[constants[5]] = GameView.loadImage(atlasPath4);
    atlas = loaded;

    int[] tiles = new int[constants[2]];
    tiles[constants[1]] = constants[6];
    Image.createRGBImage(tiles, constants[2], constants[2], constants[2] != 0);
}
/**
 * Until loadAtlas runs again, drawFrame and isFrameReady must not get a frame that has a table
 * row, since their range check reads atlas.
 */
public static void releaseAtlas() {
    atlas = null;
    System.gc();
}
/**
 * Shares the cache and request logic of the other drawFrame, but draws with constants[1] as
 * transform and constants[4] as anchor instead of the caller's values.
 */
public static void drawFrame(ScaledGraphics g, int frame, int x, int y, int transform, int anchor, int row) {
    if (frame >= frameTable.length || frameTable[frame][constants[2]] >= atlas[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[4]] >= atlas[frameTable[frame][constants[1]]].getWidth() || frameTable[frame][constants[3]] >= atlas[frameTable[frame][constants[1]]].getHeight() || frameTable[frame][constants[5]] >= atlas[frameTable[frame][constants[1]]].getHeight()) {
        CachedImage cached = (CachedImage) cache.get(String.valueOf(frame));
        if (cached == null) {
            cached = new CachedImage();
            cache.put(String.valueOf(frame), cached);
            cached.image = ImageDecoder.decode(RMS.read(String.valueOf(frame)));
            if (cached.image == null) {
                cached.lastUsed = System.currentTimeMillis();
                NetSender.getInstance().requestFrame(frame);
            }
        } else if (cached.image == null) {
            if (System.currentTimeMillis() - cached.lastUsed > 60000L) {
                cached.lastUsed = System.currentTimeMillis();
                NetSender.getInstance().requestFrame(frame);
            }
        }
        if (cached != null) {
            if (cached.image != null) {
                // Tall images hold several rows; draw only the selected one
                if (cached.image.getHeight() > constants[7]) {
                    int fw = cached.image.getWidth();
                    // Splits the image into constants[4] equal bands and draws band number row, so
                    // row must be below constants[4].
                    int fh = cached.image.getHeight() / constants[4];
                    g.drawImage(cached.image, constants[1], row * fh, fw, fh, constants[1], x, y, constants[4]);
                } else {
                    g.drawImage(cached.image, constants[1], constants[1], cached.image.getWidth(), cached.image.getHeight(), constants[1], x, y, constants[4]);
                }
            }
            cached.createdAt = System.currentTimeMillis();
        }
        return;
    }
    g.drawImage(atlas[frameTable[frame][constants[1]]], frameTable[frame][constants[2]], frameTable[frame][constants[3]], frameTable[frame][constants[4]], frameTable[frame][constants[5]], constants[1], x, y, constants[4]);
}

private static String decodeString(byte[] s) {
	int len = s.length - 2;
	byte[] raw = new byte[len];
	byte[] key = new byte[]{};
	for (int i = 0; i < len; i++) {
		// XOR with positional mask and key, then subtract key
		int v = ((s[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
		v = (v - (key[i & 0xF] & 0xFF)) & 0xFF;
		raw[i] = (byte) v;
	}
	// verify checksum
	int check = 0;
	for (int i = 0; i < len; i++) {
		check = (check * 31 + (raw[i] & 0xFF)) & 0xFFFF;
	}
	// The trailing two bytes hold the checksum high byte first; decoded bytes 65 and 66 give
	// 65*31+66 = 2081, stored as 0x08 then 0x21.
	int stored = ((s[len] & 0xFF) << 8) | (s[len + 1] & 0xFF);
	if (check != stored) {
		return "";
	}
	try {
		return new String(raw, 0, len, "UTF-8");
	} catch (Exception e) {
		return "";
	}
}
/**
 * Fills or creates the cache entry so waiting draws find the image; a failed decode leaves it null
 * and draws treat it as still missing. The raw bytes are saved under the same key unless
 * GameMidlet.difficulty equals constants[2].
 */
public static void storeImage(int index, byte[] bytes) {
    CachedImage cached = (CachedImage) cache.get(String.valueOf(index));
    if (cached == null) {
        cached = new CachedImage();
        cache.put(String.valueOf(index), cached);
    }
    cached.image = ImageDecoder.decode(bytes);
    if(GameMidlet.difficulty != constants[2])
    RMS.write(String.valueOf(index), bytes);
}

/**
 * Drops entries whose last draw stamp is over 180000 ms old; any exception ends the sweep silently
 * for this call.
 */
public static void evictStale() {
	  try {
	    Enumeration keys = cache.keys();
	    while (keys.hasMoreElements()) {
	      String key = (String) keys.nextElement();
	      CachedImage cached = (CachedImage) cache.get(key);
	      if (System.currentTimeMillis() - cached.createdAt > 180000L) {
	              cache.remove(key);
              }
	    }
	  } catch (Exception e) {}
	}
}
