/*
 * Plays a positioned animation effect whose frame data and image are requested on demand and
 * cached per animation id. spawn adds an instance to the shared effects list. Each update looks up
 * the AnimData and image entry for its id in two static caches. It sends a request through
 * ServerSender when either is missing or overdue, and advances the frame only once both are
 * present. cacheAnim and storeState fill those caches from byte arrays, purgeStates and purgeAnims
 * evict entries by age, and draw renders the current frame's pieces from the cached image.
 */
package game9;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedEffect extends EffectBase {
    private static String codeText;
    private static int guard;
    private static int[] codeTable;
    /**
     * Indexed directly by animId, so every animId must lie below its length; update overwrites the
     * slot from animCache on each call.
     */
    private static AnimData[] animTable;
    /**
     * Keyed by String.valueOf(animId); update inserts an empty AnimData as a placeholder, and its
     * null frameOrder marks data as requested but not yet parsed.
     */
    private static Hashtable animCache;
    /**
     * Keyed like animCache; one CacheEntry image is shared by every effect with the same id.
     */
    private static Hashtable stateCache;
    private short animId;
    private int offsetX;
    private int offsetY;
    private int direction;
    /**
     * Plays left for a non-looping, untimed effect; spawn always overwrites this default with its
     * hits argument.
     */
    private byte lives = (byte) AnimatedEffect.codeTable[0];
    private boolean looping;
    /**
     * Wall-clock deadline in milliseconds, or -1 when spawn received a non-positive duration.
     */
    private long expireAt = 0;
    /**
     * Position within frameOrder, not a sequence index; draw maps it through frameOrder.
     */
    private int frameIndex;
    private CacheEntry currentState;
    private static String stateKeyPrefix;

    static {
        // initText must run first because buildCodeTable reads codeText, and animTable's size and
        // the instance default for lives both come from the resulting table.
        initText();
        buildCodeTable();
        animTable = new AnimData[codeTable[3]];
        stateCache = new Hashtable();
        animCache = new Hashtable();
    }

    private static void initText() {
        if (guard != guard) {
            int copy = guard;
        }
        stateKeyPrefix = decodeText(new byte[]{});
        codeText = decodeText(new byte[]{});
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] raw) {
        if (guard != guard) {
            int copy = guard;
        }
        // The last two bytes of raw hold a big-endian 16-bit checksum; everything before them is
        // payload.
        int p = raw.length - 2;
        byte[] out = new byte[p];
        byte[] key = new byte[]{};
        for (int i = 0; i < p; i++) {
            int k = (i * 13) & 0xFF;
            // Each payload byte is XORed with a position mask and one key byte, then a second key
            // byte is subtracted modulo 256.
            int x = k ^ (key[(i * 7 + 3) & 15] & 0xFF) ^ (raw[i] & 0xFF);
            out[i] = (byte) ((x - (key[i & 15] & 0xFF)) & 0xFF);
        }
        int sum = 0;
        for (int i = 0; i < p; i++) {
            // Rolling hash of the decoded bytes (sum * 31 + byte) kept to 16 bits, then compared
            // with the trailing pair.
            sum = (sum * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int check = ((raw[p] & 0xFF) << 8) | (raw[p + 1] & 0xFF);
        if (sum != check) return "";
        try {
            return new String(out, 0, p, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void buildCodeTable() {
        if (guard != guard) {
            int copy = guard;
        }
        String s = codeText;
        // Leftover characters are dropped: a 10-character text yields 2 ints and its last 2
        // characters are ignored.
        int count = s.length() / 4;
        codeTable = new int[count];
        for (int i = 0; i < count; i++) {
            int a = s.charAt(i * 4) << 24;
            int b = s.charAt(i * 4 + 1) << 16;
            int c = s.charAt(i * 4 + 2) << 8;
            int e = s.charAt(i * 4 + 3);
            codeTable[i] = a | b | c | e;
        }
    }

    private AnimData currentAnim() {
        if (guard != guard) {
            int copy = guard;
        }
        return animTable[this.animId];
    }

    /**
     * Reads, in order, a signed byte count of frame rects, each made of one skipped byte and then
     * x, y, width and height as unsigned bytes. Next come a short count of sequences, each with a
     * byte length followed by two shorts and a byte per piece, and then a short count of
     * frameOrder entries. Truncated data or a negative count throws inside the try and yields
     * null; id is not read.
     */
    private static AnimData loadAnim(short id, byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            AnimData anim = new AnimData();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(bais);
            anim.frames = new Rect[in.readByte()];
            int i = codeTable[0];
            while (i < anim.frames.length) {
                anim.frames[i] = new Rect();
                in.readByte();
                anim.frames[i].x = in.readUnsignedByte();
                anim.frames[i].y = in.readUnsignedByte();
                anim.frames[i].width = in.readUnsignedByte();
                anim.frames[i].height = in.readUnsignedByte();
                i++;
            }
            anim.sequences = new TileData[in.readShort()];
            i = codeTable[0];
            while (i < anim.sequences.length) {
                anim.sequences[i] = new TileData();
                int len = in.readByte();
                anim.sequences[i].offsetsY = new short[len];
                anim.sequences[i].offsetsX = new short[len];
                anim.sequences[i].pixelData = new byte[len];
                for (int j = codeTable[0]; j < len; j++) {
                    // The first short goes into offsetsY, yet draw adds it to the horizontal
                    // position, and the second short, stored in offsetsX, to the vertical one.
                    anim.sequences[i].offsetsY[j] = in.readShort();
                    anim.sequences[i].offsetsX[j] = in.readShort();
                    anim.sequences[i].pixelData[j] = in.readByte();
                }
                i++;
            }
            anim.frameOrder = new short[in.readShort()];
            i = codeTable[0];
            while (i < anim.frameOrder.length) {
                anim.frameOrder[i] = in.readShort();
                i++;
            }
            return anim;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only registers the effect; the first update triggers any data requests. A negative hits
     * value selects looping. A positive dur is multiplied by codeTable[2] into milliseconds, and
     * in update that deadline takes precedence over both hits and looping.
     */
    public static void spawn(short id, int x, int y, byte hits, short dur, int d) {
        if (guard != guard) {
            int copy = guard;
        }
        AnimatedEffect e = new AnimatedEffect();
        e.animId = id;
        e.offsetX = x;
        e.offsetY = y;
        e.lives = hits;
        if ((int) e.lives < 0) {
            e.looping = codeTable[1] != 0;
        } else {
            e.looping = codeTable[0] != 0;
        }
        if (dur > 0) {
            e.expireAt = System.currentTimeMillis() + dur * codeTable[2];
        } else {
            e.expireAt = -1;
        }
        e.direction = d;
        effects.addElement(e);
    }

    /**
     * Parses only when there is no entry or the entry is update's placeholder, so a repeat
     * delivery for an already parsed id is ignored. A parse failure leaves the placeholder in
     * place, so update keeps re-requesting. Effects see the new data on their next update because
     * update re-reads animCache.
     */
    public static void cacheAnim(short id, byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        AnimData a = ((AnimData) animCache.get(String.valueOf(id)));
        if (a == null || a.frameOrder == null) {
            a = new AnimData();
            a = AnimatedEffect.loadAnim(id, data);
            if (a != null) {
                animCache.put(String.valueOf(id), a);
            }
        }
    }

    @Override
    public final void update() {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            // Re-reading the cache on every call lets a cacheAnim replacement or a purge take
            // effect here.
            animTable[this.animId] = ((AnimData) animCache.get(String.valueOf(this.animId)));
            // First sighting of this id: storing a placeholder and its requestedAt prevents a
            // second request on the next call.
            if (animTable[this.animId] == null) {
                animTable[this.animId] = new AnimData();
                animCache.put(String.valueOf(this.animId), animTable[this.animId]);
                currentAnim().requestedAt = System.currentTimeMillis();
                ServerSender.getInstance().sendByteShort((byte) codeTable[1], this.animId);
            } else if (currentAnim().frameOrder == null && System.currentTimeMillis() - currentAnim().requestedAt > 3000) {
                currentAnim().requestedAt = System.currentTimeMillis();
                ServerSender.getInstance().sendByteShort((byte) codeTable[1], this.animId);
            }
            if (currentAnim().frameOrder != null) {
                // The image is sought only after frame data exists, first in RMS under
                // stateKeyPrefix plus the id, and from the server only when that lookup yields
                // null.
                currentState = ((CacheEntry) stateCache.get(String.valueOf(this.animId)));
                if (currentState == null) {
                    currentState = new CacheEntry();
                    stateCache.put(String.valueOf(this.animId), currentState);
                    currentState.image = KeyNormalizer.a(RMS.a(new StringBuilder(AnimatedEffect.stateKeyPrefix).append(this.animId).toString()));
                    if (currentState.image == null) {
                        currentState.lastAccess = System.currentTimeMillis();
                        ServerSender.getInstance().sendByteShort((byte) codeTable[0], this.animId);
                    }
                } else if (currentState.image == null && System.currentTimeMillis() - currentState.lastAccess > 6000) {
                    currentState.lastAccess = System.currentTimeMillis();
                    ServerSender.getInstance().sendByteShort((byte) codeTable[0], this.animId);
                }
            }
            if (currentState == null || currentState.image == null || currentAnim().frameOrder == null) return;
            // Advances by codeTable[1] per call, so playback speed follows the update rate rather
            // than elapsed time.
            this.frameIndex += codeTable[1];
            if (this.frameIndex >= currentAnim().frameOrder.length) {
                // At the end of frameOrder, a timed effect restarts until its deadline has passed
                // and is then removed. Otherwise a non-looping effect loses codeTable[1] lives per
                // pass and is removed at zero or below, while a looping one restarts.
                if (this.expireAt != -1) {
                    if (this.expireAt - System.currentTimeMillis() <= 0) {
                        effects.removeElement(this);
                    } else {
                        this.frameIndex = codeTable[0];
                    }
                } else if (!this.looping) {
                    lives -= codeTable[1];
                    if (lives <= 0) {
                        effects.removeElement(this);
                    } else {
                        this.frameIndex = codeTable[0];
                    }
                } else {
                    this.frameIndex = codeTable[0];
                }
            }
            // Refreshing loadTime on each played frame keeps the image from being evicted by
            // purgeStates for another 60000 ms.
            currentState.loadTime = System.currentTimeMillis();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the cache entry if update has not done so yet. Unless GameMidlet.y equals
     * codeTable[1], it also saves the raw bytes to RMS under the same key update reads, so a later
     * run can skip the server request.
     */
    public static void storeState(short id, byte[] data) {
        if (guard != guard) {
            int copy = guard;
        }
        CacheEntry r = ((CacheEntry) stateCache.get(String.valueOf(id)));
        if (r == null) {
            r = new CacheEntry();
            stateCache.put(String.valueOf(id), r);
        }
        r.image = KeyNormalizer.a(data);
        if (GameMidlet.y != codeTable[1]) {
            RMS.b(stateKeyPrefix.concat(String.valueOf(id)), data);
        }
    }

    /**
     * Removes image entries whose loadTime is more than 60 s old; the next update for that id
     * recreates the entry and reloads the image from RMS or the server. An exception ends the
     * sweep without reporting it.
     */
    public static void purgeStates() {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Enumeration e = stateCache.keys();
            while (e.hasMoreElements()) {
                String i = (String) e.nextElement();
                CacheEntry v = ((CacheEntry) stateCache.get(i));
                if (System.currentTimeMillis() - v.loadTime > 60000L)
                    stateCache.remove(i);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Evicts any AnimData, including a placeholder, 10 minutes after construction whether or not
     * it is in use, because loadedAt is set only in the AnimData constructor; animTable slots are
     * refreshed from the cache on the next update.
     */
    public static void purgeAnims() {
        if (guard != guard) {
            int copy = guard;
        }
        try {
            Enumeration e = animCache.keys();
            while (e.hasMoreElements()) {
                String i = (String) e.nextElement();
                AnimData v = ((AnimData) animCache.get(i));
                if (System.currentTimeMillis() - v.loadedAt > 600000L)
                    animCache.remove(i);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void draw(ScaledGraphics gfx) {
        if (guard != guard) {
            int copy = guard;
        }
        if (currentState == null || currentState.image == null || currentAnim().frameOrder == null) return;
        TileData obj = currentAnim().sequences[currentAnim().frameOrder[this.frameIndex]];
        for (int i = codeTable[0]; i < obj.offsetsY.length; i++) {
            Rect q = currentAnim().frames[obj.pixelData[i]];
            if (this.direction > 0) {
                gfx.drawScaledRegion(currentState.image, q.x, q.y, q.width, q.height, codeTable[0], offsetX + obj.offsetsY[i], offsetY + obj.offsetsX[i] - codeTable[1], codeTable[3]);
            } else {
                gfx.drawScaledRegion(currentState.image, q.x, q.y, q.width, q.height, codeTable[4], offsetX - obj.offsetsY[i], offsetY + obj.offsetsX[i] - codeTable[1], codeTable[5]);
            }
        }
    }
}
