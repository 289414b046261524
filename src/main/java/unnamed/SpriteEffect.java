/*
 * Animates sprites whose data and image are requested through PacketSender, as entries of the
 * shared activeEffects list. spawn configures an effect and adds it. Each update looks up parsed
 * data in spriteCache and the image in states, and sends a request when either is missing or its
 * retry delay has passed; cacheSprite and saveState fill those tables. Once both exist, update
 * steps frameIndex and decides at the end of the sequence whether to restart or remove the effect,
 * and render draws the current frame's parts. purgeSprites and purgeStates evict entries by age.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {
    /**
     * Slot per sprite id, overwritten from spriteCache on every update; an id at or beyond its
     * length throws inside update's catch, so that effect never animates.
     */
    private static SpriteData[] sprites;
    private boolean looping;
    private byte remainingLoops = (byte) encodedInts[0];
    private int direction;
    private int originX, originY;
    private int frameIndex;
    private short spriteId;
    private ImageCacheEntry currentState;
    /**
     * -1 means no time limit; otherwise an absolute millisecond deadline, checked only when a
     * sequence ends.
     */
    private long expireTime = 0;
    /**
     * Both tables are keyed by String.valueOf of the sprite id.
     */
    private static Hashtable spriteCache;
    private static Hashtable states;
	private static String stateKeyPrefix;
	private static String spriteKeyPrefix;

    private static int[] encodedInts;
	private static int opaqueZero;

    static {
        // initInts reads spriteKeyPrefix, so initStrings must run first, and the sprites array is
        // sized from the resulting table.
        initStrings();
        initInts();
        sprites = new SpriteData[encodedInts[3]];
        states = new Hashtable();
        spriteCache = new Hashtable();
    }

    /**
     * Parses sprite part definitions from binary data.
     * 
     * @param id Sprite ID
     * @param data Binary sprite definition data
     * @return Parsed SpriteData or null on error
     */
    private static SpriteData parseSprite(short id, byte[] data) {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        try {
            SpriteData sprite = new SpriteData();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(inputStream);

            // Counts are signed: a negative byte or short count throws, and the catch turns that
            // into null, as it does when the input runs out.
            sprite.parts = new Coords[in.readByte()];
            for (int i = encodedInts[0]; i < sprite.parts.length; i++) {
                sprite.parts[i] = new Coords();
                in.readByte();
                sprite.parts[i].posX = in.readUnsignedByte();
                sprite.parts[i].posY = in.readUnsignedByte();
                sprite.parts[i].speed = in.readUnsignedByte();
                sprite.parts[i].kind = in.readUnsignedByte();
            }

            sprite.frames = new TileData[in.readShort()];
            for (int i = encodedInts[0]; i < sprite.frames.length; i++) {
                sprite.frames[i] = new TileData();
                // Each frame entry is an x offset, a y offset and a part index; render adds
                // tileHeights to x and tileWidths to y.
                byte count = in.readByte();
                sprite.frames[i].tileHeights = new short[count];
                sprite.frames[i].tileWidths = new short[count];
                sprite.frames[i].tilePixels = new byte[count];
                for (int j = encodedInts[0]; j < count; j++) {
                    sprite.frames[i].tileHeights[j] = in.readShort();
                    sprite.frames[i].tileWidths[j] = in.readShort();
                    sprite.frames[i].tilePixels[j] = in.readByte();
                }
            }

            short indexCount = in.readShort();
            sprite.indices = new short[indexCount];
            for (int i = encodedInts[0]; i < indexCount; i++) {
                sprite.indices[i] = in.readShort();
            }
            return sprite;
        } catch (Exception ex) {
            return null;
        }
    }

    private static void initInts() {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }

        String encoded = spriteKeyPrefix;
        int i = encoded.length() / 4;
        encodedInts = new int[i];

        for (int j = 0; j < i; j++) {
            encodedInts[j] =
                (encoded.charAt(j * 4) << 24) |
                (encoded.charAt(j * 4 + 1) << 16) |
                (encoded.charAt(j * 4 + 2) << 8) |
                encoded.charAt(j * 4 + 3);
        }
    }

    /**
     * A negative loopCount and a non-negative one take the looping flag from different table
     * entries; durationSecs above zero sets a deadline, and zero or less sets -1 so the loop count
     * decides instead.
     */
    public static void spawn(short aId, int x, int y, byte loopCount, short durationSecs, int aDir) {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        SpriteEffect effect;
        (effect = new SpriteEffect()).spriteId = aId;
        effect.originX = x;
        effect.originY = y;
        effect.remainingLoops = loopCount;
        if (effect.remainingLoops < 0) {
            effect.looping = encodedInts[1] != 0;
        } else {
            effect.looping = encodedInts[0] != 0;
        }
        if (durationSecs > 0) {
            effect.expireTime = System.currentTimeMillis() + durationSecs * encodedInts[2];
        } else {
            effect.expireTime = -1;
        }
        effect.direction = aDir;
        activeEffects.addElement(effect);
    }

    /**
     * Parses only when there is no entry or the entry is update's placeholder without indices, so
     * a complete sprite is never replaced; if parsing fails the placeholder stays and update asks
     * again after 3000 ms.
     */
    public static void cacheSprite(short aId, byte[] data) {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        SpriteData existing;
        if ((existing = (SpriteData) spriteCache.get(String.valueOf(aId))) == null || existing.indices == null) {
            existing = new SpriteData();
            SpriteData sprite = parseSprite(aId, data);
            if (sprite != null) {
                spriteCache.put(String.valueOf(aId), sprite);
            }
        }
    }

    private SpriteData currentSprite() {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        // Returns the slot update refreshes, so callers rely on update having run first.
        return sprites[spriteId];
    }

    /**
     * Replaces the entry's image with one decoded from imgBytes and, unless GameMidlet.mode
     * matches a table value, stores the bytes in RMS under stateKeyPrefix plus the id, the key
     * update reads back.
     */
    public static void saveState(short aId, byte[] imgBytes) {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        ImageCacheEntry cached;
        if ((cached = (ImageCacheEntry) states.get(String.valueOf(aId))) == null) {
            cached = new ImageCacheEntry();
            states.put(String.valueOf(aId), cached);
        }
        cached.image = Handler.createImage(imgBytes);
        if (GameMidlet.mode != encodedInts[1]) {
            RMS.save(stateKeyPrefix.concat(String.valueOf(aId)), imgBytes);
        }
    }

    /**
     * Drops entries more than 600000 ms past their loadTime, complete or placeholder; loadTime is
     * set only at construction, so use does not extend it, and a dropped sprite is requested anew
     * by the next update. Any exception ends the sweep silently.
     */
    public static void purgeSprites() {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        try {
            Enumeration keys = spriteCache.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                SpriteData sprite;
                if (System.currentTimeMillis() - (sprite = (SpriteData) spriteCache.get(key)).loadTime > 600000) spriteCache.remove(key);
            }
        } catch (Exception ignored) {
        }
    }

    private static String decodeString(byte[] encoded) {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }

        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] k = new byte[] {};
        for (int i = 0; i < len; i++) {
            data[i] = (byte) ((((encoded[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (k[(i * 7 + 3) & 0xF] & 0xFF)) - (k[i & 0xF] & 0xFF)) & 0xFF);
        }

        int check = 0;
        for (int i = 0; i < len; i++) {
            check = (check * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (check != expected) {
            return "";
        }

        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        stateKeyPrefix = decodeString(new byte[] {
        });
        spriteKeyPrefix = decodeString(new byte[] {
        });
    }

    @Override
    public final void update() {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        try {
            // Re-read every tick so an entry stored by cacheSprite or removed by purgeSprites
            // takes effect on the next call.
            sprites[spriteId] = (SpriteData) spriteCache.get(String.valueOf(spriteId));
            if (sprites[spriteId] == null) {
                // The empty placeholder marks a pending request, so the request is sent once here
                // and later only by the timed retry.
                sprites[spriteId] = new SpriteData();
                spriteCache.put(String.valueOf(spriteId), sprites[spriteId]);
                currentSprite().lastRequest = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte) encodedInts[1], spriteId);
            } else if (currentSprite().indices == null && System.currentTimeMillis() - currentSprite().lastRequest > 3000) {
                // With lastRequest at 10000, a call at 12500 sends nothing and one at 13001
                // resends.
                currentSprite().lastRequest = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte) encodedInts[1], spriteId);
            }

            if (currentSprite().indices != null) {
                currentState = (ImageCacheEntry) states.get(String.valueOf(spriteId));
                if (currentState == null) {
                    currentState = new ImageCacheEntry();
                    states.put(String.valueOf(spriteId), currentState);
                    // The bytes saveState stored in RMS are tried first; a request is sent only if
                    // no image results, retried after 6000 ms.
                    currentState.image = Handler.createImage(RMS.load(stateKeyPrefix + spriteId));
                    if (currentState.image == null) {
                        currentState.lastAccessed = System.currentTimeMillis();
                        PacketSender.getInstance().sendByteShort((byte) encodedInts[0], spriteId);
                    }
                } else if (currentState.image == null && System.currentTimeMillis() - currentState.lastAccessed > 6000) {
                    currentState.lastAccessed = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShort((byte) encodedInts[0], spriteId);
                }
            }

            // At the end of indices a set deadline decides between removal and restart; without
            // one, a non-looping effect spends remainingLoops and a looping one restarts.
            if (currentState != null && currentState.image != null && currentSprite().indices != null) {
                frameIndex += encodedInts[1];
                if (frameIndex >= currentSprite().indices.length) {
                    if (expireTime != -1) {
                        if (expireTime - System.currentTimeMillis() <= 0) Effect.activeEffects.removeElement(this);
                        else frameIndex = encodedInts[0];
                    } else if (!looping) {
                        remainingLoops -= encodedInts[1];
                        if (remainingLoops <= 0) Effect.activeEffects.removeElement(this);
                        else frameIndex = encodedInts[0];
                    } else {
                        frameIndex = encodedInts[0];
                    }
                }
                // Refreshing createdAt each advanced tick keeps purgeStates from evicting images
                // still in use.
                currentState.createdAt = System.currentTimeMillis();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removes image entries idle over 60000 ms; an effect holding a removed entry still draws it,
     * and its next update makes a fresh entry.
     */
    public static void purgeStates() {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        try {
            Enumeration keys = states.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                ImageCacheEntry entry;
                if (System.currentTimeMillis() - (entry = (ImageCacheEntry) states.get(key)).createdAt > 60000) states.remove(key);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueZero != opaqueZero) {
            int t = opaqueZero;
        }
        if (currentState == null || currentState.image == null) return;
        if (currentSprite().indices == null) return;

        // indices maps the step to a frame, and each entry's part index picks the source region
        // from parts.
        TileData frame = currentSprite().frames[currentSprite().indices[frameIndex]];
        for (int i = encodedInts[0]; i < frame.tileHeights.length; i++) {
            SpriteData scs = currentSprite();
            byte part = frame.tilePixels[i];
            Coords pos = scs.parts[part];

            // Positive direction adds the x offset to originX; otherwise it is subtracted,
            // mirroring the layout, and a different pair of table values fills the fifth and ninth
            // arguments.
            if (direction > 0) {
                g.drawRegion(currentState.image,
                        pos.posX,
                        pos.posY,
                        pos.speed,
                        pos.kind,
                        encodedInts[0],
                        originX + frame.tileHeights[i],
                        originY + frame.tileWidths[i] - encodedInts[1],
                        encodedInts[3]);
            } else {
                g.drawRegion(currentState.image,
                        pos.posX,
                        pos.posY,
                        pos.speed,
                        pos.kind,
                        encodedInts[4],
                        originX - frame.tileHeights[i],
                        originY + frame.tileWidths[i] - encodedInts[1],
                        encodedInts[5]);
            }
        }
    }
}
