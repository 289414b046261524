/*
 * Plays sprite animations at a screen position, using definitions and images that arrive in
 * separate steps. play creates an instance and adds it to Effect.activeEffects. On each update,
 * the instance looks up its animation id in animCache and its image in dataCache, and sends
 * requests through PacketSender for anything missing; these requests are repeated after 3000 ms
 * and 6000 ms. loadAnimation and saveData fill the caches, and saveData also writes the raw image
 * bytes to RMS. Once both parts are present, update advances frameIndex and ends the effect by
 * time limit, repeat count or looping, while draw renders every cell of the current frame.
 * expireAnimations and expireData evict stale cache entries.
 */
package game2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class SpriteEffect extends Effect {
    /**
     * play overwrites this value for every instance it creates.
     */
    private byte repeatsLeft = (byte) SpriteEffect.lookupTable[0];
    /**
     * Keys are the decimal string of the animation id; values may be placeholders whose sequence
     * is still null.
     */
    private static Hashtable animCache;
    private int frameIndex;
    private int y;
    private static int[] lookupTable;
    private short animId;
    private int flip;
    /**
     * -1 means no time limit; otherwise it is an absolute time in milliseconds.
     */
    private long expireTime = 0;
    private static int guard;
    /**
     * One slot per animation id, shared by all instances and refilled from animCache on every
     * update; ids must be below the array length.
     */
    private static Animation[] animations;
    private static String storePrefix;
    private boolean loop;
    private CachedImage currentData;
    private int x;
    private static String tableString;
    /**
     * Image entries keyed like animCache and shared by all instances that play the same id.
     */
    private static Hashtable dataCache;

    static {
        // tableString must be decoded before initTable packs it, and the animations array is sized
        // from the table, so it must come after.
        initStatics();
        initTable();
        animations = new Animation[lookupTable[3]];
        dataCache = new Hashtable();
        animCache = new Hashtable();
    }

    private static Animation parseAnimation(short id, byte[] buf) {
        if (guard != 0) guard = guard;
        try {
            Animation anim = new Animation();
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            DataInputStream dis = new DataInputStream(bais);
            // The part count is a signed byte; a negative count throws, and the catch below turns
            // that into null.
            int nd = dis.readByte();
            anim.parts = new Body[nd];
            for (int i = lookupTable[0]; i < anim.parts.length; i++) {
                anim.parts[i] = new Body();
                // One byte per part is skipped before the four unsigned values.
                dis.readByte();
                anim.parts[i].z = dis.readUnsignedByte();
                anim.parts[i].x = dis.readUnsignedByte();
                anim.parts[i].y = dis.readUnsignedByte();
                anim.parts[i].phase = dis.readUnsignedByte();
            }
            int fc = dis.readShort();
            anim.frames = new ChunkData[fc];
            for (int i = lookupTable[0]; i < anim.frames.length; i++) {
                anim.frames[i] = new ChunkData();
                // Each cell is two shorts (x and y offsets) followed by a byte index into parts.
                int cc = dis.readByte();
                anim.frames[i].palette = new short[cc];
                anim.frames[i].heightMap = new short[cc];
                anim.frames[i].rawData = new byte[cc];
                for (int j = lookupTable[0]; j < cc; j++) {
                    anim.frames[i].palette[j] = dis.readShort();
                    anim.frames[i].heightMap[j] = dis.readShort();
                    anim.frames[i].rawData[j] = dis.readByte();
                    // Out-of-range part indexes reject the whole buffer, so draw can index parts
                    // without checking.
                    if (anim.frames[i].rawData[j] < 0 || anim.frames[i].rawData[j] >= anim.parts.length) {
                        throw new IllegalArgumentException();
                    }
                }
            }
            int seqLen = dis.readShort();
            anim.sequence = new short[seqLen];
            for (int i = lookupTable[0]; i < seqLen; i++) {
                anim.sequence[i] = dis.readShort();
                // Sequence entries must index frames; draw relies on this.
                if (anim.sequence[i] < 0 || anim.sequence[i] >= anim.frames.length) {
                    throw new IllegalArgumentException();
                }
            }
            return anim;
        } catch (Exception e) {
            return null;
        }
    }

    // Packs every four chars of the decoded string into one int.
    private static void initTable() {
        if (guard != 0) guard = guard;
        String src = tableString;
        int size = src.length() / 4;
        lookupTable = new int[size];
        for (int i = 0; i < size; i++) {
            lookupTable[i] = (src.charAt(i * 4) << 24) | (src.charAt(i * 4 + 1) << 16) | (src.charAt(i * 4 + 2) << 8) | src.charAt(i * 4 + 3);
        }
    }

    public static void play(short id, int xx, int yy, byte repeats, short dur, int dir) {
        if (guard != 0) guard = guard;
        SpriteEffect se = new SpriteEffect();
        se.animId = id;
        se.x = xx;
        se.y = yy;
        se.repeatsLeft = repeats;
        // A negative repeat count selects the loop flag from lookupTable[1]; any other count uses
        // lookupTable[0].
        if (se.repeatsLeft < 0) {
            se.loop = lookupTable[1] != 0;
        } else {
            se.loop = lookupTable[0] != 0;
        }
        if (dur > 0) {
            // The product is computed as an int before it is added to the long clock time.
            se.expireTime = System.currentTimeMillis() + dur * lookupTable[2];
        } else {
            se.expireTime = -1;
        }
        se.flip = dir;
        // The effect only becomes live once it is in activeEffects; nothing is loaded here.
        Effect.activeEffects.addElement(se);
    }

    public static void loadAnimation(short id, byte[] buf) {
        if (guard != 0) guard = guard;
        Animation a = (Animation) SpriteEffect.animCache.get(String.valueOf(id));
        // A missing entry or a placeholder is replaced; an already-parsed entry is kept, so
        // sending the same id again has no effect until it is evicted.
        if (a == null || a.sequence == null) {
            Animation aNew = new Animation();
            aNew = parseAnimation(id, buf);
            // On a parse failure the placeholder stays, so update requests the animation again
            // after 3000 ms.
            if (aNew != null) {
                SpriteEffect.animCache.put(String.valueOf(id), aNew);
            }
        }
    }

    private Animation currentAnimation() {
        if (guard != 0) guard = guard;
        return SpriteEffect.animations[animId];
    }

    public static void saveData(short id, byte[] buf) {
        if (guard != 0) guard = guard;
        // The existing entry is reused, so instances already holding it as currentData see the new
        // image.
        CachedImage ci = (CachedImage) SpriteEffect.dataCache.get(String.valueOf(id));
        if (ci == null) {
            ci = new CachedImage();
            SpriteEffect.dataCache.put(String.valueOf(id), ci);
        }
        ci.image = Decoder.decode(buf);
        // The raw bytes are stored under storePrefix plus id, the same key update reads from RMS,
        // unless storageMode equals lookupTable[1].
        if (GameMidlet.storageMode != lookupTable[1]) {
            RMS.saveRecord(SpriteEffect.storePrefix.concat(String.valueOf(id)), buf);
        }
    }

    public static void expireAnimations() {
        if (guard != 0) guard = guard;
        try {
            Enumeration keys = SpriteEffect.animCache.keys();
            while (keys.hasMoreElements()) {
                String id = (String) keys.nextElement();
                Animation a = (Animation) SpriteEffect.animCache.get(id);
                // Age counts from the Animation's construction; 600000 ms is ten minutes.
                if (System.currentTimeMillis() - a.timestamp > 600000) {
                    SpriteEffect.animCache.remove(id);
                }
            }
        } catch (Exception e) {
        }
    }

    // Decodes an encoded UTF-8 string; the last two bytes hold a checksum, a mismatch yields "".
    private static String decodeString(byte[] data) {
        if (guard != 0) guard = guard;
        int len = data.length - 2;
        byte[] result = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            result[i] = (byte) (((data[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(7 * i + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        }
        int check = 0;
        for (int i = 0; i < len; i++) {
            check = 0xFFFF & (31 * check + (result[i] & 0xFF));
        }
        int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
        if (check != expected) return "";
        try {
            return new String(result, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    private static void initStatics() {
        if (guard != 0) guard = guard;
        byte[] rawData = {};
        // storePrefix forms the RMS key in saveData and update.
        storePrefix = decodeString(rawData);
        byte[] tmp = {};
        tableString = decodeString(tmp);
    }

    @Override
    public final void update() {
        if (guard != 0) guard = guard;
        try {
            // Re-reading the cache each tick picks up definitions that loadAnimation has replaced;
            // a miss creates a placeholder whose sequence is null.
            animations[animId] = (Animation) animCache.get(String.valueOf(animId));
            if (animations[animId] == null) {
                animations[animId] = new Animation();
                animCache.put(String.valueOf(animId), animations[animId]);
                currentAnimation().lastUpdate = System.currentTimeMillis();
                // The definition request is sent once when the placeholder is created.
                PacketSender.getInstance().sendByteShortPair((byte) lookupTable[1], animId);
            } else if (currentAnimation().sequence == null && System.currentTimeMillis() - currentAnimation().lastUpdate > 3000) {
                currentAnimation().lastUpdate = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShortPair((byte) lookupTable[1], animId);
            }
            if (currentAnimation().sequence != null) {
                currentData = (CachedImage) dataCache.get(String.valueOf(animId));
                if (currentData == null) {
                    currentData = new CachedImage();
                    dataCache.put(String.valueOf(animId), currentData);
                    // The image is tried from RMS first, and the server is asked only when
                    // decoding gives null.
                    byte[] raw = RMS.loadRecord(new StringBuilder(storePrefix).append(animId).toString());
                    currentData.image = Decoder.decode(raw);
                    if (currentData.image == null) {
                        currentData.accessCount = System.currentTimeMillis();
                        // This request differs from the definition request only in its byte
                        // argument.
                        PacketSender.getInstance().sendByteShortPair((byte) lookupTable[0], animId);
                    }
                } else if (currentData.image == null && System.currentTimeMillis() - currentData.accessCount > 6000) {
                    currentData.accessCount = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShortPair((byte) lookupTable[0], animId);
                }
            }
            // Playback does not advance until both the definition and the image are present.
            if (currentData == null || currentData.image == null || currentAnimation().sequence == null) return;
            frameIndex += lookupTable[1];
            // At the end of the sequence the time limit is checked first, so repeatsLeft is
            // ignored for timed effects; these restart until expireTime passes.
            if (frameIndex >= currentAnimation().sequence.length) {
                if (expireTime != -1) {
                    long rem = expireTime - System.currentTimeMillis();
                    if (rem <= 0) {
                        Effect.activeEffects.removeElement(this);
                    } else {
                        frameIndex = lookupTable[0];
                    }
                } else if (!loop) {
                    // An untimed, non-looping effect counts down its plays; a count of 1 ends
                    // after a single pass.
                    repeatsLeft -= lookupTable[1];
                    if (repeatsLeft <= 0) {
                        Effect.activeEffects.removeElement(this);
                    } else {
                        frameIndex = lookupTable[0];
                    }
                } else {
                    frameIndex = lookupTable[0];
                }
            }
            // Touching createdAt keeps images in use from being evicted by expireData.
            currentData.createdAt = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    public static void expireData() {
        if (guard != 0) guard = guard;
        try {
            Enumeration keys = SpriteEffect.dataCache.keys();
            while (keys.hasMoreElements()) {
                String id = (String) keys.nextElement();
                CachedImage ci = (CachedImage) SpriteEffect.dataCache.get(id);
                // Images not touched by any update for 60000 ms, one minute, are removed.
                if (System.currentTimeMillis() - ci.createdAt > 60000) {
                    SpriteEffect.dataCache.remove(id);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (guard != 0) guard = guard;
        // This is the same readiness check as update, so nothing is drawn before the definition
        // and image arrive.
        if (currentData == null || currentData.image == null || currentAnimation().sequence == null) return;
        // frameIndex selects a sequence entry, which selects a frame; both were range-checked at
        // parse time.
        ChunkData t = currentAnimation().frames[currentAnimation().sequence[frameIndex]];
        for (int i = lookupTable[0]; i < t.palette.length; i++) {
            Animation a = currentAnimation();
            byte dIdx = t.rawData[i];
            Body d = a.parts[dIdx];
            // With flip > 0, cell offsets are added to x; otherwise they are subtracted, mirroring
            // the layout, so an offset of 12 at x=100 lands at 112 or 88.
            if (flip > 0) {
                g.drawRegion(currentData.image, d.z, d.x, d.y, d.phase, lookupTable[0], x + t.palette[i], y + t.heightMap[i] - lookupTable[1], lookupTable[3]);
            } else {
                // The mirrored branch takes two of its arguments from lookupTable[4] and [5] in
                // place of the [0] and [3] used above.
                g.drawRegion(currentData.image, d.z, d.x, d.y, d.phase, lookupTable[4], x - t.palette[i], y + t.heightMap[i] - lookupTable[1], lookupTable[5]);
            }
        }
    }
}
