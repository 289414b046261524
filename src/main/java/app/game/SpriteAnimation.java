/*
 * Plays a sprite animation at a fixed origin as an entry in the shared effects list. spawn builds
 * an instance and adds it to that list. Each update looks up the sheet layout in sheetCache and
 * the image in imageCache; when either is missing it sends a request through PacketSender and
 * retries after a timeout. Once both are present it advances the frame and removes the effect when
 * its lifetime or loop count runs out. loadSheet and saveEntry fill the two caches as data
 * arrives, purgeSheets and purgeEntries evict old entries, and render draws every segment of the
 * current layer from the sheet image.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteAnimation extends Effect {

    /**
     * Slot per sheet id, overwritten from sheetCache on every update; its length comes from a
     * packed value, so a sheet id must be below it.
     */
    private static SpriteSheet[] sheetsById;

    /**
     * Keyed by the decimal sheet id string; one CacheEntry per id is shared by every animation of
     * that sheet.
     */
    private static Hashtable imageCache;

    /**
     * Same keys as imageCache; holds parsed layouts, or placeholder sheets whose indices stay null
     * while a request is pending.
     */
    private static Hashtable sheetCache;

    private CacheEntry currentEntry;

    /**
     * Position within the sheet's indices array, not a layer number.
     */
    private int frameIndex;

    private int originX;

    private int originY;

    /**
     * Absolute deadline in milliseconds, or -1 when the effect ends by loop count instead.
     */
    private long expireTime;

    private short sheetId;

    /**
     * Positive values add segment x offsets to the origin; zero or negative values subtract them.
     */
    private int flip;

    private boolean looping;

    /**
     * Loops left, reduced each time the index passes the end of indices, but only when the effect
     * is not looping and has no lifetime.
     */
    private byte remainingLoops;
    private static int guardValue;
    private static int[] intTable;
    /**
     * Record-store key prefix; the sheet id is appended to it.
     */
    private static String keyPrefix;
    private static String tableString;

    static {
        initStatics();
        initIntTable();
        // Reads the fourth packed int, so the table must hold at least four ints.
        sheetsById = new SpriteSheet[intTable[3]];
        imageCache = new Hashtable();
        sheetCache = new Hashtable();
    }

    private static void initStatics() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        keyPrefix = decodeBytes(new byte[0]);
        tableString = decodeBytes(new byte[0]);
    }

    // Packs every four characters of the decoded table into one int.
    private static void initIntTable() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        String text = tableString;
        int count = text.length() / 4;
        intTable = new int[count];
        for (int index = 0; index < count; index++) {
            intTable[index] = (text.charAt(index * 4) << 24)
                    | (text.charAt(index * 4 + 1) << 16)
                    | (text.charAt(index * 4 + 2) << 8)
                    | text.charAt(index * 4 + 3);
        }
    }

    public SpriteAnimation() {
        this.remainingLoops = (byte) intTable[0];
        this.expireTime = 0;
    }

    public static void spawn(short sheetId, int x, int y, byte loopCount, short lifetime, int flip) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        SpriteAnimation effect = new SpriteAnimation();
        effect.sheetId = sheetId;
        effect.originX = x;
        effect.originY = y;
        effect.remainingLoops = loopCount;
        // A negative loop count takes the looping flag from the second packed int; any other count
        // takes it from the first.
        if (effect.remainingLoops < 0) {
            effect.looping = intTable[1] != 0;
        } else {
            effect.looping = intTable[0] != 0;
        }
        if (lifetime > 0) {
            // The lifetime is scaled by a packed multiplier into an absolute deadline, and zero or
            // less stores -1 so update falls back to loop counting.
            effect.expireTime = System.currentTimeMillis() + (lifetime * intTable[2]);
        } else {
            effect.expireTime = -1;
        }
        effect.flip = flip;
        // Updates reach the effect only through this list, and update removes it from the same
        // list when it ends.
        effects.addElement(effect);
    }

    public static void loadSheet(short sheetId, byte[] bytes) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        SpriteSheet sheet = (SpriteSheet)sheetCache.get(String.valueOf(sheetId));
        // A cached sheet that already has indices is kept; a missing sheet or a pending
        // placeholder is replaced by the parse result.
        if (sheet == null || sheet.indices == null) {
            new SpriteSheet();
            sheet = parseSheet(sheetId, bytes);
            // A failed parse returns null and leaves any placeholder in place, so update keeps
            // re-requesting.
            if (sheet != null) {
                sheetCache.put(String.valueOf(sheetId), sheet);
            }
        }
    }

    private static SpriteSheet parseSheet(short sheetId, byte[] data) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        try {
            SpriteSheet result = new SpriteSheet();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            DataInputStream reader = new DataInputStream(inputStream);
            // The data is read big-endian: a signed frame-count byte, then for each frame one
            // skipped byte and four unsigned bytes. A negative count throws and the method returns
            // null.
            result.frames = new Position2[reader.readByte()];
            for (int i = intTable[0]; i < result.frames.length; i++) {
                result.frames[i] = new Position2();
                reader.readByte();
                result.frames[i].x = reader.readUnsignedByte();
                result.frames[i].y = reader.readUnsignedByte();
                result.frames[i].speed = reader.readUnsignedByte();
                result.frames[i].type = reader.readUnsignedByte();
            }
            // Each layer has a segment-count byte, and then for each segment two shorts that
            // render adds to the origin and a frame index byte.
            result.layers = new SpriteData[reader.readShort()];
            for (int i = intTable[0]; i < result.layers.length; i++) {
                result.layers[i] = new SpriteData();
                byte segmentCount = reader.readByte();
                result.layers[i].flagShorts = new short[segmentCount];
                result.layers[i].gapShorts = new short[segmentCount];
                result.layers[i].jumpBytes = new byte[segmentCount];
                for (int j = intTable[0]; j < segmentCount; j++) {
                    result.layers[i].flagShorts[j] = reader.readShort();
                    result.layers[i].gapShorts[j] = reader.readShort();
                    result.layers[i].jumpBytes[j] = reader.readByte();
                    // One bad frame index rejects the whole sheet.
                    if (result.layers[i].jumpBytes[j] < 0
                            || result.layers[i].jumpBytes[j] >= result.frames.length) {
                        throw new IOException();
                    }
                }
            }
            short indexCount = reader.readShort();
            result.indices = new short[indexCount];
            for (int i = intTable[0]; i < indexCount; i++) {
                result.indices[i] = reader.readShort();
                // Each index must name an existing layer, which keeps render's layer lookup in
                // range.
                if (result.indices[i] < 0 || result.indices[i] >= result.layers.length) {
                    throw new IOException();
                }
            }
            return result;
        } catch (Exception ex) {
        }
        // Reached only through the empty catch, after a short read, a negative size or a range
        // failure.
        return null;
    }

    private SpriteSheet currentSheet() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        // May be null for an id that update has not yet refreshed.
        return sheetsById[this.sheetId];
    }

    public static void saveEntry(short sheetId, byte[] data) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        // Reuses an entry that waiting animations may already hold, so they see the new image on
        // their next update.
        CacheEntry entry = (CacheEntry)imageCache.get(String.valueOf(sheetId));
        if (entry == null) {
            entry = new CacheEntry();
            imageCache.put(String.valueOf(sheetId), entry);
        }
        entry.image = ImageDecoder.decode(data);
        // The raw bytes are stored under the same key that update later loads from, unless
        // speedLevel equals the second packed int.
        if (GameMidlet.speedLevel != intTable[1]) {
            RMS.save(keyPrefix.concat(String.valueOf(sheetId)), data);
        }
    }

    public static void purgeSheets() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        try {
            // Any exception during the sweep ends it silently.
            Enumeration<String> keys = sheetCache.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                SpriteSheet sheet = (SpriteSheet)sheetCache.get(key);
                // Age is measured from the sheet's creation timestamp, with a limit of 600000 ms,
                // which is ten minutes.
                if (System.currentTimeMillis() - sheet.timestamp > 600000) {
                    sheetCache.remove(key);
                }
            }
        } catch (Exception ex) {
        }
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeBytes(byte[] encoded) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[0];
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte) ((((encoded[index] & 0xFF) ^ ((index * 13) & 0xFF)
                    ^ (key[((index * 7) + 3) & 15] & 0xFF))
                    - (key[index & 15] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int index = 0; index < length; index++) {
            checksum = (checksum * 31 + (decoded[index] & 0xFF)) & 0xFFFF;
        }
        int expected = ((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    @Override
    public final void update() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        // Any exception below, such as a sheet id outside sheetsById, skips this update silently.
        try {
            // Request the sheet data if missing, retrying every 3 seconds until it arrives.
            sheetsById[this.sheetId] = (SpriteSheet)sheetCache.get(String.valueOf(this.sheetId));
            // A placeholder is cached at once, so later updates and other animations of this id
            // wait for the retry timer instead of sending more requests.
            if (sheetsById[this.sheetId] == null) {
                sheetsById[this.sheetId] = new SpriteSheet();
                sheetCache.put(String.valueOf(this.sheetId), sheetsById[this.sheetId]);
                currentSheet().lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte) intTable[1], this.sheetId);
            } else if (currentSheet().indices == null
                    && System.currentTimeMillis() - currentSheet().lastAccess > 3000) {
                // lastAccess holds the last request time, which the 3000 ms retry check compares
                // against.
                currentSheet().lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte) intTable[1], this.sheetId);
            }
            // Load the image from the record store, or request it every 6 seconds.
            if (currentSheet().indices != null) {
                this.currentEntry = (CacheEntry)imageCache.get(String.valueOf(this.sheetId));
                if (this.currentEntry == null) {
                    this.currentEntry = new CacheEntry();
                    imageCache.put(String.valueOf(this.sheetId), this.currentEntry);
                    // Stored bytes under keyPrefix plus the id are tried first; a request is sent
                    // only when decoding them gives no image.
                    this.currentEntry.image = ImageDecoder.decode(
                            RMS.load(new StringBuilder(keyPrefix)
                                    .append(this.sheetId)
                                    .toString()));
                    if (this.currentEntry.image == null) {
                        // hitCount holds the request time, which the 6000 ms retry check compares
                        // against.
                        this.currentEntry.hitCount = System.currentTimeMillis();
                        PacketSender.getInstance().sendByteShort((byte) intTable[0], this.sheetId);
                    }
                } else if (this.currentEntry.image == null
                        && System.currentTimeMillis() - this.currentEntry.hitCount > 6000) {
                    this.currentEntry.hitCount = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShort((byte) intTable[0], this.sheetId);
                }
            }
            // Frames advance only while both the layout and the image are present.
            if (this.currentEntry == null || this.currentEntry.image == null || currentSheet().indices == null) {
                return;
            }
            // Advances by the second packed int on each update.
            this.frameIndex += intTable[1];
            // At the end of indices, a timed effect wraps until its deadline passes and is then
            // removed. An untimed effect that is not looping spends one loop per pass and is
            // removed once no loops remain. A looping effect always wraps.
            if (this.frameIndex >= currentSheet().indices.length) {
                if (this.expireTime != -1) {
                    if (this.expireTime - System.currentTimeMillis() <= 0) {
                        // Removal leaves frameIndex past the end, without resetting it.
                        effects.removeElement(this);
                    } else {
                        this.frameIndex = intTable[0];
                    }
                } else if (!this.looping) {
                    this.remainingLoops = (byte) (this.remainingLoops - intTable[1]);
                    if (this.remainingLoops <= 0) {
                        effects.removeElement(this);
                    } else {
                        this.frameIndex = intTable[0];
                    }
                } else {
                    this.frameIndex = intTable[0];
                }
            }
            // Marks the image as in use, so purgeEntries keeps it while some animation advances
            // within 60000 ms.
            this.currentEntry.createdAt = System.currentTimeMillis();
            return;
        } catch (Exception ex) {
        }
    }

    public static void purgeEntries() {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        try {
            Enumeration<String> keys = imageCache.keys();
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                CacheEntry entry = (CacheEntry)imageCache.get(key);
                // An evicted entry makes the next update create a new entry and reload the image
                // from the record store.
                if (System.currentTimeMillis() - entry.createdAt > 60000) {
                    imageCache.remove(key);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public final void render(ScaledGraphics graphics) {
        if (guardValue != guardValue) {
            int guardSnapshot = guardValue;
        }
        if (this.currentEntry != null && this.currentEntry.image != null && currentSheet().indices != null) {
            // indices maps the frame position to a layer, and each segment of that layer names a
            // frame rectangle and an offset from the origin.
            SpriteData spriteData = currentSheet().layers[currentSheet().indices[this.frameIndex]];
            for (int i = intTable[0]; i < spriteData.flagShorts.length; i++) {
                SpriteSheet sheet = currentSheet();
                byte jumpIndex = spriteData.jumpBytes[i];
                // parseSheet already checked jumpIndex against frames, so for parsed sheets this
                // lookup stays in range.
                Position2 position2 = sheet.frames[jumpIndex];
                // The two branches differ in the sign of the x offset and in the packed ints
                // passed first and last; both shift y by the offset and then subtract the second
                // packed int.
                if (this.flip > 0) {
                    graphics.drawRegion(this.currentEntry.image,
                            position2.x, position2.y,
                            position2.speed, position2.type,
                            intTable[0],
                            this.originX + spriteData.flagShorts[i],
                            (this.originY + spriteData.gapShorts[i]) - intTable[1],
                            intTable[3]);
                } else {
                    graphics.drawRegion(this.currentEntry.image,
                            position2.x, position2.y,
                            position2.speed, position2.type,
                            intTable[4],
                            this.originX - spriteData.flagShorts[i],
                            (this.originY + spriteData.gapShorts[i]) - intTable[1],
                            intTable[5]);
                }
            }
        }
    }
}
