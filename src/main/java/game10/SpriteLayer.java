/*
 * Runs a particle layer that fills the screen. The constructor scatters count Bounds elements
 * around the camera, update moves and recycles them, and render draws each one from a shared
 * TileStrip. Only kinds 1 and 3 have update and render behavior; any other kind builds its
 * elements but never moves or draws them. Positions are stored multiplied by numbers[1] and
 * divided by it on every comparison and draw. The static initializer decodes two asset names and
 * the int table, then loads the images that the constructor later wraps in strips.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class SpriteLayer extends Effect {

    /**
     * Instance initializers run after the static block, so the table is already built here. The
     * constructor then overwrites both values.
     */
    private byte kind = (byte) numbers[0];
    private int count = numbers[0];
    private SyncVector elements = new SyncVector();

    private static Image secondaryImage;
    private static Image primaryImage;
    private static TileStrip layerOneSprite;
    private static TileStrip layerThreeSprite;

    public SpriteLayer(byte kind, boolean riseFromTop, int count) {
        this.kind  = kind;
        this.count = count;
        switch (kind) {
            case 1:
                // Kind 1 ignores the count argument. Assigning to the parameter as well makes the
                // spawn loop below use the override.
                this.count = count = numbers[1];
                // The strips are static: each is created once, by the first layer of its kind, and
                // later layers share it.
                if (layerOneSprite == null) {
                    layerOneSprite = new TileStrip(secondaryImage, numbers[2], numbers[1]);
                }
                break;
            case 3:
                if (layerThreeSprite == null) {
                    layerThreeSprite = new TileStrip(primaryImage, numbers[3], numbers[3]);
                }
                break;
        }
        for (int i = numbers[0]; i < count; i++) {
            // Spawn X starts numbers[4] left of the camera and adds a random multiple of
            // numbers[3] across the screen width plus numbers[5], so elements snap to a grid. The
            // sum is then scaled by numbers[1].
            int originX = (World.cameraX - numbers[4] + FixedMath.randomBelow((Clock.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
            int originY = (World.cameraY - numbers[4] + FixedMath.randomBelow(Clock.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
            Bounds bounds = new Bounds(originX, originY);

            // sizeZ is the depth that update and render use for the bottom limit, the parallax
            // factor and, in kind 3, the drawn frame.
            if (kind == numbers[6]) {
                bounds.sizeZ = FixedMath.randomBelow(numbers[6]);
            } else {
                bounds.sizeZ = FixedMath.randomBelow(numbers[7]);
            }

            // sizeX is the animation cycle length and sizeY the sideways drift per update in kind
            // 1. count is a random start phase below sizeX, so the phases differ.
            bounds.sizeX = numbers[2] + (FixedMath.randomBelow(numbers[6]) << numbers[8]);
            bounds.sizeY = FixedMath.randomRange(numbers[9], numbers[10]);
            bounds.count = FixedMath.randomBelow(bounds.sizeX);

            elements.addElement(bounds);
        }
    }

    /**
     * Moves a recycled element back into the spawn area and picks a new depth, but keeps its cycle
     * length, drift and phase. Unlike the constructor, the vertical offset here uses
     * Clock.topMargin.
     */
    private void resetElement(Bounds bounds) {
        bounds.originX = (World.cameraX - numbers[4] + FixedMath.randomBelow((Clock.screenWidth + numbers[5]) / numbers[3]) * numbers[3]) * numbers[1];
        bounds.originY = (World.cameraY - Clock.topMargin + FixedMath.randomBelow(Clock.screenHeight / numbers[3]) * numbers[3]) * numbers[1];
        if (kind == numbers[6]) {
            bounds.sizeZ = FixedMath.randomBelow(numbers[6]);
        } else {
            bounds.sizeZ = FixedMath.randomBelow(numbers[7]);
        }
    }

    private static String secondaryAssetName;
    private static String primaryAssetName;

    // Decodes an encoded string; the last two bytes hold its checksum.
    private static String decodeString(byte[] bytes) {
        int n = bytes.length - 2;
        byte[] d = new byte[n];
        byte[] key = {};
        for (int i = 0; i < n; i++) {
            int v = bytes[i] & 0xFF;
            int k1 = key[(i * 7 + 3) & 0x0F] & 0xFF;
            int k2 = key[i & 0x0F] & 0xFF;
            d[i] = (byte) ((v ^ (i * 13 & 0xFF) ^ k1) - k2 & 0xFF);
        }
        int ch = 0;
        for (int i = 0; i < n; i++) ch = (ch * 31 + (d[i] & 0xFF)) & 0xFFFF;
        int stored = ((bytes[n] & 0xFF) << 8) | (bytes[n + 1] & 0xFF);
        if (ch != stored) return "";
        try { return new String(d, 0, n, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initEncodedStrings() {
        byte[] p1 = {};
        primaryAssetName = decodeString(p1);
        byte[] p0 = {};
        secondaryAssetName = decodeString(p0);
        // 72 data bytes followed by the two checksum bytes. Each int is narrowed to its low eight
        // bits.
        byte[] buf = new byte[74];
        int[] init = {
            57, 26, 140, 196, 127, 194, 137, 63, 10, 124, 10, 39, 102, 69, 30, 25,
            233, 202, 124, 0, 79, 146, 217, 45, 90, 76, 218, 224, 150, 149, 46, 72,
            153, 186, 44, 34, 218, 61, 108, 84, 169, 221, 111, 212, 198, 165, 254, 189,
            14, 169, 223, 53, 170, 109, 161, 165, 186, 236, 191, 207, 246, 245, 142, 116,
            121, 90, 204, 156, 63, 2, 73, 147, 29, 132
        };
        for (int i = 0; i < init.length; i++)
        {
            buf[i] = (byte) init[i];
        }
        encodedText = decodeString(buf);
    }

    static {
        // The asset names must be decoded before loadImage uses them, and encodedText before
        // initNumbers reads it.
        initEncodedStrings();
        initNumbers();
        new FlingScroller();
        primaryImage = Clock.loadImage(primaryAssetName);
        secondaryImage = Clock.loadImage(secondaryAssetName);
    }

    @Override
    public final void update() {
        int i;
        Bounds bounds;
        switch (kind) {
            case 1:
                for (i = numbers[0]; i < count; i++) {
                    bounds = (Bounds) elements.elementAt(i);

                    // Falls one unit per update, since the step equals the position scale, and
                    // drifts sideways by sizeY units.
                    bounds.originY += numbers[1];
                    bounds.originX += bounds.sizeY * numbers[1];

                    bounds.count += numbers[10];

                    // The phase wraps at the cycle length: with a cycle of 12, a phase that
                    // reaches 12 goes back to the start value.
                    if (bounds.count >= bounds.sizeX) {
                        bounds.count = numbers[0];
                    }
                    // Recycles an element once it passes a bottom line set back by (numbers[6] -
                    // sizeZ) * numbers[5], or once it is more than Clock.edgeMargin off either
                    // side of the screen.
                    if (bounds.originY / numbers[1]
                            > World.cameraY + Clock.screenHeight - (numbers[6] - bounds.sizeZ) * numbers[5]
                            || bounds.originX / numbers[1] < World.cameraX - Clock.edgeMargin
                            || bounds.originX / numbers[1] > World.cameraX + Clock.screenWidth + Clock.edgeMargin) {
                        // Only elements whose world Y exceeds numbers[14] leave a DerivedEntry
                        // behind, tied to this layer, before they are recycled.
                        if (bounds.originY / numbers[1] > numbers[14]) {
                            int splashX = bounds.originX / numbers[1] + World.cameraX;
                            int splashY = bounds.originY / numbers[1] + World.cameraY;
                            Bounds splash = new Bounds(splashX, splashY);
                            splash.sizeX = numbers[12];
                            FixedMath.randomBelow(numbers[7]);
                            new DerivedEntry(this, splash, splashX, splashY);
                        }
                        resetElement(bounds);
                    }
                }
                break;
            case 3:
                for (i = numbers[0]; i < count; i++) {
                    bounds = (Bounds) elements.elementAt(i);

                    bounds.originY += (bounds.sizeZ + numbers[10]) * numbers[3];
                    bounds.originX += (bounds.sizeZ + numbers[10]) << numbers[10];
                    if (bounds.originY / numbers[1]
                            > World.cameraY + Clock.screenHeight - (numbers[6] - bounds.sizeZ) * numbers[15]) {
                        resetElement(bounds);
                    }
                    // Horizontal parallax shift for this element's depth
                    int parallaxX = World.cameraX * (numbers[8] - bounds.sizeZ) * numbers[4] / numbers[13];
                    // Wrapping by the screen width plus numbers[4] keeps the element count
                    // constant: an element that leaves past the left edge reappears at the right,
                    // and the reverse.
                    if (bounds.originX / numbers[1] + parallaxX < World.cameraX - numbers[1]) {
                        bounds.originX += (Clock.screenWidth + numbers[4]) * numbers[1];
                    }
                    if (bounds.originX / numbers[1] + parallaxX > World.cameraX + Clock.screenWidth + numbers[1]) {
                        bounds.originX -= (Clock.screenWidth + numbers[4]) * numbers[1];
                    }
                }
                break;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // Undoes any translation left on the graphics, so the coordinates below are relative to
        // the screen. It then clips to the screen with the numbers[11] and numbers[12]
        // adjustments.
        g.translate(-g.getOriginX(), -g.getOriginY());
        g.setClip(numbers[0], numbers[11], Clock.screenWidth, numbers[12] + Clock.screenHeight);
        int i;
        Bounds bounds;
        switch (kind) {
            case 1:
                for (i = numbers[0]; i < count; i++) {
                    bounds = (Bounds) elements.elementAt(i);

                    // The frame is the phase divided by the cycle length split into numbers[7]
                    // steps. For example, phase 9 with a cycle of 12 and 4 steps gives frame 3.
                    layerOneSprite.drawRow(bounds.count / (bounds.sizeX / numbers[7]),
                            bounds.originX / numbers[1] - World.cameraX,
                            bounds.originY / numbers[1] - World.cameraY,
                            numbers[0], numbers[6], g);
                }
                break;
            case 3:
                for (i = numbers[0]; i < count; i++) {
                    bounds = (Bounds) elements.elementAt(i);
                    // Elements at depth zero are still moved but are not drawn.
                    if (bounds.sizeZ > 0) {
                        World.getPlayer();
                        // The parallax at draw time uses FlingScroller.shared.currentX and creates
                        // the shared scroller on first use, while the wrap test in update uses
                        // World.cameraX.
                        int parallaxX = ((FlingScroller.shared == null
                                ? FlingScroller.shared = new FlingScroller()
                                : FlingScroller.shared).currentX)
                                * (numbers[8] - bounds.sizeZ) * numbers[4] / numbers[13] - World.cameraX;

                        int frame = bounds.sizeZ;
                        int xPos = parallaxX + bounds.originX / numbers[1];
                        int yPos = bounds.originY / numbers[1] - World.cameraY;
                        layerThreeSprite.drawRow(frame, xPos, yPos, numbers[8], numbers[0], g);
                    }
                }
                break;
        }
    }

    private static int[] numbers;
    private static String encodedText;

    // Packs every four chars of the decoded text into one int.
    private static void initNumbers()
    {
        String text = encodedText;
        int len = text.length() / 4;
        numbers = new int[len];
        for (int i = 0; i < len; i++)
        {
            numbers[i] = (text.charAt(i * 4) << 24)
                       | (text.charAt(i * 4 + 1) << 16)
                       | (text.charAt(i * 4 + 2) << 8)
                       | (text.charAt(i * 4 + 3));
        }
    }

}
