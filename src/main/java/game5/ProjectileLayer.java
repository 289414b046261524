/*
 * Animated particle layer of two kinds picked by the kind byte. Kind 1 moves each particle one
 * pixel down plus its own sideways drift per update and cycles a frame counter. Kind 3 moves
 * particles at a speed set by their depth value and wraps them horizontally against a parallax
 * offset. The constructor seeds count Region records around the camera with coordinates multiplied
 * by constants[1]. update advances them and recycles any that leave the view through
 * resetParticle, and draw blits each from a TileStrip. Images and strips are static, each strip
 * built by the first constructor of its kind.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ProjectileLayer extends Effects {
    private static Image ballImage;
    private static Image shotImage;

    private byte kind = (byte)constants[0];
    private int count = constants[0];
    private static TileStrip shotAnimation;
    private static TileStrip ballAnimation;
    /**
     * Region records reused as particles; update and draw index entries 0 to count-1, so it must
     * hold at least count of them.
     */
    private SyncVector items = new SyncVector();

    static {
        initStrings();
        initConstants();
        new PagedScroller();
        // Images load during class initialization, before any constructor, so the strips built
        // lazily there have their source images ready.
        shotImage = MainCanvas.loadImage(ProjectileLayer.imagePath);
        ballImage = MainCanvas.loadImage(ProjectileLayer.imagePath2);
    }

    public ProjectileLayer(byte kind, boolean shuffleDepth, int count) {
        this.kind = kind;
        this.count = count;
        // Kinds other than 1 and 3 build no strip and keep the caller's count.
        switch(kind) {
            case 1:
                // Kind 1 ignores the requested count; assigning the local as well makes the
                // seeding loop below create constants[1] particles.
                this.count = count = constants[1];
                if(ProjectileLayer.ballAnimation == null) {
                    ProjectileLayer.ballAnimation = new TileStrip(ballImage, constants[2], constants[1]);
                }
                break;
            case 3:
                if(ProjectileLayer.shotAnimation == null) {
                    ProjectileLayer.shotAnimation = new TileStrip(shotImage, constants[3], constants[3]);
                }
                break;
        }

        for(int i = constants[0]; i < count; ++i) {
            // x snaps to steps of constants[3] pixels across the screen width plus constants[5],
            // starting constants[4] left of the camera, then is scaled by constants[1]; y does the
            // same over the screen height.
            Region region = new Region((GameState.cameraX - constants[4] + TrigTables.randomBelow((MainCanvas.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1], (GameState.cameraY - constants[4] + TrigTables.randomBelow(MainCanvas.screenHeight / constants[3]) * constants[3]) * constants[1]);
            // bottom is the particle's depth value: kind 3 moves and draws by it, and the higher
            // it is, the lower the line at which update recycles the particle.
            if(kind == constants[6]) {
                region.bottom = TrigTables.randomBelow(constants[6]);
            } else {
                region.bottom = TrigTables.randomBelow(constants[7]);
            }

            // top sets the length of the frame-counter cycle; baseline starts at a random point
            // within it so particles do not animate in step.
            region.top = constants[2] + (TrigTables.randomBelow(constants[6]) << constants[8]);
            // left is the kind 1 sideways drift in pixels per update.
            region.left = TrigTables.randomRange(constants[9], constants[10]);
            region.baseline = TrigTables.randomBelow(region.top);
            this.items.addElement(region);
        }
    }

    private void resetParticle(Region region) {
        // Same placement rule as the constructor except y starts halfScreenHeight above cameraY;
        // top, left and baseline are kept, so the particle keeps its cycle and drift.
        region.x = (GameState.cameraX - constants[4] + TrigTables.randomBelow((MainCanvas.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1];
        region.y = (GameState.cameraY - MainCanvas.halfScreenHeight + TrigTables.randomBelow(MainCanvas.screenHeight / constants[3]) * constants[3]) * constants[1];
        if(this.kind == constants[6]) {
            region.bottom = TrigTables.randomBelow(constants[6]);
        } else {
            region.bottom = TrigTables.randomBelow(constants[7]);
        }

    }

    private static void initStrings() {
        // stringPool, decoded last, is what initConstants unpacks into the constants table.
        imagePath = decodeString(new byte[]{});
        imagePath2 = decodeString(new byte[]{});
        byte[] data = new byte[74];
        data[0] = 57;
        data[1] = 26;
        data[2] = -116;
        data[3] = -60;
        data[4] = 127;
        data[5] = -62;
        data[6] = -119;
        data[7] = 63;
        data[8] = 10;
        data[9] = 124;
        data[10] = 10;
        data[11] = 39;
        data[12] = 102;
        data[13] = 69;
        data[14] = 30;
        data[15] = 25;
        data[16] = -23;
        data[17] = -54;
        data[18] = 124;
        data[20] = 79;
        data[21] = -110;
        data[22] = -39;
        data[23] = 45;
        data[24] = 90;
        data[25] = 76;
        data[26] = -38;
        data[27] = -32;
        data[28] = -106;
        data[29] = -107;
        data[30] = 46;
        data[31] = 72;
        data[32] = -103;
        data[33] = -70;
        data[34] = 44;
        data[35] = 34;
        data[36] = -38;
        data[37] = 61;
        data[38] = 108;
        data[39] = 84;
        data[40] = -87;
        data[41] = -35;
        data[42] = 111;
        data[43] = -44;
        data[44] = -58;
        data[45] = -91;
        data[46] = -2;
        data[47] = -67;
        data[48] = 14;
        data[49] = -87;
        data[50] = -33;
        data[51] = 53;
        data[52] = -86;
        data[53] = 109;
        data[54] = -95;
        data[55] = -91;
        data[56] = -70;
        data[57] = -20;
        data[58] = -65;
        data[59] = -49;
        data[60] = -10;
        data[61] = -11;
        data[62] = -114;
        data[63] = 116;
        data[64] = 121;
        data[65] = 90;
        data[66] = -52;
        data[67] = -100;
        data[68] = 63;
        data[69] = 2;
        data[70] = 73;
        data[71] = -109;
        data[72] = 29;
        data[73] = -124;
        stringPool = decodeString(data);
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        int dataLength = data.length - 2;
        byte[] decoded = new byte[dataLength];
        byte[] key = {};

        for(int k = 0; k < dataLength; ++k) {
            decoded[k] = (byte)((data[k] & 255 ^ k * 13 & 255 ^ key[k * 7 + 3 & 15] & 255) - (key[k & 15] & 255) & 255);
        }

        int sum = 0;

        for(int j = 0; j < dataLength; ++j) {
            sum = sum * 31 + (decoded[j] & 255) & '\uffff';
        }

        if(sum != ((data[dataLength] & 255) << 8 | data[dataLength + 1] & 255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, dataLength, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        }
    }

    // Packs every four characters of the string pool into one int.
    private static void initConstants() {
        String s = stringPool;
        int count = s.length() / 4;
        constants = new int[count];

        for(int k = 0; k < count; ++k) {
            // Four characters per int, highest byte first; characters after the last full group
            // are dropped.
            constants[k] = s.charAt(k * 4) << 24 | s.charAt(k * 4 + 1) << 16 | s.charAt(k * 4 + 2) << 8 | s.charAt(k * 4 + 3);
        }

    }

    @Override
    public final void update() {
        switch(this.kind) {
            case 1: {
                ProjectileLayer layer = this;

                for(int i = constants[0]; i < layer.count; ++i) {
                    Region item = (Region)layer.items.elementAt(i);
                    // Positions are scaled by constants[1], so adding constants[1] moves the
                    // particle exactly one pixel down; with a left of 2 it also moves 2 pixels
                    // sideways.
                    item.y += constants[1];
                    item.x += item.left * constants[1];
                    // baseline counts up toward top and restarts at constants[0], giving the cycle
                    // that draw turns into a frame row.
                    item.baseline += constants[10];
                    if(item.baseline >= item.top) {
                        item.baseline = constants[0];
                    }

                    // Recycled once it passes a line (constants[6] - bottom) * constants[5] pixels
                    // above the screen's lower edge, or drifts more than half a screen past the
                    // left or right of the view.
                    if(item.y / constants[1] > GameState.cameraY + MainCanvas.screenHeight - (constants[6] - item.bottom) * constants[5] || item.x / constants[1] < GameState.cameraX - MainCanvas.halfScreenWidth || item.x / constants[1] > GameState.cameraX + MainCanvas.screenWidth + MainCanvas.halfScreenWidth) {
                        // Only particles past the constants[14] pixel row leave an ExtraEntry
                        // behind, built on a Region whose top is constants[12].
                        if(item.y / constants[1] > constants[14]) {
                            int x = item.x / constants[1] + GameState.cameraX;
                            int y = item.y / constants[1] + GameState.cameraY;
                            Region region;
                            (region = new Region(x, y)).top = constants[12];
                            TrigTables.randomBelow(constants[7]);
                            new ExtraEntry(layer, region, x, y);
                        }

                        // Reused in place rather than removed, so items keeps exactly count
                        // entries.
                        layer.resetParticle(item);
                    }
                }
                break;
            }
            case 3: {
                ProjectileLayer layer = this;

                for(int i = constants[0]; i < layer.count; ++i) {
                    Region item = (Region)layer.items.elementAt(i);
                    // Speed grows with bottom: the vertical step is (bottom + constants[10]) *
                    // constants[3] scaled units, and the horizontal step is the same sum shifted
                    // left by constants[10].
                    item.y += (item.bottom + constants[10]) * constants[3];
                    item.x += item.bottom + constants[10] << constants[10];
                    if(item.y / constants[1] > GameState.cameraY + MainCanvas.screenHeight - (constants[6] - item.bottom) * constants[15]) {
                        layer.resetParticle(item);
                    }

                    // Smaller depth values take a larger share of cameraX, so those particles
                    // shift more as the camera pans.
                    int parallaxOffset = GameState.cameraX * (constants[8] - item.bottom) * constants[4] / constants[13];
                    // Moves x by the screen width plus constants[4] so a particle leaving one side
                    // re-enters on the other and the layer stays filled while scrolling.
                    if(item.x / constants[1] + parallaxOffset < GameState.cameraX - constants[1]) {
                        item.x += (MainCanvas.screenWidth + constants[4]) * constants[1];
                    }

                    if(item.x / constants[1] + parallaxOffset > GameState.cameraX + MainCanvas.screenWidth + constants[1]) {
                        item.x -= (MainCanvas.screenWidth + constants[4]) * constants[1];
                    }
                }
            }
        }

    }

    @Override
    public final void draw(ScaledGraphics graphics) {
        // Translating by the negative of the current offset puts the origin back at the screen
        // corner, since draw positions are computed from the camera directly.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        // The clip spans the full screen width and reaches constants[12] pixels past the screen
        // height, starting at y constants[11].
        graphics.setClip(constants[0], constants[11], MainCanvas.screenWidth, constants[12] + MainCanvas.screenHeight);
        int index;
        switch(this.kind) {
            case 1: {
                ProjectileLayer layer = this;

                for(index = constants[0]; index < layer.count; ++index) {
                    Region item = (Region)layer.items.elementAt(index);
                    // The frame row is baseline divided by a step of top / constants[7]: with top
                    // 40 and a divisor of 4 the step is 10, so baseline 25 picks row 2.
                    ballAnimation.drawRow(item.baseline / (item.top / constants[7]), item.x / constants[1] - GameState.cameraX, item.y / constants[1] - GameState.cameraY, constants[0], constants[6], graphics);
                }
                break;
            }
            case 3:
                for(index = constants[0]; index < this.count; ++index) {
                    Region item;
                    // Particles with depth 0 are never drawn, though update still moves them.
                    if((item = (Region)this.items.elementAt(index)).bottom > 0) {
                        GameState.refreshView();
                        // Creates the shared scroller on first use so its offsetX can be read.
                        if(PagedScroller.instance == null) {
                            PagedScroller.instance = new PagedScroller();
                        }

                        // Parallax offset from the scroller's offsetX, weighted by depth as in
                        // update, minus cameraX to reach screen space.
                        int x = PagedScroller.instance.offsetX * (constants[8] - item.bottom) * constants[4] / constants[13] - GameState.cameraX;
                        // Depth selects the strip row, so each depth value draws its own image.
                        shotAnimation.drawRow(item.bottom, x + item.x / constants[1], item.y / constants[1] - GameState.cameraY, constants[8], constants[0], graphics);
                    }
                }
        }

    }

    private static int[] constants;

    private static String imagePath2;

    private static String imagePath;

    private static String stringPool;
}
