/*
 * Plays a sprite animation at a point, fetching its frame data and image on demand and caching
 * both by slot. spawn adds an instance to the shared active list. On each tick, update copies the
 * slot's AnimData2 from auCache into the static animations array, asks PacketSender for whatever
 * is missing and retries after a timeout. It then advances the frame until a deadline, a fade-out
 * or looping decides the end. loadAnim and saveData take the replies: they parse frame data into
 * auCache and decode the image into entries, also storing it in RMS. The two evict methods drop
 * cache items that have aged out.
 */
package game5;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimEffect extends Effects {
    private static int[] keyTable;
    private static String encodedText;
    private static String cachePrefix;
    private short slot;
    private int frame;
    private int posX;
    private int posY;
    /**
     * Counts down once per finished pass of an effect with no deadline that does not loop; spawn
     * overwrites this default.
     */
    private byte fade = (byte) keyTable[0];
    /**
     * Absolute deadline in ms, or -1 when no duration was given, which leaves the end decision to
     * fade and loop.
     */
    private long expiry = 0L;
    private int direction;
    private boolean loop;
    private ImageEntry entry;
    /**
     * Shared by every effect of the same slot; the slot must be below its length, keyTable[3], or
     * update throws before entry is ever set.
     */
    private static AnimData2[] animations;
    /**
     * Both tables are keyed by the slot as a decimal string, e.g. slot 12 is stored under "12".
     */
    private static Hashtable entries;
    private static Hashtable auCache;
    private static int opFlag;

    static {
        initKeys();
        // Must run after initKeys because the array length comes from keyTable.
        animations = new AnimData2[keyTable[3]];
        entries = new Hashtable();
        auCache = new Hashtable();
    }

    @Override
    public final void update() {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        // Every failure in the tick is caught and ignored, e.g. a slot beyond the animations
        // array, which leaves entry null so draw skips the effect.
        try {
            // Re-read each tick so the placeholder is replaced once loadAnim stores parsed data,
            // and so an evicted animation gets rebuilt.
            animations[slot] = (AnimData2)auCache.get(String.valueOf(slot));
            if (animations[slot] == null) {
                // An empty placeholder marks the request as sent, so later ticks wait instead of
                // resending at once.
                animations[slot] = new AnimData2();
                auCache.put(String.valueOf(slot), animations[slot]);
                currentAnim().lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendSetting((byte)keyTable[1], slot);
            } else if (currentAnim().sequence == null && System.currentTimeMillis() - currentAnim().lastAccess > 3000L) {
                currentAnim().lastAccess = System.currentTimeMillis();
                PacketSender.getInstance().sendSetting((byte)keyTable[1], slot);
            }
            if (currentAnim().sequence != null) {
                // The image is only looked up after frame data has arrived.
                entry = (ImageEntry)entries.get(String.valueOf(slot));
                if (entry == null) {
                    entry = new ImageEntry();
                    entries.put(String.valueOf(slot), entry);
                    // Tries the copy that saveData stored under cachePrefix plus slot before
                    // asking the server.
                    entry.image = Decoder.decode(RMS.load(new StringBuilder(cachePrefix).append(slot).toString()));
                    if (entry.image == null) {
                        entry.lastAccessMillis = System.currentTimeMillis();
                        PacketSender.getInstance().sendSetting((byte)keyTable[0], slot);
                    }
                } else if (entry.image == null && System.currentTimeMillis() - entry.lastAccessMillis > 6000L) {
                    entry.lastAccessMillis = System.currentTimeMillis();
                    PacketSender.getInstance().sendSetting((byte)keyTable[0], slot);
                }
            }
            if (entry != null && entry.image != null && currentAnim().sequence != null) {
                // Steps by keyTable[1] per tick; once frame passes the end of sequence, one of
                // three end rules applies.
                frame += keyTable[1];
                if (frame >= currentAnim().sequence.length) {
                    // With a deadline the animation keeps restarting, and the effect only removes
                    // itself at the end of a pass once the deadline has passed.
                    if (expiry != -1L) {
                        if (expiry - System.currentTimeMillis() <= 0L) {
                            active.removeElement(this);
                        } else {
                            frame = keyTable[0];
                        }
                    } else if (!loop) {
                        fade = (byte)(fade - keyTable[1]);
                        if (fade <= 0) {
                            active.removeElement(this);
                        } else {
                            frame = keyTable[0];
                        }
                    } else {
                        frame = keyTable[0];
                    }
                }
                // Refreshing this each tick while the effect plays keeps the image clear of the
                // 60000 ms cut in evictOldEntries.
                entry.createdMillis = System.currentTimeMillis();
            }
        } catch (Exception ex) {}
    }

    @Override
    public final void draw(ScaledGraphics g) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        // Uses the same readiness test as update, so nothing is drawn until both image and frame
        // data exist.
        if (entry != null && entry.image != null && currentAnim().sequence != null) {
            // sequence maps the current frame to a keyframe, whose parallel arrays give each
            // part's x offset (frames), y offset (gains) and box index (extra).
            TileData k = currentAnim().keyframes[currentAnim().sequence[frame]];
            for (int i = keyTable[0]; i < k.frames.length; i++) {
                AnimData2 a = currentAnim();
                byte pi = k.extra[i];
                Box b = a.frameParts[pi];
                // A positive direction adds the x offset; otherwise the offset is subtracted,
                // placing parts on the mirrored side of posX, and other keyTable values go in the
                // last two arguments.
                if (direction > 0) {
                    g.drawRegion(entry.image, b.height, b.x, b.y, b.width, keyTable[0], posX + k.frames[i], posY + k.gains[i] - keyTable[1], keyTable[3]);
                } else {
                    g.drawRegion(entry.image, b.height, b.x, b.y, b.width, keyTable[4], posX - k.frames[i], posY + k.gains[i] - keyTable[1], keyTable[5]);
                }
            }
        }
    }

    // Builds the constant table by packing four chars of the decoded text into each int
    private static void initKeys() {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        cachePrefix = decodeText(new byte[0x0]);
        String text = decodeText(new byte[0x0]);
        encodedText = text;
        // Integer division drops a trailing partial group: 10 chars give 2 ints and the last 2
        // chars are ignored.
        int keyCount = text.length() / 4;
        keyTable = new int[keyCount];
        for (int i = 0; i < keyCount; i++) {
            keyTable[i] =
                ((encodedText.charAt(i * 4) << '\u0018') |
                (encodedText.charAt(i * 4 + 1) << '\u0010') |
                (encodedText.charAt(i * 4 + 2) << '\b')) |
                encodedText.charAt(i * 4 + 3);
        }
    }

    public static void spawn(short slot, int x, int y, byte fade, short duration, int direction) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        AnimEffect e = new AnimEffect();
        e.slot = slot;
        e.posX = x;
        e.posY = y;
        e.fade = fade;
        // A negative fade takes the loop flag from keyTable[1] and any other fade from
        // keyTable[0]; loop only matters when no duration is given.
        if (e.fade < 0) {
            e.loop = keyTable[1] != 0;
        } else {
            e.loop = keyTable[0] != 0;
        }
        // duration is scaled by keyTable[2] into milliseconds; zero or a negative value means no
        // deadline.
        if (duration > 0) {
            e.expiry = System.currentTimeMillis() + duration * keyTable[2];
        } else {
            e.expiry = -1;
        }
        e.direction = direction;
        active.addElement(e);
    }

    /**
     * Stores parsed data only when the slot has no entry or only a placeholder, so a parsed
     * animation is never replaced; on a parse failure the placeholder stays and update re-requests
     * after 3000 ms.
     */
    public static void loadAnim(short slot, byte[] data) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        AnimData2 a = (AnimData2)auCache.get(String.valueOf(slot));
        if (a == null || a.sequence == null) {
            a = new AnimData2();
            a = parseAnim(slot, data);
            if (a != null) {
                auCache.put(String.valueOf(slot), a);
            }
        }
    }

    /**
     * Reads a big-endian stream with three sections. Boxes come first: a count byte, then for each
     * box a skipped byte and four unsigned bytes for height, x, y and width. Keyframes follow: a
     * short count, then for each keyframe a part-count byte and, per part, a short x, a short y
     * and a byte box index. Last comes a short count of short sequence entries. Two boxes take 1 +
     * 2*5 = 11 bytes.
     */
    private static AnimData2 parseAnim(short slot, byte[] data) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        try {
            AnimData2 a = new AnimData2();
            ByteArrayInputStream b = new ByteArrayInputStream(data);
            DataInputStream d = new DataInputStream(b);
            // Counts are signed, so a count byte of 0x80 or more is negative and the resulting
            // exception makes the method return null.
            a.frameParts = new Box[d.readByte()];
            for (int i = keyTable[0]; i < a.frameParts.length; i++) {
                a.frameParts[i] = new Box();
                d.readByte();
                a.frameParts[i].height = d.readUnsignedByte();
                a.frameParts[i].x = d.readUnsignedByte();
                a.frameParts[i].y = d.readUnsignedByte();
                a.frameParts[i].width = d.readUnsignedByte();
            }
            a.keyframes = new TileData[d.readShort()];
            for (int i = keyTable[0]; i < a.keyframes.length; i++) {
                a.keyframes[i] = new TileData();
                byte b2 = d.readByte();
                a.keyframes[i].frames = new short[b2];
                a.keyframes[i].gains = new short[b2];
                a.keyframes[i].extra = new byte[b2];
                for (int j = keyTable[0]; j < b2; j++) {
                    a.keyframes[i].frames[j] = d.readShort();
                    a.keyframes[i].gains[j] = d.readShort();
                    a.keyframes[i].extra[j] = d.readByte();
                }
            }
            a.sequence = new short[d.readShort()];
            for (int i = keyTable[0]; i < a.sequence.length; i++) {
                a.sequence[i] = d.readShort();
            }
            return a;
        } catch (Exception ex) {
            // Truncated or malformed data yields null, which loadAnim leaves out of the cache.
            return null;
        }
    }

    /**
     * Always replaces the slot's image, even one already loaded. It persists the raw bytes unless
     * GameMidlet.defaultByte equals keyTable[1], so a later cache miss can reload them from RMS
     * instead of the server.
     */
    public static void saveData(short slot, byte[] data) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        ImageEntry entry;
        if ((entry = (ImageEntry)entries.get(String.valueOf(slot))) == null) {
            entry = new ImageEntry();
            entries.put(String.valueOf(slot), entry);
        }
        entry.image = Decoder.decode(data);
        if (GameMidlet.defaultByte != keyTable[1]) {
            RMS.save(cachePrefix.concat(String.valueOf(slot)), data);
        }
    }

    /**
     * Drops images whose createdMillis update has not refreshed for over 60000 ms; the next update
     * of that slot recreates the entry and tries RMS first.
     */
    public static void evictOldEntries() {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        try {
            for (Enumeration e = entries.keys(); e.hasMoreElements(); ) {
                String k = (String)e.nextElement();
                ImageEntry entry = (ImageEntry)entries.get(k);
                if (System.currentTimeMillis() - entry.createdMillis > 60000L) {
                    entries.remove(k);
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Age is measured from createdAt, which nothing here refreshes, so every animation is dropped
     * 600000 ms after it was built; update then stores a new placeholder and re-requests.
     */
    public static void evictOldAnims() {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        try {
            for (Enumeration e = auCache.keys(); e.hasMoreElements(); ) {
                String k = (String)e.nextElement();
                AnimData2 a = (AnimData2)auCache.get(k);
                if (System.currentTimeMillis() - a.createdAt > 600000L) {
                    auCache.remove(k);
                }
            }
        } catch (Exception ex) {}
    }

    // Decodes a UTF-8 string whose last two bytes hold a checksum of the decoded bytes
    private static String decodeText(byte[] data) {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        int len = data.length - 2;
        byte[] plain = new byte[len];
        byte[] key = new byte[0x0];
        for (int i = 0; i < len; i++) {
            // Byte i is reversed by XOR with (i*13)&0xFF and with the key byte at (i*7+3)&15, then
            // by subtracting the key byte at i&15; for i = 2 these are 26, key[1] and key[2].
            int kb = key[(i * 7 + 3) & 15] & 0xFF;
            plain[i] = (byte) ((((data[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ kb) - (key[i & 15] & 0xFF));
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            // A 16-bit rolling hash: plain bytes {1, 2} give 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (plain[i] & 0xFF)) & 0xFFFF;
        }
        // The trailer is read big-endian, so bytes 0x00 0x21 stand for 33; a mismatch returns an
        // empty string.
        if (checksum != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(plain, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Every effect of one slot gets the same object through the static array.
     */
    private AnimData2 currentAnim() {
        if (opFlag != opFlag) {
            int v = opFlag;
        }
        return animations[slot];
    }
}
