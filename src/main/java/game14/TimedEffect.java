/*
 * Plays an animated sprite at a position for a time span, a number of passes, or forever, fetching
 * its data on demand. spawn builds an effect and adds it to activeEffects. On each update, a
 * missing sheet gets an empty placeholder in spriteCache plus a server request, and loadSprite
 * later replaces it with parsed data. Once the sheet has indices, the image comes from stateCache,
 * from RMS, or from a request that storeState answers. Only when both are ready does the frame
 * advance and render draw; the evict methods drop cache entries by age.
 */
package game14;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TimedEffect extends Effect
{
    /**
     * Keyed by the sprite id as a decimal string, so id 7 is "7", mapping to a CachedImage holding
     * the decoded image.
     */
    private static Hashtable stateCache;
    private CachedImage current;
    /**
     * Re-read from spriteCache at the start of each update, so it follows loadSprite replacements
     * and evictions. It is sized from lookupTable[3], so spriteId must be below that and not
     * negative.
     */
    private static SpriteSheet[] sprites;
    private static Hashtable spriteCache;
    /**
     * The RMS record for id 42 is this prefix followed by "42", built the same way in storeState
     * and update.
     */
    private static String keyPrefix;
    private short spriteId;
    private int posX;
    private int posY;
    private int frameIndex;
    /**
     * Wall-clock deadline in milliseconds, or -1 when the effect ends by passes or loops instead.
     */
    private long expiresAt;
    /**
     * With no deadline and looping off, this counts remaining passes. update lowers it at each
     * wrap and removes the effect at zero or below.
     */
    private byte fade;
    private boolean looping;
    private int facing;
    private static int opaqueFlag;
    private static String encodedStrings;
    private static int[] lookupTable;
    
    public TimedEffect() {
        this.expiresAt = 0L;
        this.fade = (byte)lookupTable[0];
    }
    
    /**
     * Reads, in order: a signed byte frame count, then 5 bytes per frame (one skipped byte, then
     * x, y, width and height as unsigned bytes). Next come a short part count and, per part, a
     * byte entry count with 5 bytes per entry (short, short, byte). Last come a short index count
     * and one short per index. Any exception, such as truncated data or a negative count, returns
     * null.
     */
    private static SpriteSheet parseSprite(final short n, final byte[] array) {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        try {
            final SpriteSheet spriteSheet = new SpriteSheet();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            spriteSheet.frames = new Bounds[dataInputStream.readByte()];
            for (int i = TimedEffect.lookupTable[0]; i < spriteSheet.frames.length; ++i) {
                spriteSheet.frames[i] = new Bounds();
                dataInputStream.readByte();
                spriteSheet.frames[i].x = dataInputStream.readUnsignedByte();
                spriteSheet.frames[i].y = dataInputStream.readUnsignedByte();
                spriteSheet.frames[i].width = dataInputStream.readUnsignedByte();
                spriteSheet.frames[i].height = dataInputStream.readUnsignedByte();
            }
            spriteSheet.parts = new SpriteData[dataInputStream.readShort()];
            for (int j = TimedEffect.lookupTable[0]; j < spriteSheet.parts.length; ++j) {
                spriteSheet.parts[j] = new SpriteData();
                final byte byte1 = dataInputStream.readByte();
                spriteSheet.parts[j].secondaryShorts = new short[byte1];
                spriteSheet.parts[j].primaryShorts = new short[byte1];
                spriteSheet.parts[j].extraBytes = new byte[byte1];
                for (int k = TimedEffect.lookupTable[0]; k < byte1; ++k) {
                    spriteSheet.parts[j].secondaryShorts[k] = dataInputStream.readShort();
                    spriteSheet.parts[j].primaryShorts[k] = dataInputStream.readShort();
                    spriteSheet.parts[j].extraBytes[k] = dataInputStream.readByte();
                }
            }
            final short short1 = dataInputStream.readShort();
            spriteSheet.indices = new short[short1];
            for (int l = TimedEffect.lookupTable[0]; l < short1; ++l) {
                spriteSheet.indices[l] = dataInputStream.readShort();
            }
            return spriteSheet;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    private static void initLookup() {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        final String encodedStrings = TimedEffect.encodedStrings;
        TimedEffect.lookupTable = new int[encodedStrings.length() / 4];
        for (int i = 0; i < TimedEffect.lookupTable.length; ++i) {
            TimedEffect.lookupTable[i] = (encodedStrings.charAt(i * 4) << 24 | encodedStrings.charAt(i * 4 + 1) << 16 | encodedStrings.charAt(i * 4 + 2) << 8 | encodedStrings.charAt(i * 4 + 3));
        }
    }
    
    private SpriteSheet currentSprite() {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        // An out-of-range spriteId throws; update swallows that, render does not catch it.
        return TimedEffect.sprites[this.spriteId];
    }
    
    private static String decodeString(final byte[] array) {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        final int n = array.length - 2;
        final byte[] array2 = new byte[n];
        final byte[] array3 = {};
        for (int i = 0; i < n; ++i) {
            array2[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array3[i * 7 + 3 & 0xF] & 0xFF)) - (array3[i & 0xF] & 0xFF) & 0xFF);
        }
        int n2 = 0;
        for (int j = 0; j < n; ++j) {
            n2 = (n2 * 31 + (array2[j] & 0xFF) & 0xFFFF);
        }
        if (n2 != ((array[n] & 0xFF) << 8 | (array[n + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array2, 0, n, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * A positive n sets the deadline to now plus n times lookupTable[2] milliseconds. Zero or
     * negative n stores -1, leaving the end to fade and looping. The effect is added without
     * sprite data, which update fetches lazily.
     */
    public static void spawn(final short spriteId, final int posX, final int posY, final byte fade, final short n, final int facing) {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        final TimedEffect timedEffect = new TimedEffect();
        timedEffect.spriteId = spriteId;
        timedEffect.posX = posX;
        timedEffect.posY = posY;
        timedEffect.fade = fade;
        // A negative fade takes looping from lookupTable[1], otherwise from lookupTable[0].
        if (timedEffect.fade < 0) {
            timedEffect.looping = (TimedEffect.lookupTable[1] != 0);
        }
        else {
            timedEffect.looping = (TimedEffect.lookupTable[0] != 0);
        }
        if (n > 0) {
            timedEffect.expiresAt = System.currentTimeMillis() + n * TimedEffect.lookupTable[2];
        }
        else {
            timedEffect.expiresAt = -1L;
        }
        timedEffect.facing = facing;
        Effect.activeEffects.addElement(timedEffect);
    }
    
    /**
     * Parses only when there is no entry or the entry is an index-less placeholder, so a sheet
     * with indices is never replaced. A failed parse leaves the cache unchanged, and update keeps
     * re-requesting. The new sheet reaches sprites on the next update's re-read.
     */
    public static void loadSprite(final short n, final byte[] array) {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        final SpriteSheet cached = (SpriteSheet)TimedEffect.spriteCache.get(String.valueOf(n));
        if (cached == null || cached.indices == null) {
            new SpriteSheet();
            final SpriteSheet parseSprite = parseSprite(n, array);
            if (parseSprite != null) {
                TimedEffect.spriteCache.put(String.valueOf(n), parseSprite);
            }
        }
    }
    
    /**
     * Always replaces the entry's image with the decode of these bytes, which stops update's
     * retries. The bytes also go to RMS under keyPrefix plus the id, except when
     * GameMidlet.soundVolume equals lookupTable[1].
     */
    public static void storeState(final short n, final byte[] array) {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        CachedImage image = (CachedImage)TimedEffect.stateCache.get(String.valueOf(n));
        if (image == null) {
            image = new CachedImage();
            TimedEffect.stateCache.put(String.valueOf(n), image);
        }
        image.image = ImageDecoder.decode(array);
        if (GameMidlet.soundVolume != TimedEffect.lookupTable[1]) {
            RMS.save(TimedEffect.keyPrefix.concat(String.valueOf(n)), array);
        }
    }
    
    /**
     * createdAt is set at construction and not refreshed here, so sheets older than 600000 ms (10
     * minutes) are dropped even while used. The next update then stores a placeholder and requests
     * the sheet again. Any exception ends the sweep silently.
     */
    public static void evictStaleSprites() {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        try {
            final Enumeration keys = TimedEffect.spriteCache.keys();
            while (keys.hasMoreElements()) {
                final String s = (String)keys.nextElement();
                if (System.currentTimeMillis() - ((SpriteSheet)TimedEffect.spriteCache.get(s)).createdAt > 600000L) {
                    TimedEffect.spriteCache.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    private static void initStrings() {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        TimedEffect.keyPrefix = decodeString(new byte[0]);
        TimedEffect.encodedStrings = decodeString(new byte[0]);
    }
    
    /**
     * First re-reads the sheet. A missing one gets a placeholder and a request with code
     * lookupTable[1]; an index-less one is re-requested at most every 3000 ms via lastAccess.
     * Next, with indices present, it finds the image in stateCache or RMS, else requests it with
     * code lookupTable[0], retrying after 6000 ms. Last, it advances the frame only when sheet and
     * image are both ready. Exceptions are swallowed for that tick.
     */
    @Override
    public final void update() {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        try {
            TimedEffect.sprites[this.spriteId] = (SpriteSheet)TimedEffect.spriteCache.get(String.valueOf(this.spriteId));
            if (TimedEffect.sprites[this.spriteId] == null) {
                TimedEffect.sprites[this.spriteId] = new SpriteSheet();
                TimedEffect.spriteCache.put(String.valueOf(this.spriteId), TimedEffect.sprites[this.spriteId]);
                // Stamped before sending so the 3000 ms throttle counts from this request.
                this.currentSprite().lastAccess = System.currentTimeMillis();
                ServerPacketSender.getInstance().sendByteShort((byte)TimedEffect.lookupTable[1], this.spriteId);
            }
            else if (this.currentSprite().indices == null && System.currentTimeMillis() - this.currentSprite().lastAccess > 3000L) {
                this.currentSprite().lastAccess = System.currentTimeMillis();
                ServerPacketSender.getInstance().sendByteShort((byte)TimedEffect.lookupTable[1], this.spriteId);
            }
            if (this.currentSprite().indices != null) {
                this.current = (CachedImage)TimedEffect.stateCache.get(String.valueOf(this.spriteId));
                if (this.current == null) {
                    this.current = new CachedImage();
                    TimedEffect.stateCache.put(String.valueOf(this.spriteId), this.current);
                    this.current.image = ImageDecoder.decode(RMS.load(new StringBuilder(TimedEffect.keyPrefix).append(this.spriteId).toString()));
                    if (this.current.image == null) {
                        this.current.lastUsed = System.currentTimeMillis();
                        ServerPacketSender.getInstance().sendByteShort((byte)TimedEffect.lookupTable[0], this.spriteId);
                    }
                }
                else if (this.current.image == null && System.currentTimeMillis() - this.current.lastUsed > 6000L) {
                    this.current.lastUsed = System.currentTimeMillis();
                    ServerPacketSender.getInstance().sendByteShort((byte)TimedEffect.lookupTable[0], this.spriteId);
                }
            }
            if (this.current == null || this.current.image == null || this.currentSprite().indices == null) {
                return;
            }
            this.frameIndex += TimedEffect.lookupTable[1];
            // At the end of the sequence, an effect with a deadline restarts until the deadline
            // passes, so it may overrun by up to one pass. Without a deadline, a non-looping
            // effect spends lookupTable[1] of fade per pass and is removed at zero or below. A
            // looping effect restarts forever.
            if (this.frameIndex >= this.currentSprite().indices.length) {
                if (this.expiresAt != -1L) {
                    if (this.expiresAt - System.currentTimeMillis() <= 0L) {
                        Effect.activeEffects.removeElement(this);
                    }
                    else {
                        this.frameIndex = TimedEffect.lookupTable[0];
                    }
                }
                else if (!this.looping) {
                    this.fade -= TimedEffect.lookupTable[1];
                    if (this.fade <= 0) {
                        Effect.activeEffects.removeElement(this);
                    }
                    else {
                        this.frameIndex = TimedEffect.lookupTable[0];
                    }
                }
                else {
                    this.frameIndex = TimedEffect.lookupTable[0];
                }
            }
            // Refreshing this on each animated tick makes evictStaleStates measure time since last
            // use.
            this.current.createdAt = System.currentTimeMillis();
        }
        catch (Exception ex) {}
    }
    
    /**
     * Drops images unused by any animating update for over 60000 ms. An effect needing one later
     * recreates the entry and reloads it from RMS or the server.
     */
    public static void evictStaleStates() {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int x = TimedEffect.opaqueFlag;
        }
        try {
            final Enumeration keys = TimedEffect.stateCache.keys();
            while (keys.hasMoreElements()) {
                final String s = (String)keys.nextElement();
                if (System.currentTimeMillis() - ((CachedImage)TimedEffect.stateCache.get(s)).createdAt > 60000L) {
                    TimedEffect.stateCache.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Draws the part at indices[frameIndex]. For entry i the source is frames[extraBytes[i]],
     * offset by secondaryShorts[i] in x and by primaryShorts[i] minus lookupTable[1] in y. Facing
     * above zero adds the x offset and passes lookupTable[0] and [3]; otherwise it subtracts the
     * offset and passes [4] and [5]. With posX 100 and offset 12, x is 112 or 88.
     */
    @Override
    public final void render(final Painter painter) {
        if (TimedEffect.opaqueFlag != TimedEffect.opaqueFlag) {
            final int opaqueFlag = TimedEffect.opaqueFlag;
        }
        if (this.current != null && this.current.image != null && this.currentSprite().indices != null) {
            final SpriteData spriteData = this.currentSprite().parts[this.currentSprite().indices[this.frameIndex]];
            for (int i = TimedEffect.lookupTable[0]; i < spriteData.secondaryShorts.length; ++i) {
                final SpriteSheet currentSprite = this.currentSprite();
                final byte b = spriteData.extraBytes[i];
                final Bounds bounds = currentSprite.frames[b];
                if (this.facing > 0) {
                    painter.drawRegion(this.current.image, bounds.x, bounds.y, bounds.width, bounds.height, TimedEffect.lookupTable[0], this.posX + spriteData.secondaryShorts[i], this.posY + spriteData.primaryShorts[i] - TimedEffect.lookupTable[1], TimedEffect.lookupTable[3]);
                }
                else {
                    painter.drawRegion(this.current.image, bounds.x, bounds.y, bounds.width, bounds.height, TimedEffect.lookupTable[4], this.posX - spriteData.secondaryShorts[i], this.posY + spriteData.primaryShorts[i] - TimedEffect.lookupTable[1], TimedEffect.lookupTable[5]);
                }
            }
        }
    }
    
    static {
        // lookupTable must exist before sprites is sized from entry 3 and before any constructor
        // reads entry 0.
        initStrings();
        initLookup();
        TimedEffect.sprites = new SpriteSheet[TimedEffect.lookupTable[3]];
        TimedEffect.stateCache = new Hashtable();
        TimedEffect.spriteCache = new Hashtable();
    }
}
