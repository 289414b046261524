/*
 * Plays a sprite animation at a screen position as an Effect2 in the shared effects list. spawn
 * creates and registers an effect. Each update first makes sure the sprite's frame layout and
 * image are present, asking PacketSender for whichever is missing and retrying after a delay. It
 * then advances one step and decides whether to loop, restart or remove the effect. loadSprite
 * parses layout bytes into spriteCache and saveImage fills imageCache, while purgeSprites and
 * purgeStates evict aged entries. paint draws the current frame's parts from regions of the image.
 */
package game13;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect2
{
	/**
	 * Remaining play-throughs for an effect with no expire time; spawn overwrites this initial
	 * value.
	 */
	private byte framesLeft = (byte)SpriteEffect.table[0];
	private int posX;
	private int posY;
	/**
	 * A positive value draws parts as given; zero or negative mirrors their x offsets around posX.
	 */
	private int direction;
	private boolean looping;
	/**
	 * Position within the sheet's sequence array, not a frame number itself.
	 */
	private int frameIndex;
	/**
	 * Absolute time in ms at which a timed effect ends, or -1 when play count or looping limits it
	 * instead.
	 */
	private long expireTime;
	/**
	 * Keys are the spriteId as a decimal string, such as "12"; values are parsed sheets, or
	 * placeholder sheets without a sequence while a request is pending.
	 */
	private static Hashtable spriteCache;
	/**
	 * Uses the same keys as spriteCache and holds each loaded image plus the timestamps used for
	 * retries and eviction.
	 */
	private static Hashtable imageCache;
	/**
	 * Indexed directly by spriteId, so ids must be below its length; update refreshes the slot
	 * from spriteCache on every call.
	 */
	private static SpriteSheet[] sprites;
	private short spriteId;
	
    /**
     * The RMS record for a sprite image is named by this prefix followed by the id.
     */
    private static String keyPrefix;
    private static String tableKey;
    
    /**
     * This entry is shared through imageCache with every other effect that uses the same id.
     */
    private CacheEntry currentImage;
    
    private static int[] table;
    private static int guard;
    
    // Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        final int length = data.length - 2;
        final byte[] array = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            array[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            checksum = (checksum * 31 + (array[j] & 0xFF)) & 0xFFFF;
        }
        if (checksum != (((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(array, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    private static void initStrings() {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        SpriteEffect.keyPrefix = decodeString(new byte[0]);
        SpriteEffect.tableKey = decodeString(new byte[0]);
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initTable() {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        final String s = SpriteEffect.tableKey;
        // Only whole groups of four characters become entries, and indexes 0 to 5 are read
        // elsewhere, so the table needs at least six.
        SpriteEffect.table = new int[s.length() / 4];
        for (int i = 0; i < SpriteEffect.table.length; ++i) {
            SpriteEffect.table[i] = (s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3));
        }
    }
    
    private SpriteSheet currentSprite() {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        return SpriteEffect.sprites[this.spriteId];
    }
    
    /**
     * Runs once per tick: loads or requests assets, then advances playback and handles the end of
     * the sequence.
     */
    @Override
    public final void update() {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        try {
            // Re-reading the cache on every call lets a sheet stored by loadSprite, or one removed
            // by purgeSprites, take effect here.
            SpriteEffect.sprites[this.spriteId] = (SpriteSheet)SpriteEffect.spriteCache.get(String.valueOf(this.spriteId));
            if (SpriteEffect.sprites[this.spriteId] == null) {
                // The empty placeholder is cached at once, so other effects with this id find it
                // and do not send a second request.
                SpriteEffect.sprites[this.spriteId] = new SpriteSheet();
                SpriteEffect.spriteCache.put(String.valueOf(this.spriteId), SpriteEffect.sprites[this.spriteId]);
                this.currentSprite().lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte)SpriteEffect.table[1], this.spriteId);
            }
            else if (this.currentSprite().sequence == null && System.currentTimeMillis() - this.currentSprite().lastUsed > 3000L) {
                // While the placeholder has no sequence, the layout request is resent at most once
                // every 3000 ms.
                this.currentSprite().lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte)SpriteEffect.table[1], this.spriteId);
            }
            if (this.currentSprite().sequence != null) {
                // The image is looked up only after the layout is known.
                this.currentImage = (CacheEntry)SpriteEffect.imageCache.get(String.valueOf(this.spriteId));
                if (this.currentImage == null) {
                    this.currentImage = new CacheEntry();
                    SpriteEffect.imageCache.put(String.valueOf(this.spriteId), this.currentImage);
                    // Stored bytes are tried first; the image is requested from the server only
                    // when no image results.
                    this.currentImage.image = ImageLoader.createImage(RMS.loadData(new StringBuilder(SpriteEffect.keyPrefix).append(this.spriteId).toString()));
                    if (this.currentImage.image == null) {
                        this.currentImage.lastUsed = System.currentTimeMillis();
                        PacketSender.getInstance().sendByteShort((byte)SpriteEffect.table[0], this.spriteId);
                    }
                }
                else if (this.currentImage.image == null && System.currentTimeMillis() - this.currentImage.lastUsed > 6000L) {
                    // Image requests repeat at most once every 6000 ms while the image is still
                    // null.
                    this.currentImage.lastUsed = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShort((byte)SpriteEffect.table[0], this.spriteId);
                }
            }
            // Nothing advances until both image and layout exist, so a pending effect neither
            // moves nor expires.
            if (this.currentImage == null || this.currentImage.image == null) {
                return;
            }
            if (this.currentSprite().sequence == null) {
                return;
            }
            // Advances by the step held in table[1].
            this.frameIndex += SpriteEffect.table[1];
            if (this.frameIndex >= this.currentSprite().sequence.length) {
                // A timed effect replays until expireTime passes: with expireTime 3000, an end
                // reached at 2500 restarts and an end reached at 3100 removes it.
                if (this.expireTime != -1L) {
                    if (this.expireTime - System.currentTimeMillis() <= 0L) {
                        Effect2.effects.removeElement(this);
                    }
                    else {
                        this.frameIndex = SpriteEffect.table[0];
                    }
                }
                else if (!this.looping) {
                    // A counted effect loses one step of framesLeft at each sequence end and is
                    // removed once framesLeft reaches 0 or below.
                    this.framesLeft -= SpriteEffect.table[1];
                    if (this.framesLeft <= 0) {
                        Effect2.effects.removeElement(this);
                    }
                    else {
                        this.frameIndex = SpriteEffect.table[0];
                    }
                }
                else {
                    this.frameIndex = SpriteEffect.table[0];
                }
            }
            // Stamps the shared image entry so that purgeStates keeps it while any effect on this
            // id is still playing.
            this.currentImage.createdAt = System.currentTimeMillis();
        }
        catch (Exception ex) {}
    }
    
    @Override
    public final void paint(final ScaledGraphics scaledGraphics) {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        // Uses the same readiness test as update, so nothing is drawn until both assets have
        // arrived.
        if (this.currentImage == null || this.currentImage.image == null) {
            return;
        }
        if (this.currentSprite().sequence == null) {
            return;
        }
        // Two-step lookup: frameIndex picks a sequence entry, and that entry is the index of the
        // frame layout in frames.
        final SpriteData spriteData = this.currentSprite().frames[this.currentSprite().sequence[this.frameIndex]];
        // frameIndices, glyphWidths and jumpTable are parallel per-part arrays holding the x
        // offset, y offset and region index.
        for (int i = SpriteEffect.table[0]; i < spriteData.frameIndices.length; ++i) {
            final SpriteSheet currentSprite = this.currentSprite();
            final byte regionIndex = spriteData.jumpTable[i];
            // The region's four fields are passed to drawRegion as the source area within the
            // image.
            final Particle2 particle2 = currentSprite.regions[regionIndex];
            if (this.direction > 0) {
                scaledGraphics.drawRegion(this.currentImage.image, particle2.x, particle2.y, particle2.speed, particle2.frame, SpriteEffect.table[0], this.posX + spriteData.frameIndices[i], this.posY + spriteData.glyphWidths[i] - SpriteEffect.table[1], SpriteEffect.table[3]);
            }
            else {
                // The mirrored case subtracts the x offset: offset 10 at posX 100 draws at 90
                // instead of 110, and it uses other transform and anchor table values.
                scaledGraphics.drawRegion(this.currentImage.image, particle2.x, particle2.y, particle2.speed, particle2.frame, SpriteEffect.table[4], this.posX - spriteData.frameIndices[i], this.posY + spriteData.glyphWidths[i] - SpriteEffect.table[1], SpriteEffect.table[5]);
            }
        }
    }
    
    /**
     * Creates an effect and appends it to Effect2.effects. A negative framesLeft picks the other
     * looping setting, and a positive duration gives a timed lifetime.
     */
    public static void spawn(final short spriteId, final int posX, final int posY, final byte framesLeft, final short duration, final int direction) {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        final SpriteEffect spriteEffect = new SpriteEffect();
        spriteEffect.spriteId = spriteId;
        spriteEffect.posX = posX;
        spriteEffect.posY = posY;
        spriteEffect.framesLeft = framesLeft;
        // update consults looping only when expireTime is -1.
        if (spriteEffect.framesLeft < 0) {
            spriteEffect.looping = (SpriteEffect.table[1] != 0);
        }
        else {
            spriteEffect.looping = (SpriteEffect.table[0] != 0);
        }
        if (duration > 0) {
            // duration is scaled by table[2] in int arithmetic, and the product is then added to
            // the current time.
            spriteEffect.expireTime = System.currentTimeMillis() + duration * SpriteEffect.table[2];
        }
        else {
            spriteEffect.expireTime = -1L;
        }
        spriteEffect.direction = direction;
        Effect2.effects.addElement(spriteEffect);
    }
    
    public static void loadSprite(final short spriteId, final byte[] array) {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        final SpriteSheet cached = (SpriteSheet)SpriteEffect.spriteCache.get(String.valueOf(spriteId));
        // Only a missing entry or a placeholder without a sequence is replaced, so an already
        // parsed sheet is kept.
        if (cached == null || cached.sequence == null) {
            new SpriteSheet();
            final SpriteSheet parseSprite = parseSprite(spriteId, array);
            // If parsing fails, the placeholder stays and update keeps re-requesting the layout
            // every 3000 ms.
            if (parseSprite != null) {
                SpriteEffect.spriteCache.put(String.valueOf(spriteId), parseSprite);
            }
        }
    }
    
    public static void saveImage(final short spriteId, final byte[] array) {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        CacheEntry image;
        // The entry is created here if update has not made it yet, so an image that arrives first
        // is still found later.
        if ((image = (CacheEntry)SpriteEffect.imageCache.get(String.valueOf(spriteId))) == null) {
            image = new CacheEntry();
            SpriteEffect.imageCache.put(String.valueOf(spriteId), image);
        }
        // Any image already held in the entry is replaced.
        image.image = ImageLoader.createImage(array);
        // Unless storageMode equals table[1], the bytes are stored under keyPrefix plus the id,
        // and update reads that record on its next cache miss.
        if (GameMidlet.storageMode != SpriteEffect.table[1]) {
            RMS.saveData(SpriteEffect.keyPrefix.concat(String.valueOf(spriteId)), array);
        }
    }
    
    public static void purgeSprites() {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        try {
            final Enumeration<String> keys = SpriteEffect.spriteCache.keys();
            while (keys.hasMoreElements()) {
                final String s = keys.nextElement();
                // Age is measured from createdTime, which only the constructor sets, so a sheet is
                // evicted 600000 ms after creation even while in use; update then requests it
                // again.
                if (System.currentTimeMillis() - ((SpriteSheet)SpriteEffect.spriteCache.get(s)).createdTime > 600000L) {
                    SpriteEffect.spriteCache.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    static {
        // initTable reads tableKey set by initStrings, and the sprites array size comes from
        // table[3], so this order is required.
        initStrings();
        initTable();
        SpriteEffect.sprites = new SpriteSheet[SpriteEffect.table[3]];
        SpriteEffect.imageCache = new Hashtable();
        SpriteEffect.spriteCache = new Hashtable();
    }
    
    /**
     * Reads big-endian data: a region count byte, then per region one skipped byte and four
     * unsigned bytes; a frame count short, then per frame a part count byte and per part two
     * shorts and a byte; finally a sequence length short and that many shorts.
     */
    private static SpriteSheet parseSprite(final short spriteId, final byte[] array) {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        try {
            final SpriteSheet spriteSheet = new SpriteSheet();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            // The count is a signed byte, so a value above 127 is negative and array creation
            // throws, making the method return null.
            spriteSheet.regions = new Particle2[dataInputStream.readByte()];
            for (int i = SpriteEffect.table[0]; i < spriteSheet.regions.length; ++i) {
                spriteSheet.regions[i] = new Particle2();
                // This leading byte of each region is read and not kept.
                dataInputStream.readByte();
                // Unsigned reads give values from 0 to 255.
                spriteSheet.regions[i].x = dataInputStream.readUnsignedByte();
                spriteSheet.regions[i].y = dataInputStream.readUnsignedByte();
                spriteSheet.regions[i].speed = dataInputStream.readUnsignedByte();
                spriteSheet.regions[i].frame = dataInputStream.readUnsignedByte();
            }
            spriteSheet.frames = new SpriteData[dataInputStream.readShort()];
            for (int j = SpriteEffect.table[0]; j < spriteSheet.frames.length; ++j) {
                spriteSheet.frames[j] = new SpriteData();
                final byte partCount = dataInputStream.readByte();
                spriteSheet.frames[j].frameIndices = new short[partCount];
                spriteSheet.frames[j].glyphWidths = new short[partCount];
                spriteSheet.frames[j].jumpTable = new byte[partCount];
                for (int k = SpriteEffect.table[0]; k < partCount; ++k) {
                    spriteSheet.frames[j].frameIndices[k] = dataInputStream.readShort();
                    spriteSheet.frames[j].glyphWidths[k] = dataInputStream.readShort();
                    spriteSheet.frames[j].jumpTable[k] = dataInputStream.readByte();
                }
            }
            spriteSheet.sequence = new short[dataInputStream.readShort()];
            for (int index = SpriteEffect.table[0]; index < spriteSheet.sequence.length; ++index) {
                spriteSheet.sequence[index] = dataInputStream.readShort();
            }
            return spriteSheet;
        }
        catch (Exception ex) {
            // Short or malformed data ends here with null, and loadSprite then leaves the cache
            // unchanged.
            return null;
        }
    }
    
    public static void purgeStates() {
        if (SpriteEffect.guard != SpriteEffect.guard) {
            final int value = SpriteEffect.guard;
        }
        try {
            final Enumeration<String> keys = SpriteEffect.imageCache.keys();
            while (keys.hasMoreElements()) {
                final String s = keys.nextElement();
                // Evicts images not stamped by update within 60000 ms; an evicted image is
                // reloaded from RMS, or requested again, on its next use.
                if (System.currentTimeMillis() - ((CacheEntry)SpriteEffect.imageCache.get(s)).createdAt > 60000L) {
                    SpriteEffect.imageCache.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }
}
