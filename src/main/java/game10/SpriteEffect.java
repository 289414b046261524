/*
 * Plays an animated sprite whose layout and image arrive by request, at a fixed point, until a
 * deadline, a play count or the looping flag ends it. spawn builds an effect and puts it on
 * Effect.activeList. Each update makes sure the layout (a SpriteData filled through cacheSprite)
 * and the image (a CachedImage2 filled through storeState or an RMS record) are present,
 * requesting them again through PacketSender after 3000 ms and 6000 ms waits, and then advances
 * the frame. render draws every region of the current frame's sequence. Two static Hashtables,
 * keyed by the sprite id as a decimal string, cache layouts and images, and the two evict methods
 * drop entries by age.
 */
package game10;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {
    /**
     * Indexes the static spriteData slots and, as a decimal string, keys both caches.
     */
    private short spriteId;
    private int posX;
    private int posY;
    /**
     * A cached SpriteData with null parts is a placeholder for a layout that was requested but has
     * not arrived yet.
     */
    private static Hashtable dataCache;
    /**
     * Remaining plays for an effect that neither loops nor has a deadline. A negative value at
     * spawn selects the looping flag taken from keyTable[1].
     */
    private byte lifeTicks = (byte) SpriteEffect.keyTable[0];
    private boolean looping;
    /**
     * Index into the current sprite's parts array.
     */
    private int frame;
    /**
     * Values above 0 draw offsets to the right of posX, and other values negate the x offset.
     */
    private int direction;
    /**
     * Absolute deadline in milliseconds, or -1 for no deadline.
     */
    private long expireTime = 0;
    private static int[] keyTable;
    /**
     * One slot per sprite id, overwritten from dataCache on every update and shared by all effects
     * of that id. Its length is keyTable[3], so ids must be below that.
     */
    private static SpriteData[] spriteData;
    /**
     * Image holder for this sprite id, shared with other effects through stateCache.
     */
    private CachedImage2 state;
    /**
     * Maps id strings to CachedImage2 holders. Entries are refreshed by update and expired by
     * evictStaleStates.
     */
    private static Hashtable stateCache;
    private static String rmsPrefix;
    private static String headerKey;
    private static int guardValue;

    /**
     * Reads a big-endian layout. First comes a byte region count, each region being one skipped
     * byte and four unsigned bytes. Next comes a short sequence count, each sequence being a byte
     * entry count followed, per entry, by a short x offset, a short y offset and a byte region
     * index. Last comes a short part count followed by short sequence indices. Any out-of-range
     * index, or any read failure such as truncated data or a negative count, returns null.
     */
    private static SpriteData parseSprite(short spriteId, byte[] data) {
        SpriteData sprite;
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        try {
            sprite = new SpriteData();
            ByteArrayInputStream baIs = new ByteArrayInputStream(data);
            DataInputStream dataInput = new DataInputStream(baIs);
            sprite.regions = new Rect[dataInput.readByte()];
            for (int i = SpriteEffect.keyTable[0]; i < sprite.regions.length; i++) {
                sprite.regions[i] = new Rect();
                dataInput.readByte();
                sprite.regions[i].x = dataInput.readUnsignedByte();
                sprite.regions[i].y = dataInput.readUnsignedByte();
                sprite.regions[i].speed = dataInput.readUnsignedByte();
                sprite.regions[i].type = dataInput.readUnsignedByte();
            }
            sprite.sequences = new MapData[dataInput.readShort()];
            for (int i = SpriteEffect.keyTable[0]; i < sprite.sequences.length; i++) {
                sprite.sequences[i] = new MapData();
                byte num = dataInput.readByte();
                sprite.sequences[i].shortIndices = new short[num];
                sprite.sequences[i].shortValues = new short[num];
                sprite.sequences[i].extraBytes = new byte[num];
                for (int j = SpriteEffect.keyTable[0]; j < num; j++) {
                    sprite.sequences[i].shortIndices[j] = dataInput.readShort();
                    sprite.sequences[i].shortValues[j] = dataInput.readShort();
                    sprite.sequences[i].extraBytes[j] = dataInput.readByte();
                    // Region indices are checked against the regions already read, which is why
                    // regions come first in the stream and why render can index regions without a
                    // check.
                    if (sprite.sequences[i].extraBytes[j] < 0 || sprite.sequences[i].extraBytes[j] >= sprite.regions.length) {
                        return null;
                    }
                }
            }
            short len = dataInput.readShort();
            sprite.parts = new short[len];
            for (int i = SpriteEffect.keyTable[0]; i < len; i++) {
                sprite.parts[i] = dataInput.readShort();
                // Each part must name an existing sequence, so render can use parts[frame]
                // directly as a sequence index.
                if (sprite.parts[i] < 0 || sprite.parts[i] >= sprite.sequences.length) {
                    return null;
                }
            }
            return sprite;
        } catch (Exception e) {
            return null;
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeyTable() {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        // Reads headerKey, so initStrings has to run first, as the static block does.
        String text = headerKey;
        int count = text.length() / 4;
        SpriteEffect.keyTable = new int[count];
        for (int idx = 0; idx < count; idx++) {
            SpriteEffect.keyTable[idx] = (text.charAt(idx * 4) << 24) | (text.charAt((idx * 4) + 1) << 16) | (text.charAt((idx * 4) + 2) << 8) | text.charAt((idx * 4) + 3);
        }
    }

    /**
     * Creates an effect and registers it at once, with no check for duplicates. A duration above 0
     * sets a deadline of duration*keyTable[2] milliseconds from now. Zero or less means the effect
     * ends through lifeTicks or loops instead.
     */
    public static void spawn(short spriteId, int posX, int posY, byte lifeTicks, short duration, int direction) {
        SpriteEffect spriteEffect;
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        (spriteEffect = new SpriteEffect()).spriteId = spriteId;
        spriteEffect.posX = posX;
        spriteEffect.posY = posY;
        spriteEffect.lifeTicks = lifeTicks;
        if (spriteEffect.lifeTicks < 0) {
            spriteEffect.looping = SpriteEffect.keyTable[1] != 0;
        } else {
            spriteEffect.looping = SpriteEffect.keyTable[0] != 0;
        }
        if (duration > 0) {
            // The multiplication is done in int and only then widened to long for the addition.
            spriteEffect.expireTime = System.currentTimeMillis() + (duration * SpriteEffect.keyTable[2]);
        } else {
            spriteEffect.expireTime = -1;
        }
        spriteEffect.direction = direction;
        Effect.activeList.addElement(spriteEffect);
    }

    /**
     * Stores a received layout only when none is cached or the cached one is still a placeholder,
     * so a complete layout is never replaced. A parse failure leaves the placeholder, and update
     * asks again after 3000 ms.
     */
    public static void cacheSprite(short sprId, byte[] data) {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        SpriteData cached = (SpriteData) dataCache.get(String.valueOf(sprId));
        if (cached == null || cached.parts == null) {
            new SpriteData();
            SpriteData sprite = parseSprite(sprId, data);
            if (sprite != null) {
                dataCache.put(String.valueOf(sprId), sprite);
            }
        }
    }

    /**
     * Reads the shared static slot rather than the cache. update fills it before it sets state, so
     * render reaches it only after an update has run.
     */
    private SpriteData currentSprite() {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        return spriteData[spriteId];
    }

    /**
     * Installs a received image: it reuses or creates the shared CachedImage2 so effects already
     * holding it see the new image, then decodes the bytes. Unless GameMidlet.stateFlag equals
     * keyTable[1], it also writes the raw bytes to RMS under rmsPrefix plus the id, the same key
     * that update reads, so a later load needs no request.
     */
    public static void storeState(short stateId, byte[] data) {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        CachedImage2 snapshot;
        if ((snapshot = (CachedImage2) stateCache.get(String.valueOf(stateId))) == null) {
            snapshot = new CachedImage2();
            stateCache.put(String.valueOf(stateId), snapshot);
        }
        snapshot.image = ImageDecoder.decodeImage(data);
        if (GameMidlet.stateFlag != SpriteEffect.keyTable[1]) {
            RMS.writeRecord(SpriteEffect.rmsPrefix.concat(String.valueOf(stateId)), data);
        }
    }

    /**
     * Drops layouts whose SpriteData was created more than 600000 ms (10 minutes) ago, counted
     * from creation rather than from last use. An evicted id gets a new placeholder and request on
     * its next update. An exception ends the sweep silently.
     */
    public static void evictStaleSprites() {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        try {
            Enumeration keys = dataCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                SpriteData sprite = (SpriteData) dataCache.get(key);
                if (System.currentTimeMillis() - sprite.timestamp > 600000) {
                    dataCache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }

    // Decodes an encoded string; yields an empty string when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        // Same layout as the other decoders: a payload followed by a two-byte big-endian checksum.
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            out[idx] = (byte) ((data[idx] & 255 ^ (idx * 13) & 255 ^ key[((idx * 7) + 3) & 15] & 255) - (key[idx & 15] & 255) & 255);
        }
        int checksum = 0;
        for (int pos = 0; pos < len; pos++) {
            checksum = ((checksum * 31) + (out[pos] & 255)) & 65535;
        }
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes rmsPrefix and headerKey. initKeyTable depends on headerKey, so this call comes first
     * in the static block.
     */
    private static void initStrings() {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        rmsPrefix = decodeString(new byte[]{

        });
        headerKey = decodeString(new byte[]{

        });
    }

    @Override
    public final void update() {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        try {
            // Refreshing the slot every tick lets a layout installed by cacheSprite, or a removal
            // by eviction, take effect on the next update.
            this.spriteData[this.spriteId] = (SpriteData) dataCache.get(String.valueOf(this.spriteId));
            if (this.spriteData[this.spriteId] == null) {
                this.spriteData[this.spriteId] = new SpriteData();
                dataCache.put(String.valueOf(this.spriteId), this.spriteData[this.spriteId]);
                // The time is stamped before the request so the 3000 ms retry wait counts from
                // this send.
                currentSprite().lastRequestTime = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte) SpriteEffect.keyTable[1], spriteId);
            } else if (currentSprite().parts == null && System.currentTimeMillis() - currentSprite().lastRequestTime > 3000) {
                currentSprite().lastRequestTime = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte) SpriteEffect.keyTable[1], spriteId);
            }
            if (currentSprite().parts != null) {
                // The image is looked up only once the layout exists, so image requests never come
                // before layout requests.
                this.state = (CachedImage2) stateCache.get(String.valueOf(this.spriteId));
                if (this.state == null) {
                    this.state = new CachedImage2();
                    stateCache.put(String.valueOf(this.spriteId), this.state);
                    // A missing or undecodable RMS record leaves image null and leads to a network
                    // request below.
                    this.state.image = ImageDecoder.decodeImage(RMS.readRecord(new StringBuilder(SpriteEffect.rmsPrefix).append(this.spriteId).toString()));
                    if (this.state.image == null) {
                        // accumulatedTime holds the time of the last image request and drives the
                        // 6000 ms retry wait.
                        this.state.accumulatedTime = System.currentTimeMillis();
                        PacketSender.getInstance().sendByteShort((byte) SpriteEffect.keyTable[0], spriteId);
                    }
                } else if (this.state.image == null && System.currentTimeMillis() - this.state.accumulatedTime > 6000) {
                    this.state.accumulatedTime = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShort((byte) SpriteEffect.keyTable[0], spriteId);
                }
            }
            // Without both the image and the layout there is nothing to draw, and frame does not
            // advance.
            if (this.state == null || this.state.image == null || currentSprite().parts == null) {
                return;
            }
            this.frame += SpriteEffect.keyTable[1];
            // At the end of the parts a deadline takes priority: past it the effect is removed,
            // otherwise playback restarts. Without a deadline, a non-looping effect spends
            // lifeTicks by keyTable[1] per pass and is removed at 0 or below, and a looping one
            // restarts indefinitely.
            if (this.frame >= currentSprite().parts.length) {
                if (this.expireTime != -1) {
                    if (this.expireTime - System.currentTimeMillis() <= 0) {
                        Effect.activeList.removeElement(this);
                    } else {
                        this.frame = SpriteEffect.keyTable[0];
                    }
                } else if (!this.looping) {
                    this.lifeTicks -= SpriteEffect.keyTable[1];
                    if (this.lifeTicks <= 0) {
                        Effect.activeList.removeElement(this);
                    } else {
                        this.frame = SpriteEffect.keyTable[0];
                    }
                } else {
                    this.frame = SpriteEffect.keyTable[0];
                }
            }
            // This stamp is what evictStaleStates measures, so images in use by some effect stay
            // cached.
            this.state.startTimeMillis = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Drops images not refreshed by any update for more than 60000 ms. An effect still holding a
     * removed holder gets a new one on its next update, loaded again from RMS or requested.
     */
    public static void evictStaleStates() {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        try {
            Enumeration keys = stateCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                CachedImage2 snapshot = (CachedImage2) stateCache.get(key);
                if (System.currentTimeMillis() - snapshot.startTimeMillis > 60000) {
                    stateCache.remove(key);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void render(ScaledGraphics scaledGraphics) {
        if (SpriteEffect.guardValue != SpriteEffect.guardValue) {
            int guard = SpriteEffect.guardValue;
        }
        if (this.state == null || this.state.image == null || currentSprite().parts == null) {
            return;
        }
        // parts[frame] selects the sequence; parseSprite has already checked that every part is a
        // valid sequence index.
        MapData sequence = currentSprite().sequences[currentSprite().parts[this.frame]];
        for (int i = SpriteEffect.keyTable[0]; i < sequence.shortIndices.length; i++) {
            SpriteData sprite = currentSprite();
            byte regionIndex = sequence.extraBytes[i];
            Rect regionData = sprite.regions[regionIndex];
            if (this.direction > 0) {
                scaledGraphics.drawRegion(this.state.image, regionData.x, regionData.y, regionData.speed, regionData.type, SpriteEffect.keyTable[0], this.posX + sequence.shortIndices[i], (this.posY + sequence.shortValues[i]) - SpriteEffect.keyTable[1], SpriteEffect.keyTable[3]);
            } else {
                scaledGraphics.drawRegion(this.state.image, regionData.x, regionData.y, regionData.speed, regionData.type, SpriteEffect.keyTable[4], this.posX - sequence.shortIndices[i], (this.posY + sequence.shortValues[i]) - SpriteEffect.keyTable[1], SpriteEffect.keyTable[5]);
            }
        }
    }

    static {
        // Order matters: strings first, then the key table that reads headerKey, then the slot
        // array sized by keyTable[3]. Instance field defaults such as lifeTicks also read
        // keyTable.
        SpriteEffect.initStrings();
        initKeyTable();
        SpriteEffect.spriteData = new SpriteData[SpriteEffect.keyTable[3]];
        SpriteEffect.stateCache = new Hashtable();
        dataCache = new Hashtable();
    }
}
