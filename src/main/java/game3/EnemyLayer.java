/*
 * Keeps a set of moving sprites for one layer of type 3 or type 1 and draws them from two tile
 * strips that all instances share. Each sprite is a Rect record: width and height hold x and y
 * scaled up by numbers[1], and right, top, left and bottom hold per-sprite values. The static
 * initializer fills the string table, then builds the numbers table from it, then loads both
 * images. The constructor scatters the records around the current view. update moves each record
 * and sends it back through resetSprite once it leaves its band around the view, and render draws
 * the records in screen coordinates. Every tuning constant is read from numbers by index, so the
 * order of the table must match the indices used here.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class EnemyLayer extends Entity
{
    /**
     * Number of records that update and render walk; for type 1 the constructor forces it to
     * numbers[1].
     */
    private int count;
    private SyncVector sprites;
    private byte type;
    /**
     * Created by the first type 3 layer and then shared; type 3 rendering relies on it being set.
     */
    private static TileStrip enemyPainter;
    /**
     * Created by the first type 1 layer and then shared, in the same way as enemyPainter.
     */
    private static TileStrip shotPainter;
    private static int guard;
    private static String enemyImagePath;
    private static String shotImagePath;
    private static String layerText;
    /**
     * Built by initNumbers from layerText, four chars to an entry; every constant in this class is
     * read from it.
     */
    private static int[] numbers;
    private static Image shotImage;
    private static Image enemyImage;

    static {
        // The order matters: initNumbers reads layerText, and the loadImage calls below read the
        // two paths, so initStrings has to run first.
        initStrings();
        initNumbers();
        new PlatformMover();
        EnemyLayer.enemyImage = GameScreen.loadImage(EnemyLayer.enemyImagePath);
        EnemyLayer.shotImage = GameScreen.loadImage(EnemyLayer.shotImagePath);
    }

    public EnemyLayer(final byte kind, final boolean flag, int total) {
        sprites = new SyncVector();
        // count and type are first set from numbers[0] and are then overwritten by the arguments.
        count = numbers[0];
        type = (byte)numbers[0];
        type = kind;
        count = total;
        switch (type) {
            case 3: {
                if (EnemyLayer.enemyPainter == null) {
                    // The enemy strip uses numbers[3] for both tile dimensions.
                    EnemyLayer.enemyPainter = new TileStrip(EnemyLayer.enemyImage, numbers[3], numbers[3]);
                }
                break;
            }
            case 1: {
                // Type 1 ignores the total argument and uses numbers[1] for both count and the
                // loop bound.
                count = total = numbers[1];
                if (EnemyLayer.shotPainter == null) {
                    EnemyLayer.shotPainter = new TileStrip(EnemyLayer.shotImage, numbers[2], numbers[1]);
                }
                break;
            }
        }
        for (int i = numbers[0]; i < total; ++i) {
            // The position is a random cell on a grid with a step of numbers[3], offset from the
            // view by numbers[4] and then scaled by numbers[1]. Keeping the scale lets update add
            // fractional steps, which are divided out again whenever the record is compared with
            // the view.
            final Rect rect = new Rect((World.viewX - numbers[4] + Trig.randomInt((GameScreen.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1], (World.viewY - numbers[4] + Trig.randomInt(GameScreen.screenHeight / numbers[3]) * numbers[3]) * numbers[1]);
            // right is drawn from a narrower range when kind equals numbers[6].
            if (kind == numbers[6]) {
                rect.right = Trig.randomInt(numbers[6]);
            }
            else {
                rect.right = Trig.randomInt(numbers[7]);
            }
            // top is the cycle length for bottom: type 1 wraps bottom at top, and render divides
            // by top to choose a frame.
            rect.top = numbers[2] + (Trig.randomInt(numbers[6]) << numbers[8]);
            // left is a per-sprite horizontal velocity that type 1 adds to x on each update.
            rect.left = Trig.randomRange(numbers[9], numbers[10]);
            // The phase starts at a random point below top, so the records do not animate in step.
            rect.bottom = Trig.randomInt(rect.top);
            sprites.addElement(rect);
        }
    }

    /**
     * Puts the record back at a random start cell near the view and draws a new value for right,
     * in the same way as the constructor, except that the y offset uses GameScreen.halfHeight
     * instead of numbers[4]. top, left and bottom keep their values.
     */
    private void resetSprite(final Rect rect) {
        if (EnemyLayer.guard != EnemyLayer.guard) { final int n = EnemyLayer.guard; }
        rect.width = (World.viewX - numbers[4] + Trig.randomInt((GameScreen.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
        rect.height = (World.viewY - GameScreen.halfHeight + Trig.randomInt(GameScreen.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
        if (type == numbers[6]) {
            rect.right = Trig.randomInt(numbers[6]);
        }
        else {
            rect.right = Trig.randomInt(numbers[7]);
        }
    }

    @Override
    public final void update() {
        if (EnemyLayer.guard != EnemyLayer.guard) { final int n = EnemyLayer.guard; }
        switch (type) {
            case 3: {
                for (int i = numbers[0]; i < count; ++i) {
                    final Rect rect = (Rect)sprites.elementAt(i);
                    // Both steps grow with right, so records with a larger right move faster on
                    // both axes.
                    rect.height += (rect.right + numbers[10]) * numbers[3];
                    // The shift binds less tightly than the plus, so x grows by (right +
                    // numbers[10]) shifted left by numbers[10].
                    rect.width += rect.right + numbers[10] << numbers[10];
                    // The record is recycled once it passes the bottom of the view less a margin;
                    // the margin shrinks as right approaches numbers[6].
                    if (rect.height / numbers[1] > World.viewY + GameScreen.screenHeight - (numbers[6] - rect.right) * numbers[15]) {
                        resetSprite(rect);
                    }
                    // This offset scales viewX by (numbers[8] - right), so records with different
                    // right values shift at different rates as the view scrolls.
                    final int parallax = World.viewX * (numbers[8] - rect.right) * numbers[4] / numbers[13];
                    // The record is wrapped by one screen width plus numbers[4]; a record that
                    // falls behind the left edge jumps to the right side and the reverse, which
                    // keeps it inside a band around the view.
                    if (rect.width / numbers[1] + parallax < World.viewX - numbers[1]) {
                        rect.width += (GameScreen.screenWidth + numbers[4]) * numbers[1];
                    }
                    if (rect.width / numbers[1] + parallax > World.viewX + GameScreen.screenWidth + numbers[1]) {
                        rect.width -= (GameScreen.screenWidth + numbers[4]) * numbers[1];
                    }
                }
                break;
            }
            case 1: {
                for (int j = numbers[0]; j < count; ++j) {
                    final Rect rect = (Rect)sprites.elementAt(j);
                    // Each tick y falls by exactly one unscaled unit, and x moves by the record's
                    // own velocity in left.
                    rect.height += numbers[1];
                    rect.width += rect.left * numbers[1];
                    rect.bottom += numbers[10];
                    // bottom cycles from 0 up to top and drives the frame that render chooses.
                    if (rect.bottom >= rect.top) {
                        rect.bottom = numbers[0];
                    }
                    // The record is recycled when it falls below the view or moves more than
                    // screenCenterX beyond either side.
                    if (rect.height / numbers[1] > World.viewY + GameScreen.screenHeight - (numbers[6] - rect.right) * numbers[5] || rect.width / numbers[1] < World.viewX - GameScreen.screenCenterX || rect.width / numbers[1] > World.viewX + GameScreen.screenWidth + GameScreen.screenCenterX) {
                        // Only records whose y has passed numbers[14] create a StubOverlay before
                        // they are reset.
                        if (rect.height / numbers[1] > numbers[14]) {
                            // The view offset is added here, not subtracted.
                            final int hitX = rect.width / numbers[1] + World.viewX;
                            final int hitY = rect.height / numbers[1] + World.viewY;
                            final Rect hit = new Rect(hitX, hitY);
                            hit.top = numbers[12];
                            Trig.randomInt(numbers[7]);
                            new StubOverlay(this, hit, hitX, hitY);
                        }
                        resetSprite(rect);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void render(final ScaledGraphics scaledGraphics) {
        if (EnemyLayer.guard != EnemyLayer.guard) { final int n = EnemyLayer.guard; }
        // Undoes any translation so that drawing uses screen coordinates, then clips to the screen
        // area shifted by numbers[11] and made taller by numbers[12].
        scaledGraphics.translate(-scaledGraphics.getOriginX(), -scaledGraphics.getOriginY());
        scaledGraphics.setClip(numbers[0], numbers[11], GameScreen.screenWidth, numbers[12] + GameScreen.screenHeight);
        switch (type) {
            case 3: {
                int index = numbers[0];
                while (index < count) {
                    final Rect rect = (Rect)sprites.elementAt(index);
                    // Type 3 records with right of 0 or less are skipped.
                    if (rect.right > 0) {
                        // World.tickWorld runs once for each record that is drawn, not once per
                        // frame.
                        World.tickWorld();
                        if (PlatformMover.instance == null) {
                            PlatformMover.instance = new PlatformMover();
                        }
                        // Applies the same parallax formula as update, but with
                        // PlatformMover.instance.displayX in place of World.viewX.
                        EnemyLayer.enemyPainter.drawTile(rect.right, PlatformMover.instance.displayX * (numbers[8] - rect.right) * numbers[4] / numbers[13] - World.viewX + rect.width / numbers[1], rect.height / numbers[1] - World.viewY, numbers[8], numbers[0], scaledGraphics);
                    }
                    ++index;
                }
                break;
            }
            case 1: {
                int index = numbers[0];
                while (index < count) {
                    final Rect rect = (Rect)sprites.elementAt(index);
                    // The frame is bottom divided by (top / numbers[7]). For example, if top is 40
                    // and numbers[7] is 4, a bottom of 25 gives frame 25 / 10 = 2.
                    EnemyLayer.shotPainter.drawTile(rect.bottom / (rect.top / numbers[7]), rect.width / numbers[1] - World.viewX, rect.height / numbers[1] - World.viewY, numbers[0], numbers[6], scaledGraphics);
                    ++index;
                }
                break;
            }
        }
    }

    private static void initStrings() {
        if (EnemyLayer.guard != EnemyLayer.guard) { final int n = EnemyLayer.guard; }
        // These strings have to be set before initNumbers and the image loads in the static
        // initializer read them.
        enemyImagePath = decodeString(new byte[] {});
        shotImagePath = decodeString(new byte[] {});
        layerText = decodeString(new byte[] { 57, 26, -116, -60, 127, -62, -119, 63, 10, 124, 10, 39, 102, 69, 30, 25, -23, -54, 124, 0, 79, -110, -39, 45, 90, 76, -38, -32, -106, -107, 46, 72, -103, -70, 44, 34, -38, 61, 108, 84, -87, -35, 111, -44, -58, -91, -2, -67, 14, -87, -33, 53, -86, 109, -95, -91, -70, -20, -65, -49, -10, -11, -114, 116, 121, 90, -52, -100, 63, 2, 73, -109, 29, -124 });
    }

    // Decodes an embedded string; the last two bytes hold a checksum of the decoded text.
    private static String decodeString(final byte[] data) {
        if (EnemyLayer.guard != EnemyLayer.guard) { final int n = EnemyLayer.guard; }
        final int length = data.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            // Each byte is XORed with the low byte of i*13 and with key[(i*7+3) & 0xF], then key[i
            // & 0xF] is subtracted modulo 256; the key positions repeat every 16 bytes.
            decoded[i] = (byte)(((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[i * 7 + 3 & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // A rolling hash multiplied by 31 and kept to 16 bits; decoded bytes 65 and 66 give
            // 65, then 65*31+66 = 2081.
            checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
        }
        // The stored checksum is big-endian in the final two bytes; a mismatch returns an empty
        // string instead of throwing.
        if (checksum != ((data[length] & 0xFF) << 8 | (data[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers() {
        if (EnemyLayer.guard != EnemyLayer.guard) { int n = EnemyLayer.guard; }
        final String layerText = EnemyLayer.layerText;
        // Chars left over after the last full group of four are dropped. 'a','b','c','d' packs to
        // 0x61626364. A char above 0xFF would spill into the bits of its neighbour through the OR.
        EnemyLayer.numbers = new int[layerText.length() / 4];
        for (int i = 0; i < EnemyLayer.numbers.length; ++i) {
            EnemyLayer.numbers[i] = (layerText.charAt(i * 4) << 24 | layerText.charAt(i * 4 + 1) << 16 | layerText.charAt(i * 4 + 2) << 8 | layerText.charAt(i * 4 + 3));
        }
    }
}
