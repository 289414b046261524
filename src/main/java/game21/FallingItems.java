/*
 * Drifting overlay items, such as falling particles or parallax shapes, scattered around the
 * current view; kind 1 and kind 3 each have their own motion and drawing. The static block decodes
 * text into the shared keys table and loads two images before any instance exists. The constructor
 * fills items with Rect records at random grid positions. Each update moves every record and
 * re-places those that leave the view through placeItem. draw blits each record through a lazily
 * built SliceStrip, and kind 3 also adds a parallax offset from the shared ScrollController.
 */
package game21;

import javax.microedition.lcdui.Image;

public final class FallingItems extends GameObject {
    /**
     * Holds the Rect records, reused for the object's whole life; update and draw both read only
     * the first count entries.
     */
    private SyncVector items;
    private byte kind = (byte) keys[0];
    /**
     * Shared by all instances and built by the first kind-3 constructor, so later instances reuse
     * the same strip.
     */
    private static SliceStrip largeAnim;
    private static SliceStrip smallAnim;
    private int count = keys[0];
    private static Image largeImage;
    private static Image smallImage;
    private static String encodedSmall;
    private static String encodedLarge;
    private static String encodedItems;

    /**
     * Filled once by initKeys; every tuning constant in this class is read from here, so instance
     * field initializers depend on the static block having already run.
     */
    private static int[] keys;

    static {
        // Must run before initKeys, which reads encodedItems, and before the image loads, which
        // use the decoded names.
        initEncodedStrings();
        initKeys();

        new ScrollController();
        largeImage = Screen.loadImage(encodedLarge);
        smallImage = Screen.loadImage(encodedSmall);
    }

    private static void initEncodedStrings() {

        byte[] array = {};
        encodedLarge = decodeText(array);
        byte[] array2 = {};

        encodedSmall = decodeText(array2);

        byte[] array3 = {57, 26, -116, -60, 127, -62, -119, 63, 10, 124, 10, 39, 102, 69, 30, 25, -23, -54, 124, 0,
                79, -110, -39, 45, 90, 76, -38, -32, -106, -107, 46, 72, -103, -70, 44, 34, -38, 61, 108, 84,
                -87, -35, 111, -44, -58, -91, -2, -67, 14, -87, -33, 53, -86, 109, -95, -91, -70, -20, -65, -49,
                -10, -11, -114, 116, 121, 90, -52, -100, 63, 2, 73, -109, 29, -124};

        encodedItems = decodeText(array3);

    }

    // Packs every four chars of the decoded text into one int.
    private static void initKeys() {
        // Chars past the last full group of four are ignored, so 10 chars give 2 ints.
        int _LEN = encodedItems.length() / 4;
        keys = new int[_LEN];

        for (int j = 0, i = 0; j < _LEN; j++, i += 4) {
            keys[j] = (encodedItems.charAt(i + 0) << 24)
                    | (encodedItems.charAt(i + 1) << 16)
                    | (encodedItems.charAt(i + 2) << 8)
                    | encodedItems.charAt(i + 3);
        }

    }

    // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
    private static String decodeText(final byte[] array) {
        // The last two input bytes are a checksum and not output, so an n-byte array yields n - 2
        // bytes.
        final int length = array.length - 2;
        byte[] result = new byte[length];
        byte[] array2 = {};
        for (int i = 0; i < length; i++) {
            // Each byte is XORed with the low byte of i * 13 and with array2 entry (i * 7 + 3) &
            // 0xF, then array2 entry i & 0xF is subtracted; the masks keep both table indices in
            // 0..15.
            result[i] = (byte) (((array[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (array2[(i * 7 + 3) & 0xF] & 0xFF)) - (array2[i & 0xF] & 0xFF));
        }
        int checkValue = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash held to 16 bits: output bytes 1, 2 give 1, then 1 * 31 + 2 = 33.
            checkValue = (checkValue * 31 + (int) (result[i] & 0xFF)) & 0xFFFF;
        }
        // Reads the stored checksum big-endian from the two trailing bytes.
        int higValue = (((int) array[length + 0] & 0xFF) << 8) | ((int) array[length + 1] & 0xFF);
        if (checkValue != higValue) return "";
        String encodedText = "";
        try {
            encodedText = new String(result, 0, length, "UTF-8");
        }
        catch (Exception ex) {}
        return encodedText;
    }

    public FallingItems(byte kind, boolean flag, int count) {
        this.items = new SyncVector();
        this.kind = kind;
        this.count = count;
        int total = count;
        switch (kind) {
        case 1:
            // Kind 1 ignores the count argument and uses keys[1], so the loop below and update
            // both run to that value.
            this.count = total = keys[1];
            if (smallAnim == null) {
                smallAnim = new SliceStrip(smallImage, keys[2], keys[1]);
            }
            break;
        case 3:
            if (largeAnim == null) {
                largeAnim = new SliceStrip(largeImage, keys[3], keys[3]);
            }
        }

        for (int i = keys[0]; i < total; ++i) {

            // Positions are snapped to a keys[3]-pixel grid by scaling a random cell index, then
            // multiplied by keys[1]; every later comparison divides originX and originY back by
            // keys[1] to get view pixels.
            Rect item = new Rect((World.viewX - keys[4] + TrigTables.randomBelow((Screen.screenWidth + keys[5]) / keys[3]) * keys[3]) * keys[1],
                    (World.viewY - keys[4] + TrigTables.randomBelow(Screen.screenHeight / keys[3]) * keys[3]) * keys[1]);
            if (kind == keys[6]) {
                item.depth = TrigTables.randomBelow(keys[6]);
            } else {
                item.depth = TrigTables.randomBelow(keys[7]);
            }

            // In kind 1, width is later the wrap limit of the stride frame counter and height the
            // sideways drift per update.
            item.width = keys[2] + (TrigTables.randomBelow(keys[6]) << keys[8]);
            item.height = TrigTables.randomInRange(keys[9], keys[10]);
            item.stride = TrigTables.randomBelow(item.width);
            this.items.addElement(item);
        }

    }

    @Override
    public final void update() {
        SyncVector syne;
        Rect ite;
        switch (this.kind) {
        case 1:
            syne = this.items;

            for (int i = keys[0]; i < this.count; ++i) {
                ite = (Rect) syne.elementAt(i);
                // Falls one pixel per update in scaled units while drifting sideways by height
                // pixels.
                ite.originY += keys[1];
                ite.originX += ite.height * keys[1];
                ite.stride += keys[10];
                // Wraps the frame counter back to keys[0] so stride stays below width and draw's
                // slice index stays in range.
                if (ite.stride >= ite.width) {
                    ite.stride = keys[0];
                }

                // A record is recycled when it passes a bottom line raised by (keys[6] - depth) *
                // keys[5], so deeper records vanish higher, or when it drifts past either side
                // margin.
                if (ite.originY / keys[1] > World.viewY + Screen.screenHeight
                        - (keys[6] - ite.depth) * keys[5]
                        || ite.originX / keys[1] < World.viewX - Screen.margin
                        || ite.originX / keys[1]
                                > World.viewX + Screen.screenWidth + Screen.margin) {
                    // Only records below keys[14] leave a LinkedRecord behind at their last spot
                    // before being re-placed.
                    if (ite.originY / keys[1] > keys[14]) {
                        int xx = ite.originX / keys[1] + World.viewX;
                        int yy = ite.originY / keys[1] + World.viewY;
                        Rect spawned;
                        (spawned = new Rect(xx, yy)).width = keys[12];
                        TrigTables.randomBelow(keys[7]);
                        new LinkedRecord(this, spawned, xx, yy);
                    }

                    this.placeItem(ite);
                }
            }

            return;

        case 3:
            syne = this.items;

            for (int i = keys[0]; i < this.count; ++i) {
                ite = (Rect) syne.elementAt(i);
                // Both speeds grow with depth, so nearer layers move faster.
                ite.originY += (ite.depth + keys[10]) * keys[3];
                ite.originX += (ite.depth + keys[10]) << keys[10];

                if (ite.originY / keys[1] > World.viewY + Screen.screenHeight
                        - (keys[6] - ite.depth) * keys[15]) {
                    this.placeItem(ite);
                }

                // Shifts the record by a fraction of viewX that shrinks as depth grows, giving a
                // parallax effect; the two checks below wrap the record by screenWidth + keys[4]
                // whenever that shifted position leaves the view.
                int parallax = World.viewX * (keys[8] - ite.depth) * keys[4] / keys[13];
                if (ite.originX / keys[1] + parallax < World.viewX - keys[1]) {
                    ite.originX += (Screen.screenWidth + keys[4]) * keys[1];
                }

                if (ite.originX / keys[1] + parallax
                        > World.viewX + Screen.screenWidth + keys[1]) {
                    ite.originX -= (Screen.screenWidth + keys[4]) * keys[1];
                }
            }

            return;
        }

    }

    @Override
    public final void draw(ScaledGraphics g2) {
        // Undoes any current translation so drawing starts from the screen origin, then clips to
        // the screen.
        g2.translateScaled(0 - g2.getOriginX(), 0 - g2.getOriginY());
        g2.setScaledClip(keys[0], keys[11], Screen.screenWidth, keys[12] + Screen.screenHeight);

        SyncVector list;
        Rect item;
        switch (this.kind) {
        case 1:

            list = this.items;

            for (int i = keys[0]; i < this.count; ++i) {
                item = (Rect) list.elementAt(i);
                // Maps stride onto a slice: if width / keys[7] is 5, stride 12 gives slice 2.
                smallAnim.drawSlice(item.stride / (item.width
                        / keys[7]), item.originX / keys[1] - World.viewX, item.originY / keys[1] - World.viewY, keys[0], keys[6], g2);
            }

            return;

        case 3:
            for (int i = keys[0]; i < this.count; ++i) {

                // Records with depth 0 are never drawn in kind 3; depth also picks the slice.
                if ((item = (Rect) this.items.elementAt(i)).depth > 0) {
                    World.updateView();
                    if (ScrollController.shared == null) {
                        ScrollController.shared = new ScrollController();
                    }

                    // Uses the shared ScrollController's offsetX for the same parallax as update,
                    // and creates that controller if it is still missing.
                    int offset = ScrollController.shared.offsetX * (keys[8] - item.depth)
                            * keys[4] / keys[13] - World.viewX;
                    largeAnim.drawSlice(item.depth, offset
                            + item.originX / keys[1], item.originY / keys[1] - World.viewY, keys[8], keys[0], g2);
                }
            }

            return;
        }

    }

    /**
     * Puts a record at a fresh random grid spot above the view top; width, height and stride keep
     * their values.
     */
    private void placeItem(Rect item) {

        item.originX = (World.viewX - keys[4] + TrigTables.randomBelow((Screen.screenWidth + keys[5]) / keys[3]) * keys[3]) * keys[1];
        item.originY = (World.viewY - Screen.topMargin + TrigTables.randomBelow(Screen.screenHeight / keys[3]) * keys[3]) * keys[1];
        if (this.kind == keys[6]) {
            item.depth = TrigTables.randomBelow(keys[6]);
            return;
        }
        item.depth = TrigTables.randomBelow(keys[7]);

    }

}
