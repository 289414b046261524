/*
 * Keeps a list of Bounds records that drift across the viewport and draws them from one of two
 * shared image strips, chosen by the mode byte (3 or 1). The static block builds the lookup table
 * and loads both images before any instance exists. The constructor seeds the records at random
 * positions near the viewport, update moves them and sends any that leave the view back to a fresh
 * random spot, and render draws them relative to Viewport.originX/originY. Positions are kept
 * multiplied by numbers[1] and divided by it again for every comparison and draw.
 */
package game15;

import javax.microedition.lcdui.Image;

public final class ItemLayer extends SceneLayer {
    /**
     * Number of records that update and render walk. It must match the number the constructor adds
     * to items, since elementAt is called for every index below it; mode 1 overwrites it.
     */
    private int count;
    /**
     * Shared by all mode-3 layers; the first mode-3 constructor builds it and later ones reuse it.
     */
    private static ImageStrips spriteSheet;
    private SynchronizedVector items;
    /**
     * Selects the behaviour in update and render; only 3 and 1 do anything, other values leave the
     * layer inert.
     */
    private byte mode;
    private static Image spriteImage;
    /**
     * Shared by all mode-1 layers; built once from backgroundImage by the first mode-1
     * constructor.
     */
    private static ImageStrips bubbleSheet;
    private static Image backgroundImage;
    /**
     * Integer constants read by every method here; filled by initNumberTable.
     */
    private static int[] numbers;
    // <opaque>
    private static int opaqueValue;
    private static String spriteImagePath;
    private static String backgroundImagePath;
    private static String numberText;
    /**
     * Sets both image paths and numberText; it must run before initNumberTable, which parses
     * numberText.
     */
    private static void initStrings() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        spriteImagePath = decodeString(new byte[]{});
        backgroundImagePath = decodeString(new byte[]{});
        byte[] bytes = new byte[74];
        bytes[0] = 57;
        bytes[1] = 26;
        bytes[2] = -116;
        bytes[3] = -60;
        bytes[4] = 127;
        bytes[5] = -62;
        bytes[6] = -119;
        bytes[7] = 63;
        bytes[8] = 10;
        bytes[9] = 124;
        bytes[10] = 10;
        bytes[11] = 39;
        bytes[12] = 102;
        bytes[13] = 69;
        bytes[14] = 30;
        bytes[15] = 25;
        bytes[16] = -23;
        bytes[17] = -54;
        bytes[18] = 124;
        bytes[20] = 79;
        bytes[21] = -110;
        bytes[22] = -39;
        bytes[23] = 45;
        bytes[24] = 90;
        bytes[25] = 76;
        bytes[26] = -38;
        bytes[27] = -32;
        bytes[28] = -106;
        bytes[29] = -107;
        bytes[30] = 46;
        bytes[31] = 72;
        bytes[32] = -103;
        bytes[33] = -70;
        bytes[34] = 44;
        bytes[35] = 34;
        bytes[36] = -38;
        bytes[37] = 61;
        bytes[38] = 108;
        bytes[39] = 84;
        bytes[40] = -87;
        bytes[41] = -35;
        bytes[42] = 111;
        bytes[43] = -44;
        bytes[44] = -58;
        bytes[45] = -91;
        bytes[46] = -2;
        bytes[47] = -67;
        bytes[48] = 14;
        bytes[49] = -87;
        bytes[50] = -33;
        bytes[51] = 53;
        bytes[52] = -86;
        bytes[53] = 109;
        bytes[54] = -95;
        bytes[55] = -91;
        bytes[56] = -70;
        bytes[57] = -20;
        bytes[58] = -65;
        bytes[59] = -49;
        bytes[60] = -10;
        bytes[61] = -11;
        bytes[62] = -114;
        bytes[63] = 116;
        bytes[64] = 121;
        bytes[65] = 90;
        bytes[66] = -52;
        bytes[67] = -100;
        bytes[68] = 63;
        bytes[69] = 2;
        bytes[70] = 73;
        bytes[71] = -109;
        bytes[72] = 29;
        bytes[73] = -124;
        numberText = decodeString(bytes);
    }
    /**
     * Each byte is XORed with (i * 13) and with a key byte, and another key byte is then
     * subtracted. The last two input bytes are not data: they hold a checksum, and an empty string
     * comes back if it fails.
     */
    private static String decodeString(byte[] data) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF) ^ key[i * 7 + 3 & 15] & 0xFF);
            decoded[i] = (byte) ((decoded[i] & 0xFF) - (key[i & 15] & 0xFF));
        }

        // 16-bit rolling sum over the decoded bytes; for bytes 1 and 2 it goes 0*31+1 = 1, then
        // 1*31+2 = 33.
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum = (sum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
        }

        // The checksum is stored big-endian, high byte first, in the two trailing bytes.
        int expected = (data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF);
        if (sum != expected) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
    static {
        // Order matters: the strings must exist before the table is parsed, and both image paths
        // before the images load.
        initStrings();
        initNumberTable();
        new ViewScroller();
        spriteImage = GameView.loadImage(spriteImagePath);
        backgroundImage = GameView.loadImage(backgroundImagePath);
    }
    /**
     * Packs each run of four characters into one int, high char first; leftover characters past a
     * multiple of four are dropped.
     */
    private static void initNumberTable() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        String s = numberText;
        numbers = new int[s.length() / 4];
        for (int i = 0; i < numbers.length; i++) {
            // For example, the characters 0, 0, 1, 2 give (1 << 8) | 2 = 258.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) 
                       | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
    // </opaque>

    public ItemLayer(byte type, boolean unused, int count) {
        this.items = new SynchronizedVector();
        this.mode = type;
        this.count = count;
        // Mode 3 keeps the count passed in. Mode 1 replaces it with numbers[1] and then falls into
        // the default break, which does nothing more.
        switch (type) {
            case 3:
                if (spriteSheet == null) {
                    spriteSheet = new ImageStrips(spriteImage, numbers[3], numbers[3]);
                }
                break;
            case 1:
                this.count = count = numbers[1];
                if (bubbleSheet == null)
                    bubbleSheet = new ImageStrips(backgroundImage, numbers[2], numbers[1]);
            default:
                break;
        }
        // Seeds one record per slot. The start index numbers[0] is also the first index update and
        // render read.
        for (int j = numbers[0]; j < count; j++) {
            // x and y are snapped to multiples of numbers[3] around the viewport origin, then
            // scaled by numbers[1] into stored units.
            Bounds b = new Bounds((Viewport.originX - numbers[4] + FastTrig.randomBelow((GameView.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1],
                    (Viewport.originY - numbers[4] + FastTrig.randomBelow(GameView.screenHeight / numbers[3]) * numbers[3]) * numbers[1]);
            if (type == numbers[6]) {
                b.right = FastTrig.randomBelow(numbers[6]);
            } else {
                b.right = FastTrig.randomBelow(numbers[7]);
            }
            // The randomBelow result is shifted left by numbers[8], then added to numbers[2].
            b.width = numbers[2] + (FastTrig.randomBelow(numbers[6]) << numbers[8]);
            b.height = FastTrig.randomRange(numbers[9],numbers[10]);
            // A random start below width staggers the mode-1 frame counters, so records do not all
            // animate in step.
            b.speed = FastTrig.randomBelow(b.width);
            items.addElement(b);
        }
    }

    /**
     * Reuses an existing record instead of allocating a new one. The y range starts from originY -
     * halfHeight, unlike the constructor's numbers[4]; only position and right are reset.
     */
    private void placeItem(Bounds b) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        b.x = (Viewport.originX - numbers[4] + FastTrig.randomBelow((GameView.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
        b.y = (Viewport.originY - GameView.halfHeight + FastTrig.randomBelow(GameView.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
        if (mode == numbers[6]) {
            b.right = FastTrig.randomBelow(numbers[6]);
            return;
        }
        b.right = FastTrig.randomBelow(numbers[7]);
    }

    @Override
    public final void update() {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Moves every record one step. Records that leave the view are recycled through placeItem,
        // so the list never grows or shrinks after construction.
        switch (mode) {
            case 3:
                for (int i = numbers[0]; i < this.count; i++) {
                    Bounds b;
                    b = (Bounds) items.elementAt(i);
                    // The step grows with b.right, so records with different right values move at
                    // different rates.
                    b.y += (b.right + numbers[10])*numbers[3];
                    b.x += (b.right + numbers[10]) << numbers[10];

                    // Recycles a record once its unscaled y passes the screen bottom less an
                    // amount that depends on b.right.
                    if (b.y / numbers[1] > Viewport.originY + GameView.screenHeight - (numbers[6] - b.right)*numbers[15]) {
                        placeItem(b);
                    }
                    // Horizontal shift that depends on originX and b.right; the two checks below
                    // apply it before wrapping.
                    int offset=Viewport.originX * (numbers[8] - b.right)*numbers[4] / numbers[13];
                    // Wraps by one screen width plus numbers[4] (in stored units) when the record
                    // falls off either side.
                    if (b.x / numbers[1] + offset < Viewport.originX - numbers[1]) {
                        b.x += (GameView.screenWidth + numbers[4]) * numbers[1];
                    }
                    if (b.x / numbers[1] + offset > Viewport.originX + GameView.screenWidth + numbers[1]) {
                        b.x -= (GameView.screenWidth + numbers[4]) * numbers[1];
                    }
                }
                break;
            case 1:
                Bounds b;
                for (int i = numbers[0]; i < this.count; i++) {
                    b = (Bounds) items.elementAt(i);
                    // Adding numbers[1] in stored units moves the record by exactly one unscaled
                    // unit per update.
                    b.y += numbers[1];
                    b.x += b.height * numbers[1];
                    // speed runs from numbers[0] up to just below width and then restarts; render
                    // turns it into a frame index.
                    b.speed += numbers[10];
                    if (b.speed >= b.width) {
                        b.speed = numbers[0];
                    }
                    // A record is recycled when it passes the bottom threshold or goes more than
                    // half a screen beyond either side.
                    if (b.y / numbers[1] > Viewport.originY + GameView.screenHeight - (numbers[6] - b.right) * numbers[5]
                            || b.x / numbers[1] < Viewport.originX - GameView.halfWidth
                            || b.x / numbers[1] > Viewport.originX + GameView.screenWidth + GameView.halfWidth) {
                        // Only records recycled past the numbers[14] height start an EmptyTask at
                        // their position before being replaced.
                        if (b.y / numbers[1] > numbers[14]) {

                            Bounds tempBounds;
                            int centerX, centerY;
                            centerX = b.x / numbers[1] + Viewport.originX;
                            centerY = b.y / numbers[1] + Viewport.originY;
                            tempBounds = new Bounds(centerX, centerY);
                            tempBounds.width = numbers[12];
                            FastTrig.randomBelow(numbers[7]);
                            new EmptyTask(this, tempBounds, centerX, centerY);
                        }
                        // Runs whether or not the task above was created, so the record is always
                        // reused.
                        placeItem(b);
                    }
                }
            default:
                break;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        if (opaqueValue != opaqueValue) {
            int value = opaqueValue;
        }
        // Cancels any translation already on g, so the coordinates below are plain screen
        // coordinates.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        // Clip height is the screen height plus numbers[12], starting at y numbers[11].
        g.setClip(numbers[0], numbers[11], GameView.screenWidth, GameView.screenHeight + numbers[12]);
        switch (mode) {
            case 3:
                for (int i = numbers[0]; i < count; i++) {
                    Bounds b = (Bounds) items.elementAt(i);
                    // Records with right of zero or less are skipped, so only positive right
                    // values get drawn.
                    if (b.right > 0) {
                        Viewport.refresh();
                        // Creates the shared scroller on first use, because drawV is read from it
                        // just below.
                        if (ViewScroller.instance == null) {
                            ViewScroller.instance = new ViewScroller();
                        }
                        // Horizontal draw offset taken from the scroller's drawV and b.right,
                        // minus originX to turn it into a screen position.
                        int right= ViewScroller.instance.drawV * (numbers[8] - b.right) * numbers[4] / numbers[13]-Viewport.originX;
                      spriteSheet.drawStrip(b.right, b.x / numbers[1] +right , b.y / numbers[1] - Viewport.originY, 
                    		  numbers[8],numbers[0], g);
                    }
                }
                break;
            case 1:
                for (int i = numbers[0]; i < count; i++) {
                    Bounds b = (Bounds) items.elementAt(i);
                    // Frame index is speed divided by (width / numbers[7]). If width were 12 and
                    // numbers[7] were 4, each step would be 3 and a speed of 7 would show frame 2.
                    bubbleSheet.drawStrip(b.speed / (b.width / numbers[7]), b.x / numbers[1] - Viewport.originX, b.y / numbers[1] - Viewport.originY, numbers[0], numbers[6], g);
                }
                break;
            default:
                break;
        }
    }
}
