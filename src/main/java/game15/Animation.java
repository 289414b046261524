/*
 * Plays a sprite-sheet animation as a Layer whose frame data and image arrive separately, both
 * keyed by sheet id. update looks up the FrameSet in sheetCache; if it is missing, update inserts
 * an empty placeholder, asks PacketSender for the sheet, and asks again every 3 s until loadSheet
 * replaces the placeholder with a parsed sheet. It then finds the decoded image in stateCache,
 * trying an RMS record before asking the network, and retries every 6 s until storeState fills it.
 * Only when both are present does update advance frames and render draw them. The evict methods
 * drop cache entries by age, so update requests them again.
 */
package game15;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class Animation extends Layer
{

    /**
     * Maps String.valueOf(sheetId) to the ImageEntry holding that sheet's decoded image and its
     * retry and use times.
     */
    private static Hashtable stateCache;

    /**
     * Maps String.valueOf(sheetId) to its FrameSet. An entry whose indices are null is a
     * placeholder still waiting for loadSheet.
     */
    private static Hashtable sheetCache;

    /**
     * Per-id copy of the sheetCache entry, sized keyTable3[3] and refreshed at the start of every
     * update. currentSheet reads it, so sheetId must be below that size.
     */
    private static FrameSet[] sheets;

    /**
     * Prefix of the RMS record name; the sheet id is appended to it to form the key used by
     * storeState and update.
     */
    private static String storeKeyPrefix;

    private static String encodedText3;

    private static int[] keyTable3;

    private static int guardValue3;

    private ImageEntry state;

    /**
     * Set by spawn, where its sign picks looping. For a layer with no deadline that is not
     * looping, update uses it as a count of remaining plays.
     */
    private byte dir = (byte)Animation.keyTable3[0];

    private short sheetId;

    private int baseX;

    private int baseY;

    private int direction;

    private int frameIndex;

    private boolean looping;

    /**
     * Absolute deadline in milliseconds, or -1 when spawn got no positive duration.
     */
    private long expireAt;

    private static FrameSet parseSheet(final short sheetId, final byte[] buf)
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        try
        {
            final FrameSet fs = new FrameSet();
            final ByteArrayInputStream byteStream = new ByteArrayInputStream(buf);
            final DataInputStream dataStream = new DataInputStream(byteStream);
            // Big-endian stream layout: a byte count of frames, each frame read as a skipped byte
            // and then four unsigned bytes; a short count of parts, each part a byte count of
            // (short, short, byte) triples; and a short count of sequence indices.
            fs.frames = new Point2[dataStream.readByte()];
            for (int i = Animation.keyTable3[0]; i < fs.frames.length; ++i)
            {
                fs.frames[i] = new Point2();
                dataStream.readByte();
                fs.frames[i].y = dataStream.readUnsignedByte();
                fs.frames[i].x = dataStream.readUnsignedByte();
                fs.frames[i].speed = dataStream.readUnsignedByte();
                fs.frames[i].kind = dataStream.readUnsignedByte();
            }
            fs.parts = new TileData[dataStream.readShort()];
            for (int i = Animation.keyTable3[0]; i < fs.parts.length; ++i)
            {
                fs.parts[i] = new TileData();
                // partCount is a signed byte, so a count above 127 is negative and the array
                // allocation throws, which the catch turns into null.
                final byte partCount = dataStream.readByte();
                fs.parts[i].yCoords = new short[partCount];
                fs.parts[i].xCoords = new short[partCount];
                fs.parts[i].flags = new byte[partCount];
                for (int j = Animation.keyTable3[0]; j < partCount; ++j)
                {
                    fs.parts[i].yCoords[j] = dataStream.readShort();
                    fs.parts[i].xCoords[j] = dataStream.readShort();
                    fs.parts[i].flags[j] = dataStream.readByte();
                }
            }
            final short seqLen = dataStream.readShort();
            fs.indices = new short[seqLen];
            for (int i = Animation.keyTable3[0]; i < seqLen; ++i)
            {
                fs.indices[i] = dataStream.readShort();
            }
            return fs;
        } catch (Exception e)
        {
            // A read past the end of buf or a bad count lands here. loadSheet then leaves the
            // cache as it is, so update keeps re-requesting.
            return null;
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeys3()
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        final String table = Animation.encodedText3;
        final int entries = table.length() / 4;
        Animation.keyTable3 = new int[entries];
        for (int i = 0; i < entries; i++)
        {
            final int b0 = table.charAt(i * 4) << 24;
            final int b1 = table.charAt(i * 4 + 1) << 16;
            final int b2 = table.charAt(i * 4 + 2) << 8;
            final int b3 = table.charAt(i * 4 + 3);
            Animation.keyTable3[i] = b0 | b1 | b2 | b3;
        }
    }

    /**
     * Creates a layer and registers it in Layer.active, where it stays until update removes it.
     */
    public static void spawn(
        final short sheetId,
        final int baseX,
        final int baseY,
        final byte dir,
        final short duration,
        final int direction)
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        final Animation layer = new Animation();
        layer.sheetId = sheetId;
        layer.baseX = baseX;
        layer.baseY = baseY;
        layer.dir = dir;
        // A negative dir takes looping from keyTable3[1] and any other dir takes it from
        // keyTable3[0]. The result matters only when expireAt is -1.
        if (layer.dir < 0)
        {
            layer.looping = (Animation.keyTable3[1] != 0);
        }
        else
        {
            layer.looping = (Animation.keyTable3[0] != 0);
        }
        if (duration > 0)
        {
            // duration is scaled by keyTable3[2] before being added to now; for example, 5 with a
            // factor of 100 expires 500 ms later.
            layer.expireAt =
                System.currentTimeMillis()
                    + duration * Animation.keyTable3[2];
        }
        else
        {
            // -1 is the sentinel that update checks to skip the deadline branch.
            layer.expireAt = -1L;
        }
        layer.direction = direction;
        Layer.active.addElement(layer);
    }

    public static void loadSheet(final short sheetId, final byte[] buf)
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        final FrameSet existing =
            (FrameSet)Animation.sheetCache.get(String.valueOf(sheetId));
        // Only a missing entry or the placeholder that update inserted is replaced, so a sheet
        // that already parsed is never overwritten by a later buffer.
        if (existing == null || existing.indices == null)
        {
            final FrameSet incoming = new FrameSet();
            final FrameSet parsed = parseSheet(sheetId, buf);
            if (parsed != null)
            {
                // A failed parse leaves the placeholder in place, so the retry timer in update
                // still runs.
                Animation.sheetCache.put(String.valueOf(sheetId),
                    parsed);
            }
        }
    }

    private FrameSet currentSheet()
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        // Reads the array slot that update refreshes rather than the cache, so an eviction takes
        // effect at the next update.
        return Animation.sheets[sheetId];
    }

    public static void storeState(final short sheetId, final byte[] buf)
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        ImageEntry entry =
            (ImageEntry)Animation.stateCache.get(String.valueOf(sheetId));
        // Creating the entry when it is missing lets a buffer that arrives before any update still
        // be cached.
        if (entry == null)
        {
            entry = new ImageEntry();
            Animation.stateCache.put(String.valueOf(sheetId), entry);
        }
        // If decoding yields null, update treats the image as still missing and keeps
        // re-requesting it.
        entry.image = ImageDecoder.decode(buf);
        // The raw buffer, not the decoded image, is persisted so update can rebuild the image from
        // RMS later. This is skipped when GameMidlet.version equals keyTable3[1].
        if (GameMidlet.version != Animation.keyTable3[1])
        {
            RMS
                .saveRecord(Animation.storeKeyPrefix.concat(String.valueOf(sheetId)), buf);
        }
    }

    public static void evictOldSheets()
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        try
        {
            final Enumeration keys = Animation.sheetCache.keys();
            while (keys.hasMoreElements())
            {
                final String key = (String)keys.nextElement();
                final FrameSet entry =
                    (FrameSet)Animation.sheetCache.get(key);
                // Age is measured from createdAt, which FrameSet sets on construction and which
                // nothing here refreshes, so a sheet is dropped about 10 minutes after its entry
                // was created even while in use.
                if (System.currentTimeMillis() - entry.createdAt > 600000L)
                {
                    Animation.sheetCache.remove(key);
                }
            }
        } catch (Exception e)
        {
        }
    }

    // Decodes an encoded byte payload; the last two bytes hold a checksum of the decoded text.
    private static String decodeString3(final byte[] p)
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        // Same scheme as the other decoders: each byte is XORed with i*13 and a key byte, minus a
        // second key byte, and a 16-bit *31 hash is compared against the big-endian trailer. A
        // mismatch or a charset failure returns the empty string.
        final int n = p.length - 2;
        final byte[] o = new byte[n];
        final byte[] k = new byte[] {};
        for (int i = 0; i < n; i++)
        {
            int c1 = p[i] & 255;
            int c2 = (i * 13) & 255;
            int c3 = k[(i * 7 + 3) & 15] & 255;
            int c4 = k[i & 15] & 255;
            c1 ^= c2;
            c1 ^= c3;
            c1 -= c4;
            o[i] = (byte)(c1 & 255);
        }
        int hash = 0;
        for (int i = 0; i < n; i++)
        {
            int b = o[i] & 255;
            hash = (hash * 31 + b) & 65535;
        }
        int stored = ((p[n] & 255) << 8) | (p[n + 1] & 255);
        if (hash != stored)
        {
            return "";
        }
        try
        {
            return new String(o, 0, n, "UTF-8");
        }catch (Exception ex)
        {
            return "";
        }
    }

    private static void initEncoded3()
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        // storeKeyPrefix is decoded before encodedText3, and both are decoded before initKeys3
        // packs encodedText3.
        Animation.storeKeyPrefix =
            decodeString3(new byte[] {});
        Animation.encodedText3 =
            decodeString3(new byte[] {});
    }

    static
    {
        // The key table must exist before sheets is sized from keyTable3[3].
        initEncoded3();
        initKeys3();
        Animation.sheets = new FrameSet[Animation.keyTable3[3]];
        Animation.stateCache = new Hashtable();
        Animation.sheetCache = new Hashtable();
    }

    @Override
    public final void update()
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        try
        {
            // Refreshing the slot from the cache each tick picks up a sheet that loadSheet stored
            // since the last tick, or null after evictOldSheets.
            Animation.sheets[sheetId] =
                (FrameSet)Animation.sheetCache.get(String.valueOf(sheetId));
            if (Animation.sheets[sheetId] == null)
            {
                // Placeholder with null indices; its lastUsed stamp drives the 3 s retry below.
                Animation.sheets[sheetId] = new FrameSet();
                Animation.sheetCache.put(String.valueOf(sheetId),
                    Animation.sheets[sheetId]);
                currentSheet().lastUsed = System.currentTimeMillis();
                // Requests frame data by sending keyTable3[1] together with sheetId.
                PacketSender.getInstance().sendByteShort((byte)Animation.keyTable3[1],
                    sheetId);
            }
            else if (currentSheet().indices == null
                && System.currentTimeMillis()
                    - currentSheet().lastUsed > 3000L)
            {
                currentSheet().lastUsed = System.currentTimeMillis();
                PacketSender.getInstance().sendByteShort((byte)Animation.keyTable3[1],
                    sheetId);
            }
            if (currentSheet().indices != null)
            {
                state =
                    (ImageEntry)Animation.stateCache
                        .get(String.valueOf(sheetId));
                if (state == null)
                {
                    state = new ImageEntry();
                    Animation.stateCache.put(String.valueOf(sheetId),
                        state);
                    // The bytes stored under storeKeyPrefix plus sheetId are tried before the
                    // network, so a sheet saved by storeState needs no request.
                    state.image =
                        ImageDecoder
                            .decode(RMS.loadRecord(new StringBuilder(
                                Animation.storeKeyPrefix)
                                    .append(sheetId).toString()));
                    if (state.image == null)
                    {
                        state.lastAccess = System.currentTimeMillis();
                        // Image requests send keyTable3[0] instead of keyTable3[1].
                        PacketSender.getInstance().sendByteShort((byte)Animation.keyTable3[0],
                            sheetId);
                    }
                }
                else if (state.image == null
                    && System.currentTimeMillis()
                        - state.lastAccess > 6000L)
                {
                    state.lastAccess = System.currentTimeMillis();
                    PacketSender.getInstance().sendByteShort((byte)Animation.keyTable3[0],
                        sheetId);
                }
            }
            // Nothing advances until both frame data and image are present, so frameIndex stays
            // put while loading.
            if (state == null || state.image == null
                || currentSheet().indices == null)
            {
                return;
            }
            // Steps by keyTable3[1] each tick. The end test below uses >=, so any overshoot past
            // the sequence length counts as finished.
            frameIndex += Animation.keyTable3[1];

            if (frameIndex >= currentSheet().indices.length)
            {
                // A deadline takes priority over looping. With a deadline the layer restarts until
                // it expires; otherwise it restarts when looping, or else counts dir down.
                if (expireAt != -1L)
                {
                    if (expireAt - System.currentTimeMillis() <= 0L)
                    {
                        Layer.active.removeElement(this);
                    }
                    else
                    {
                        frameIndex = Animation.keyTable3[0];
                    }
                }
                else if (looping)
                {
                    frameIndex = Animation.keyTable3[0];
                }
                else
                {
                    // With dir 3 and a step of 1, the sequence plays three times and the layer is
                    // removed when dir reaches 0.
                    dir -= Animation.keyTable3[1];
                    if (dir <= 0)
                    {
                        Layer.active.removeElement(this);
                    }
                    else
                    {
                        frameIndex = Animation.keyTable3[0];
                    }
                }
            }
            // Touching createdAt keeps an image in use out of evictOldStates, which drops entries
            // untouched for over 60 s.
            state.createdAt = System.currentTimeMillis();
        } catch (Exception e)
        {
        }
    }

    public static void evictOldStates()
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        try
        {
            final Enumeration keys = Animation.stateCache.keys();
            while (keys.hasMoreElements())
            {
                final String key = (String)keys.nextElement();
                final ImageEntry existing =
                    (ImageEntry)Animation.stateCache
                        .get(key);
                // Entries whose createdAt is over a minute old are removed; update then reloads
                // them from RMS or re-requests them.
                if (System.currentTimeMillis()
                    - existing.createdAt > 60000L)
                {
                    Animation.stateCache.remove(key);
                }
            }
        } catch (Exception ex)
        {
        }
    }

    @Override
    public final void render(final ScaledGraphics g)
    {
        if (Animation.guardValue3 != Animation.guardValue3)
        {
            Animation.guardValue3 ^= -1;
        }
        // Same readiness test as update, so nothing is drawn while frame data or the image is
        // missing.
        if (state != null && state.image != null
            && currentSheet().indices != null)
        {
            // The sequence maps frameIndex to a part. Each piece of that part selects a rectangle
            // in frames through its flags entry and adds an offset from baseX, baseY.
            final TileData meta =
                currentSheet().parts[currentSheet().indices[frameIndex]];
            for (int i = Animation.keyTable3[0]; i < meta.yCoords.length; ++i)
            {
                final Point2 entry =
                    currentSheet().frames[meta.flags[i]];
                // A positive direction adds the piece's x offset. Otherwise the offset is
                // subtracted to mirror around baseX, and keyTable3[4] and [5] replace keyTable3[0]
                // and [3] in the call.
                if (direction > 0)
                {
                    g.drawRegion(state.image, entry.y, entry.x, entry.speed,
                        entry.kind, Animation.keyTable3[0],
                        baseX + meta.yCoords[i], baseY
                            + meta.xCoords[i] - Animation.keyTable3[1],
                        Animation.keyTable3[3]);
                }
                else
                {
                    g.drawRegion(state.image, entry.y, entry.x, entry.speed,
                        entry.kind, Animation.keyTable3[4],
                        baseX - meta.yCoords[i], baseY
                            + meta.xCoords[i] - Animation.keyTable3[1],
                        Animation.keyTable3[5]);
                }
            }
        }
    }
}
