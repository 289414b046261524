/*
 * Animated sprite effects that register themselves in EffectBase.effects. spawn creates one, step
 * fetches its data lazily and advances frames, and render draws the current frame. Sheet layouts
 * and images are fetched through Dispatcher when missing; they arrive through cacheSheet and
 * storeState and are cached in two static Hashtables keyed by the sheet id as a string. step
 * re-requests missing data after 3 s for a sheet and 6 s for an image. purgeStates and purgeSheets
 * drop cache entries older than 60 s and 10 min.
 */
package game12;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TimedEffect extends EffectBase
{
    private int originX;
    private int originY;
    private int frameIndex;
    private int direction;
    private short sheetId;
    private byte countdown;
    private boolean looping;
    private long expireTime;
    private SpriteSheet sheet;
    /**
     * Per-id slot that step refreshes from sheets on each call. Its length comes from the table's
     * fourth entry, and an id beyond it makes step and render fail.
     */
    private static SpriteSheet[] loadedSheets;
    private static Hashtable<String, ImageCacheEntry> states;
    private static Hashtable<String, SpriteSheet> sheets;
    private static String storagePrefix;
    private ImageCacheEntry state;
    private static String textValue;
    private static int[] numericTable;
    private static int guardValue;
    
    static {
        initStrings();
        initNumericTable();
        // The array size comes from numericTable, so initStrings and initNumericTable must run
        // before this line.
        TimedEffect.loadedSheets = new SpriteSheet[numericTable[3]];
        TimedEffect.states = new Hashtable<>();
        TimedEffect.sheets = new Hashtable<>();
    }
    
    public TimedEffect() {
        this.countdown = (byte)TimedEffect.numericTable[0];
        this.expireTime = 0L;
    }
    
    /**
     * Reads a binary layout in order. First comes a byte frame count, then per frame a skipped
     * byte and four unsigned bytes. Next comes a short tile-set count, and each tile set holds a
     * byte count followed by, for every entry, a short, a short and a byte. Last comes a short
     * sequence count and the shorts themselves. For example, one frame, one 2-entry tile set and 3
     * sequence entries take 6 + 13 + 8 = 27 bytes. Truncated data or a negative count throws, and
     * the catch turns that into null.
     */
    private static SpriteSheet loadSheet(final short n, final byte[] array) {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        try {
            final SpriteSheet sheet = new SpriteSheet();
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            sheet.frames = new Box[dataInputStream.readByte()];
            // Loops start at the table's first entry rather than a literal, so slots below it stay
            // null.
            for (int i = TimedEffect.numericTable[0]; i < sheet.frames.length; ++i) {
                sheet.frames[i] = new Box();
                dataInputStream.readByte();
                sheet.frames[i].bottom = dataInputStream.readUnsignedByte();
                sheet.frames[i].left = dataInputStream.readUnsignedByte();
                sheet.frames[i].top = dataInputStream.readUnsignedByte();
                sheet.frames[i].right = dataInputStream.readUnsignedByte();
            }
            sheet.sprites = new TileSet[dataInputStream.readShort()];
            for (int j = TimedEffect.numericTable[0]; j < sheet.sprites.length; ++j) {
                sheet.sprites[j] = new TileSet();
                final int n3;
                final int n2 = n3 = dataInputStream.readByte();
                sheet.sprites[j].yOffsets = new short[n3];
                sheet.sprites[j].xOffsets = new short[n2];
                sheet.sprites[j].palette = new byte[n2];
                for (int k = TimedEffect.numericTable[0]; k < n2; ++k) {
                    sheet.sprites[j].yOffsets[k] = dataInputStream.readShort();
                    sheet.sprites[j].xOffsets[k] = dataInputStream.readShort();
                    sheet.sprites[j].palette[k] = dataInputStream.readByte();
                }
            }
            final short n4 = dataInputStream.readShort();
            sheet.sequence = new short[n4];
            for (int l = TimedEffect.numericTable[0]; l < n4; ++l) {
                sheet.sequence[l] = dataInputStream.readShort();
            }
            return sheet;
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    // Packs every four characters of the decoded text into one int.
    private static void initNumericTable() {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        final String textValue = TimedEffect.textValue;
        TimedEffect.numericTable = new int[textValue.length() / 4];
        for (int i = 0; i < TimedEffect.numericTable.length; ++i) {
            TimedEffect.numericTable[i] = (textValue.charAt(i * 4) << 24 | textValue.charAt(i * 4 + 1) << 16 | textValue.charAt(i * 4 + 2) << 8 | textValue.charAt(i * 4 + 3));
        }
    }
    
    public static void spawn(final short sheetId, final int originX, final int originY, final byte countdown, final short n, final int direction) {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        final TimedEffect timedEffect;
        (timedEffect = new TimedEffect()).sheetId = sheetId;
        timedEffect.originX = originX;
        timedEffect.originY = originY;
        timedEffect.countdown = countdown;
        // A negative countdown picks the looping flag from the table's second entry, and a zero or
        // positive one picks it from the first.
        if (timedEffect.countdown < 0) {
            timedEffect.looping = (TimedEffect.numericTable[1] != 0);
        }
        else {
            timedEffect.looping = (TimedEffect.numericTable[0] != 0);
        }
        if (n > 0) {
            // A positive n sets a deadline of now plus n times the table's third entry, in
            // milliseconds. The value -1 marks "no deadline", so step falls back to countdown or
            // looping.
            timedEffect.expireTime = System.currentTimeMillis() + n * TimedEffect.numericTable[2];
        }
        else {
            timedEffect.expireTime = -1L;
        }
        timedEffect.direction = direction;
        // Appending to the shared vector is what makes the effect take part in updates.
        EffectBase.effects.addElement(timedEffect);
    }
    
    @Override
    public final void step() {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        try {
            // Re-reading from sheets on each step lets a sheet parsed later by cacheSheet replace
            // the placeholder. It also re-creates the placeholder after purgeSheets has removed
            // the entry.
            TimedEffect.loadedSheets[this.sheetId] = TimedEffect.sheets.get(String.valueOf(this.sheetId));
            if (TimedEffect.loadedSheets[this.sheetId] == null) {
                // An empty placeholder is stored so that later steps wait for the request instead
                // of sending it again each frame.
                TimedEffect.loadedSheets[this.sheetId] = new SpriteSheet();
                TimedEffect.sheets.put(String.valueOf(this.sheetId), TimedEffect.loadedSheets[this.sheetId]);
                currentSheet().lastUse = System.currentTimeMillis();
                Dispatcher.getInstance().requestResource((byte)TimedEffect.numericTable[1], this.sheetId);
            }
            else if (currentSheet().sequence == null && System.currentTimeMillis() - currentSheet().lastUse > 3000L) {
                currentSheet().lastUse = System.currentTimeMillis();
                Dispatcher.getInstance().requestResource((byte)TimedEffect.numericTable[1], this.sheetId);
            }
            if (currentSheet().sequence != null) {
                this.state = TimedEffect.states.get(String.valueOf(this.sheetId));
                if (this.state == null) {
                    this.state = new ImageCacheEntry();
                    TimedEffect.states.put(String.valueOf(this.sheetId), this.state);
                    // The image is first looked up in RMS under storagePrefix plus the id, the
                    // same key that storeState saves under. It is requested over the network only
                    // if that yields no image.
                    this.state.image = ImageLoader.createImage(RMS.load(new StringBuilder(TimedEffect.storagePrefix).append(this.sheetId).toString()));
                    if (this.state.image == null) {
                        this.state.lastUsed = System.currentTimeMillis();
                        Dispatcher.getInstance().requestResource((byte)TimedEffect.numericTable[0], this.sheetId);
                    }
                }
                else if (this.state.image == null && System.currentTimeMillis() - this.state.lastUsed > 6000L) {
                    this.state.lastUsed = System.currentTimeMillis();
                    Dispatcher.getInstance().requestResource((byte)TimedEffect.numericTable[0], this.sheetId);
                }
            }
            if (this.state != null && this.state.image != null && currentSheet().sequence != null) {
                // Frames advance only once the sheet, the cache entry and its image are all
                // present.
                this.frameIndex += TimedEffect.numericTable[1];
                // When the sequence runs out, a deadline effect is removed once the deadline has
                // passed and otherwise rewinds. Without a deadline, a non-looping effect spends
                // one countdown per pass and is removed when it reaches zero or below, while a
                // looping effect just rewinds.
                if (this.frameIndex >= currentSheet().sequence.length) {
                    if (this.expireTime != -1L) {
                        if (this.expireTime - System.currentTimeMillis() <= 0L) {
                            EffectBase.effects.removeElement(this);
                        }
                        else {
                            this.frameIndex = TimedEffect.numericTable[0];
                        }
                    }
                    else if (!this.looping) {
                        this.countdown -= (byte)TimedEffect.numericTable[1];
                        if (this.countdown <= 0) {
                            EffectBase.effects.removeElement(this);
                        }
                        else {
                            this.frameIndex = TimedEffect.numericTable[0];
                        }
                    }
                    else {
                        this.frameIndex = TimedEffect.numericTable[0];
                    }
                }
                // Stamping createdAt on each advance keeps purgeStates from evicting an image that
                // is still in use.
                this.state.createdAt = System.currentTimeMillis();
            }
        }
        catch (Exception ex) {}
    }
    
    @Override
    public final void render(final Canvas2D canvas2D) {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        // Nothing is drawn until the image and the parsed sequence are both available.
        if (this.state == null || this.state.image == null || currentSheet().sequence == null) {
            return;
        }
        // The sequence maps frameIndex to a tile set, and each tile's palette byte selects the Box
        // that is passed as the source region.
        final TileSet tileSet = currentSheet().sprites[currentSheet().sequence[this.frameIndex]];
        for (int i = TimedEffect.numericTable[0]; i < tileSet.yOffsets.length; ++i) {
            final Box box = currentSheet().frames[tileSet.palette[i]];
            // A positive direction adds the yOffsets entry to originX. Otherwise the entry is
            // subtracted, mirroring the tile about originX, and other table entries are passed for
            // the remaining drawRegion arguments.
            if (this.direction > 0) {
                canvas2D.drawRegion(this.state.image, box.bottom, box.left, box.top, box.right, TimedEffect.numericTable[0], this.originX + tileSet.yOffsets[i], this.originY + tileSet.xOffsets[i] - TimedEffect.numericTable[1], TimedEffect.numericTable[3]);
            }
            else {
                canvas2D.drawRegion(this.state.image, box.bottom, box.left, box.top, box.right, TimedEffect.numericTable[4], this.originX - tileSet.yOffsets[i], this.originY + tileSet.xOffsets[i] - TimedEffect.numericTable[1], TimedEffect.numericTable[5]);
            }
        }
    }
    
    /**
     * A sheet is parsed only when none is cached or the cached one is still an unfilled
     * placeholder, so a complete sheet is never replaced. If parsing fails, the old entry stays
     * and step will request the data again.
     */
    public static void cacheSheet(final short n, final byte[] array) {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        final SpriteSheet cached = TimedEffect.sheets.get(String.valueOf(n));
        if (cached == null || cached.sequence == null) {
            new SpriteSheet();
            final SpriteSheet loaded = loadSheet(n, array);
            if (loaded != null) {
                TimedEffect.sheets.put(String.valueOf(n), loaded);
            }
        }
    }
    
    private SpriteSheet currentSheet() {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        return TimedEffect.loadedSheets[this.sheetId];
    }
    
    /**
     * The cache entry is created or reused and its image is replaced. The bytes are also saved to
     * RMS under storagePrefix plus the id, unless GameMidlet.cacheMode equals the table's second
     * entry.
     */
    public static void storeState(final short n, final byte[] array) {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        ImageCacheEntry imageCacheEntry;
        if ((imageCacheEntry = TimedEffect.states.get(String.valueOf(n))) == null) {
            imageCacheEntry = new ImageCacheEntry();
            TimedEffect.states.put(String.valueOf(n), imageCacheEntry);
        }
        imageCacheEntry.image = ImageLoader.createImage(array);
        if (GameMidlet.cacheMode != TimedEffect.numericTable[1]) {
            RMS.save(TimedEffect.storagePrefix.concat(String.valueOf(n)), array);
        }
    }
    
    /**
     * Drops images whose createdAt is more than 60000 ms old. Effects still drawing keep theirs
     * fresh through step.
     */
    public static void purgeStates() {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        try {
            final Enumeration<String> keys = TimedEffect.states.keys();
            while (keys.hasMoreElements()) {
                final String s;
                if (System.currentTimeMillis() - TimedEffect.states.get(s = keys.nextElement()).createdAt > 60000L) {
                    TimedEffect.states.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Drops sheets more than 600000 ms (10 min) past their loadTime. The next step for that id
     * then stores a new placeholder and requests the sheet again.
     */
    public static void purgeSheets() {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        try {
            final Enumeration<String> keys = TimedEffect.sheets.keys();
            while (keys.hasMoreElements()) {
                final String s;
                if (System.currentTimeMillis() - TimedEffect.sheets.get(s = keys.nextElement()).loadTime > 600000L) {
                    TimedEffect.sheets.remove(s);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    // Decodes an encoded UTF-8 string whose last two bytes hold a checksum; returns "" on mismatch.
    private static String decodeText(final byte[] array) {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int n = TimedEffect.guardValue;
        }
        final int n2 = array.length - 2;
        final byte[] array3 = new byte[n2];
        final byte[] array4 = new byte[0];
        for (int i = 0; i < n2; ++i) {
            array3[i] = (byte)(((array[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (array4[i * 7 + 3 & 0xF] & 0xFF)) - (array4[i & 0xF] & 0xFF));
        }
        int n3 = 0;
        for (int j = 0; j < n2; ++j) {
            n3 = (n3 * 31 + (array3[j] & 0xFF) & '\uffff');
        }
        if (n3 != (((array[n2] & 0xFF) << 8 | (array[n2 + 1] & 0xFF)))) {
            return "";
        }
        try {
            return new String(array3, 0, n2, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
    
    /**
     * storagePrefix has to be set here, since step and storeState build RMS keys from it.
     */
    private static void initStrings() {
        if (TimedEffect.guardValue != TimedEffect.guardValue) {
            final int guardValue = TimedEffect.guardValue;
        }
        TimedEffect.storagePrefix = decodeText(new byte[0]);
        TimedEffect.textValue = decodeText(new byte[0]);
    }
}
