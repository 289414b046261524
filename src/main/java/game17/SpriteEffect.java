/*
 * Plays a server-supplied sprite animation at a fixed point as an effect in the shared active
 * list. spawn creates an instance and adds it to activeEffects. On each update the instance looks
 * up its parsed frame data in sequenceCache, which loadSprite fills, and its image in entryCache,
 * which saveSprite or the record store fills, sending a PacketSender request whenever either is
 * missing and retrying after 3 or 6 seconds. Once both are present, update steps frameIndex and
 * removes the effect when its time or repeat count runs out, while render draws every tile of the
 * current sequence, mirrored by direction. The two purge methods evict cached data by age, which
 * makes later updates fetch it again.
 */
package game17;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends EffectBase {
    private short spriteId;
    private boolean looping;
    private int baseX;
    /**
     * The default comes from the key table, and spawn overwrites it.
     */
    private byte repeatsLeft = (byte) SpriteEffect.keyTable[0];
    private int baseY;
    private int direction;
    private ImageEntry entry;
    private int frameIndex;
    private static String recordPrefix;
    /**
     * A value of -1 means no time limit, and the repeat and looping rules then decide when the
     * effect ends.
     */
    private long expireAt = 0L;
    /**
     * Sized from the key table and indexed directly by spriteId, so an id outside that size makes
     * update throw and do nothing; update refreshes each slot from sequenceCache on every tick.
     */
    private static CachedSprite[] sprites;
    private static Hashtable entryCache;
    /**
     * Keyed by the decimal text of the sprite id, and an entry whose indices is still null marks a
     * request that has not been answered yet.
     */
    private static Hashtable sequenceCache;

    private static int[] keyTable;

    private static String encodedText;
    private static int initFlag;

    private static CachedSprite parseSprite(final short s, final byte[] array) {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        try {
            final CachedSprite cachedSprite = new CachedSprite();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            // readByte is signed, so a count byte above 127 gives a negative size, and array
            // creation throws, which ends in a null result.
            cachedSprite.frames = new Metrics[dataInputStream.readByte()];
            for (int i = SpriteEffect.keyTable[0]; i < cachedSprite.frames.length; ++i) {
                cachedSprite.frames[i] = new Metrics();
                // One byte ahead of each frame's four unsigned fields is read and discarded.
                dataInputStream.readByte();
                cachedSprite.frames[i].left = dataInputStream.readUnsignedByte();
                cachedSprite.frames[i].top = dataInputStream.readUnsignedByte();
                cachedSprite.frames[i].height = dataInputStream.readUnsignedByte();
                cachedSprite.frames[i].width = dataInputStream.readUnsignedByte();
            }
            cachedSprite.sequences = new TileData[dataInputStream.readShort()];
            for (int j = SpriteEffect.keyTable[0]; j < cachedSprite.sequences.length; ++j) {
                cachedSprite.sequences[j] = new TileData();
                final byte byte1 = dataInputStream.readByte();
                // The first short of each tile goes to yCoords and the second to xCoords, and
                // render offsets baseX by yCoords and baseY by xCoords.
                cachedSprite.sequences[j].yCoords = new short[byte1];
                cachedSprite.sequences[j].xCoords = new short[byte1];
                cachedSprite.sequences[j].colors = new byte[byte1];
                for (int k = SpriteEffect.keyTable[0]; k < byte1; ++k) {
                    cachedSprite.sequences[j].yCoords[k] = dataInputStream.readShort();
                    cachedSprite.sequences[j].xCoords[k] = dataInputStream.readShort();
                    cachedSprite.sequences[j].colors[k] = dataInputStream.readByte();
                    // Every tile must name an existing frame, so render can index frames without
                    // checking.
                    if (cachedSprite.sequences[j].colors[k] < 0 || cachedSprite.sequences[j].colors[k] >= cachedSprite.frames.length) {
                        throw new IllegalArgumentException();
                    }
                }
            }
            final short short1 = dataInputStream.readShort();
            cachedSprite.indices = new short[short1];
            for (int l = SpriteEffect.keyTable[0]; l < short1; ++l) {
                cachedSprite.indices[l] = dataInputStream.readShort();
                // Every entry of the play order must name an existing sequence, which keeps
                // render's sequences lookup in range.
                if (cachedSprite.indices[l] < 0 || cachedSprite.indices[l] >= cachedSprite.sequences.length) {
                    throw new IllegalArgumentException();
                }
            }
            return cachedSprite;
        }
        catch (Exception ex) {
            // Truncated data, a negative count and failed range checks all end here, and
            // loadSprite then keeps whatever was already cached.
            return null;
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void buildKeyTable() {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            SpriteEffect.initFlag++;
        }
        final String encodedText = SpriteEffect.encodedText;
        // A text shorter than four characters yields an empty table, and any leftover characters
        // are dropped.
        final int n = encodedText.length() / 4;
        SpriteEffect.keyTable = new int[n];
        for (int i = 0; i < n; ++i) {
            final int[] keyTable = SpriteEffect.keyTable;
            final int n2 = i;
            final int n3 = encodedText.charAt(i * 4);
            int n4 = i * 4;
            ++n4;
            final int n5 = encodedText.charAt(n4) << 16;
            ++n4;
            final int n6 = n3 << 24;
            final int n7 = encodedText.charAt(n4) << 8;
            ++n4;
            keyTable[n2] = (n6 | n5 | n7 | encodedText.charAt(n4));
        }
    }

    public static void spawn(final short spriteId, final int baseX, final int baseY, final byte repeatsLeft, final short n, final int direction) {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            SpriteEffect.initFlag++;
        }
        final SpriteEffect spriteEffect = new SpriteEffect();
        spriteEffect.spriteId = spriteId;
        spriteEffect.baseX = baseX;
        spriteEffect.baseY = baseY;
        spriteEffect.repeatsLeft = repeatsLeft;
        // A negative repeat count selects the looping flag from the second key-table entry, and
        // any other count selects it from the first.
        if (spriteEffect.repeatsLeft < 0) {
            spriteEffect.looping = SpriteEffect.keyTable[1] != 0;
        } else {
            spriteEffect.looping = SpriteEffect.keyTable[0] != 0;
        }
        if (n > 0) {
            // n times the third key-table entry is computed in int arithmetic and only then added
            // to the long current time.
            spriteEffect.expireAt = System.currentTimeMillis() + n * SpriteEffect.keyTable[2];
        }
        else {
            spriteEffect.expireAt = -1L;
        }
        spriteEffect.direction = direction;
        // Only after this does the effect take part in update and render.
        EffectBase.activeEffects.addElement(spriteEffect);
    }

    public static void loadSprite(final short s, final byte[] array) {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        final CachedSprite cached = (CachedSprite) SpriteEffect.sequenceCache.get(String.valueOf(s));
        // Parsing happens only when nothing is cached or the cached object is the placeholder
        // update made, so data already parsed is never replaced.
        if (cached == null || cached.indices == null) {
            final CachedSprite value = new CachedSprite();
            final CachedSprite parsed = parseSprite(s, array);
            if (parsed != null) {
                // The parsed object replaces the placeholder with a fresh timestamp, and update
                // picks it up because it reloads the sprites slot from the cache on every tick.
                SpriteEffect.sequenceCache.put(String.valueOf(s), parsed);
            }
        }
    }

    private CachedSprite currentSprite() {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        // The slot is static, so every effect with the same spriteId shares one CachedSprite.
        return SpriteEffect.sprites[this.spriteId];
    }

    public static void saveSprite(final short s, final byte[] array) {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        // An existing entry is reused so that effects holding it see the new image.
        ImageEntry value = (ImageEntry) SpriteEffect.entryCache.get(String.valueOf(s));
        if (value == null) {
            value = new ImageEntry();
            SpriteEffect.entryCache.put(String.valueOf(s), value);
        }
        value.image = ImageDecoder.decode(array);
        if (GameMidlet.clientMode != SpriteEffect.keyTable[1]) {
            // The key is recordPrefix followed by the decimal id, the same key update passes to
            // RMS.loadRecord.
            RMS.saveRecord(new StringBuilder().append(SpriteEffect.recordPrefix).append(s).toString(), array);
        }
    }

    public static void purgeStaleSprites() {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        try {
            final Enumeration keys = SpriteEffect.sequenceCache.keys();
            while (keys.hasMoreElements()) {
                final String s = (String) keys.nextElement();
                // Age is measured from construction, not last use, so any entry older than 600000
                // ms (ten minutes) goes, placeholders included, and the next update then sends a
                // fresh request.
                if (System.currentTimeMillis() - ((CachedSprite) SpriteEffect.sequenceCache.get(s)).timestamp > 600000L) {
                    SpriteEffect.sequenceCache.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }

    private static String decodeString(final byte[] array) {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        final int a = array.length - 2;
        final byte[] array2 = new byte[a];
        final byte[] array3 = {};
        for (int i = 0; i < a; ++i) {
            array2[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        // 16-bit checksum stored in the last two bytes
        int n = 0;
        for (int j = 0; j < a; ++j) {
            n = (n * 31 + (array2[j] & 255)) & 0xFFFF;
        }
        // The checksum is compared big-endian against the two trailing bytes, and a mismatch
        // returns an empty string.
        if (n != ((array[a] & 255) << 8 | (array[a + 1] & 255))) {
            return "";
        }
        try {
            return new String(array2, 0, a, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    static {
        initStrings();
        buildKeyTable();
        // keyTable must already be built here, because it sets the size of the sprites array.
        SpriteEffect.sprites = new CachedSprite[SpriteEffect.keyTable[3]];
        SpriteEffect.entryCache = new Hashtable();
        SpriteEffect.sequenceCache = new Hashtable();
    }

    private static void initStrings() {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        SpriteEffect.recordPrefix = decodeString(new byte[0]);
        SpriteEffect.encodedText = decodeString(new byte[0]);
    }

    @Override
    public final void update() {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        try {
            // Request the sprite data if missing, retrying after a while.
            SpriteEffect.sprites[this.spriteId] = (CachedSprite) SpriteEffect.sequenceCache.get(String.valueOf(this.spriteId));
            // The first time an id is seen, an empty placeholder is cached so that later ticks do
            // not send duplicate requests, and a request is sent with the type byte from the
            // second key-table entry.
            if (SpriteEffect.sprites[this.spriteId] == null) {
                SpriteEffect.sprites[this.spriteId] = new CachedSprite();
                SpriteEffect.sequenceCache.put(String.valueOf(this.spriteId), SpriteEffect.sprites[this.spriteId]);
                this.currentSprite().lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte)SpriteEffect.keyTable[1], this.spriteId);
            }
            else if (this.currentSprite().indices == null && System.currentTimeMillis() - this.currentSprite().lastUsed > 3000L) {
                this.currentSprite().lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte)SpriteEffect.keyTable[1], this.spriteId);
            }
            // Load the image from the record store, or request it.
            if (this.currentSprite().indices != null) {
                // entryCache is read again on every tick, so an entry removed by purgeStaleEntries
                // is rebuilt from the record store.
                this.entry = (ImageEntry) SpriteEffect.entryCache.get(String.valueOf(this.spriteId));
                if (this.entry == null) {
                    this.entry = new ImageEntry();
                    SpriteEffect.entryCache.put(String.valueOf(this.spriteId), this.entry);
                    this.entry.image = ImageDecoder.decode(RMS.loadRecord(SpriteEffect.recordPrefix.concat(String.valueOf(this.spriteId))));
                    // A record-store miss stamps lastAccess and requests the image with the type
                    // byte from the first key-table entry.
                    if (this.entry.image == null) {
                        this.entry.lastAccess = System.currentTimeMillis();
                        PacketSender.getInstance().sendByteShort((byte)SpriteEffect.keyTable[0], this.spriteId);
                    }
                }
                else if (this.entry.image == null && System.currentTimeMillis() - this.entry.lastAccess > 6000L) {
                    this.entry.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShort((byte)SpriteEffect.keyTable[0], this.spriteId);
                }
            }
            if (this.entry != null && this.entry.image != null && this.currentSprite().indices != null) {
                this.frameIndex += SpriteEffect.keyTable[1];
                // At the end of the play order there are three cases: a timed effect restarts
                // until its deadline passes, a non-looping effect counts down repeatsLeft and is
                // removed at zero or below, and a looping effect restarts with no end.
                if (this.frameIndex >= this.currentSprite().indices.length) {
                    if (this.expireAt != -1L) {
                        if (this.expireAt - System.currentTimeMillis() <= 0L) {
                            EffectBase.activeEffects.removeElement(this);
                        }
                        else {
                            this.frameIndex = SpriteEffect.keyTable[0];
                        }
                    }
                    else if (!this.looping) {
                        this.repeatsLeft -= (byte)SpriteEffect.keyTable[1];
                        if (this.repeatsLeft <= 0) {
                            EffectBase.activeEffects.removeElement(this);
                        }
                        else {
                            this.frameIndex = SpriteEffect.keyTable[0];
                        }
                    }
                    else {
                        this.frameIndex = SpriteEffect.keyTable[0];
                    }
                }
                // This is refreshed on every tick the effect animates, so purgeStaleEntries drops
                // only images that have not been animated for over a minute.
                this.entry.createdAt = System.currentTimeMillis();
            }
        }
        catch (Exception ex) {}
    }

    public static void purgeStaleEntries() {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        try {
            final Enumeration keys = SpriteEffect.entryCache.keys();
            while (keys.hasMoreElements()) {
                final String s = (String) keys.nextElement();
                final ImageEntry imageEntry = (ImageEntry) SpriteEffect.entryCache.get(s);
                // Entries animated within the last 60000 ms are kept.
                if (System.currentTimeMillis() - imageEntry.createdAt <= 60000L) {
                    continue;
                }
                SpriteEffect.entryCache.remove(s);
            }
        }
        catch (Exception ex) {}
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        if (SpriteEffect.initFlag != SpriteEffect.initFlag) {
            ++SpriteEffect.initFlag;
        }
        // Nothing is drawn until both the image and the parsed play order have arrived.
        if (this.entry != null && this.entry.image != null && this.currentSprite().indices != null) {
            // frameIndex picks a position in indices, and that value in turn picks the tile
            // sequence to draw.
            final TileData tileData = this.currentSprite().sequences[this.currentSprite().indices[this.frameIndex]];
            for (int i = SpriteEffect.keyTable[0]; i < tileData.yCoords.length; ++i) {
                final Metrics metrics = this.currentSprite().frames[tileData.colors[i]];
                // A positive direction draws at baseX plus the tile offset with the first set of
                // transform and anchor values, and any other direction mirrors the offset around
                // baseX and uses the fifth and sixth key-table entries instead.
                if (this.direction > 0) {
                    scaledGraphics.drawRegion(this.entry.image, metrics.left, metrics.top, metrics.height, metrics.width, SpriteEffect.keyTable[0], this.baseX + tileData.yCoords[i], this.baseY + tileData.xCoords[i] - SpriteEffect.keyTable[1], SpriteEffect.keyTable[3]);
                }
                else {
                    scaledGraphics.drawRegion(this.entry.image, metrics.left, metrics.top, metrics.height, metrics.width, SpriteEffect.keyTable[4], this.baseX - tileData.yCoords[i], this.baseY + tileData.xCoords[i] - SpriteEffect.keyTable[1], SpriteEffect.keyTable[5]);
                }
            }
        }
    }
}
