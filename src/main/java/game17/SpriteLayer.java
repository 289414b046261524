/*
 * Keeps a list of Offset sprites of one kind, either the fish kind (3) or the bubble kind (1). The
 * constructor scatters them, update moves them, and render draws them through ImageStrip sheets
 * shared across layers. Positions are stored multiplied by constants[1] and divided back before
 * being compared with Session.scrollX/scrollY and Clock.width/height, so sprites wrap or respawn
 * relative to the scrolled view. Both images load once in the static block. Each strip is built by
 * the first layer of its kind and reused by later layers.
 */
package game17;

import javax.microedition.lcdui.Image;

public final class SpriteLayer extends EffectBase {
    // Constructor
    public SpriteLayer(byte type, boolean flag, int count) {
        spriteList = new SyncVector();
        kind = type;
        spriteCount = count;
        switch (kind) {
            case 3:
                // Built only once; every later fish layer reuses this strip.
                if (fishStrip == null) fishStrip = new ImageStrip(fishImage, constants[3], constants[3]);
                break;
            case 1:
                // The bubble kind ignores the caller's count and uses constants[1] both for
                // spriteCount and for the loop bound below.
                spriteCount = count = constants[1];
                if (bubbleStrip == null) bubbleStrip = new ImageStrip(bubbleImage, constants[2], constants[1]);
                break;
        }
        // Each sprite starts on a random grid-aligned spot: randomBelow picks a cell index across
        // the widened view divided by constants[3], multiplying back by constants[3] snaps it to
        // the grid, and the result, offset from the scroll position, is scaled by constants[1].
        for (int i = constants[0]; i < count; i++) {
            Offset entity = new Offset((Session.scrollX - constants[4] + FixedTrig.randomBelow((Clock.width + constants[5]) / constants[3])
                    * constants[3])
                    * constants[1],
                    (Session.scrollY - constants[4] + FixedTrig.randomBelow(Clock.height / constants[3]) * constants[3])
                            * constants[1]);
            // Depth range depends on kind: a kind equal to constants[6] draws from
            // randomBelow(constants[6]), any other kind from randomBelow(constants[7]).
            if (type == constants[6])
                entity.maxDepth = FixedTrig.randomBelow(constants[6]);
            else
                entity.maxDepth = FixedTrig.randomBelow(constants[7]);
            // originRow is a base plus a random value shifted left by constants[8]; stride then
            // starts as randomBelow(originRow), giving each sprite its own animation phase.
            entity.originRow = constants[2] + (FixedTrig.randomBelow(constants[6]) << constants[8]);
            entity.limit = FixedTrig.randomRange(constants[9], constants[10]);
            entity.stride = FixedTrig.randomBelow(entity.originRow);
            spriteList.addElement(entity);
        }
    }

    private static Image fishImage;

    private static ImageStrip fishStrip;

    private static Image bubbleImage;

    private static ImageStrip bubbleStrip;

    private static String fishPath;

    private static String bubblePath;

    private static int[] constants;

    private static String packed;

    private static int guard;

    static {
        initStrings();
        initConstants();
        new Scroller();
        // The images load after initStrings, because fishPath and bubblePath are decoded there.
        fishImage = Clock.loadImage(fishPath);
        bubbleImage = Clock.loadImage(bubblePath);
    }

    private static void initConstants() {
        if (guard != 0) return;
        String s = packed;
        constants = new int[s.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            constants[i] = (s.charAt(i * 4) << 24)
                    | (s.charAt(i * 4 + 1) << 16)
                    | (s.charAt(i * 4 + 2) << 8)
                    | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != 0) return;
        byte[] encData = { };
        fishPath = decode(encData);
        byte[] encData1 = { };
        bubblePath = decode(encData1);
        byte[] encData2 = { (byte) 0x39, (byte) 0x1A, (byte) 0x8C, (byte) 0xC4, (byte) 0x7F, (byte) 0xC2, (byte) 0x89, (byte) 0x3F, (byte) 0x0A, (byte) 0x7C, (byte) 0x0A, (byte) 0x27, (byte) 0x66, (byte) 0x45, (byte) 0x1E, (byte) 0x19, (byte) 0xE9, (byte) 0xCA, (byte) 0x7C, (byte) 0x00, (byte) 0x4F, (byte) 0x92, (byte) 0xD9, (byte) 0x2D, (byte) 0x5A, (byte) 0x4C, (byte) 0xDA, (byte) 0xE0, (byte) 0x96, (byte) 0x95, (byte) 0x2E, (byte) 0x48, (byte) 0x99, (byte) 0xBA, (byte) 0x2C, (byte) 0x22, (byte) 0xDA, (byte) 0x3D, (byte) 0x6C, (byte) 0x54, (byte) 0xA9, (byte) 0xDD, (byte) 0x6F, (byte) 0xD4, (byte) 0xC6, (byte) 0xA5, (byte) 0xFE, (byte) 0xBD, (byte) 0x0E, (byte) 0xA9, (byte) 0xDF, (byte) 0x35, (byte) 0xAA, (byte) 0x6D, (byte) 0xA1, (byte) 0xA5, (byte) 0xBA, (byte) 0xEC, (byte) 0xBF, (byte) 0xCF, (byte) 0xF6, (byte) 0xF5, (byte) 0x8E, (byte) 0x74, (byte) 0x79, (byte) 0x5A, (byte) 0xCC, (byte) 0x9C, (byte) 0x3F, (byte) 0x02, (byte) 0x49, (byte) 0x93, (byte) 0x1D, (byte) 0x84 };
        packed = decode(encData2);
    }

    private static String decode(byte[] c) {
        if (guard != 0) return null;
        byte[] st = { };
        int len = c.length - 2;
        byte[] d = new byte[len];
        int ofs = 0, chk = 0;
        for (int i = 0; i < len; i++) {
            int v = (c[i] & 0xFF) ^ ((i * 0xD) & 0xFF) ^ (st[(ofs + i * 7 + 3) & 0xF] & 0xFF);
            d[i] = (byte) (v - (st[(ofs + i) & 0xF] & 0xFF));
            chk = (chk * 31 + (d[i] & 0xFF)) & 0xFFFF;
        }
        if (chk != ((c[len] & 0xFF) << 8 | (c[len + 1] & 0xFF))) return "";
        try { return new String(d, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Instance fields
    private int spriteCount = constants[0];

    private SyncVector spriteList;

    private byte kind = (byte) constants[0];

    // Private helper
    private void resetSprite(Offset e) {
            if (guard != 0) return;
        // Respawns a sprite on a new random grid-aligned spot. Unlike the constructor, the row
        // uses Clock.offsetY instead of constants[4]. limit, originRow and stride keep their
        // values.
        e.col = (Session.scrollX - constants[4] + FixedTrig.randomBelow((Clock.width + constants[5]) / constants[3]) * constants[3])
                * constants[1];
        e.row = (Session.scrollY - Clock.offsetY + FixedTrig.randomBelow(Clock.height / constants[3]) * constants[3]) * constants[1];
        if (kind == constants[6])
            e.maxDepth = FixedTrig.randomBelow(constants[6]);
        else
            e.maxDepth = FixedTrig.randomBelow(constants[7]);
    }

    // Core logic
    @Override
    public final void update() {
            if (guard != 0) return;
        switch (kind) {
            case 3:
                for (int i = constants[0]; i < spriteCount; i++) {
                    Offset e = (Offset) spriteList.elementAt(i);//Sprite at index
                    // Fish drift each tick by an amount that grows with maxDepth: row by (maxDepth
                    // + constants[10]) * constants[3], and col by that sum shifted left by
                    // constants[10].
                    e.row = e.row + (e.maxDepth + constants[10]) * constants[3];
                    e.col = e.col + ((e.maxDepth + constants[10]) << constants[10]);
                    // Respawn once the unscaled row passes the bottom of the view. The bottom is
                    // raised by (constants[6] - maxDepth) * constants[15], so each depth leaves at
                    // a different height.
                    if (e.row / constants[1] > Session.scrollY + Clock.height - (constants[6] - e.maxDepth) * constants[15]) resetSprite(e);
                    // Parallax offset: scrollX is weighted by (constants[8] - maxDepth), so depth
                    // changes how far a fish shifts with the view. render builds the same form
                    // from Scroller.shared.displayB.
                    int ofs = (Session.scrollX * (constants[8] - e.maxDepth) * constants[4]) / constants[13];
                    // Horizontal wraparound: a fish that leaves either side by more than
                    // constants[1] is moved by the view width plus constants[4] to the other side
                    // instead of being respawned.
                    if (e.col / constants[1] + ofs < Session.scrollX - constants[1]) e.col = e.col + (Clock.width + constants[4]) * constants[1];
                    if (e.col / constants[1] + ofs > Session.scrollX + Clock.width + constants[1]) e.col = e.col - (Clock.width + constants[4])
                            * constants[1];
                }
                break;
            case 1:
                for (int i = constants[0]; i < spriteCount; i++) {
                    Offset e = (Offset) spriteList.elementAt(i);
                    // Bubbles move a fixed constants[1] in row and constants[1] * limit in col
                    // each tick. stride advances by constants[10] and wraps to constants[0] on
                    // reaching originRow, and render turns it into a frame index.
                    e.row = e.row + constants[1];
                    e.col = e.col + constants[1] * e.limit;
                    e.stride = e.stride + constants[10];
                    if (e.stride >= e.originRow) e.stride = constants[0];
                    // A bubble is recycled when it drops below its depth-adjusted bottom or moves
                    // past Clock.margin on either side.
                    if (e.row / constants[1] > Session.scrollY + Clock.height - (constants[6] - e.maxDepth) * constants[5]
                        || e.col / constants[1] < Session.scrollX - Clock.margin
                        || e.col / constants[1] > Session.scrollX + Clock.width + Clock.margin) {
                        // Only sprites whose unscaled row exceeds constants[14] hand a new Offset
                        // to a BridgeAdapter, with scroll offsets added to the unscaled position.
                        // The reset below runs in either case.
                        if (e.row / constants[1] > constants[14]) {
                            int cx = e.col / constants[1] + Session.scrollX;
                            int cy = e.row / constants[1] + Session.scrollY;
                            Offset spawned = new Offset(cx, cy);
                            spawned.originRow = constants[12];
                            FixedTrig.randomBelow(constants[7]);
                            new BridgeAdapter(this, spawned, cx, cy);
                        }
                        resetSprite(e);
                    }
                }
                break;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
            if (guard != 0) return;
        // Undo any earlier translation so sprite coordinates are absolute. Then clip from row
        // constants[11], with the height extended by constants[12].
        g.translate(-g.getTranslatedX(), -g.getTranslatedY());
        g.setClip(constants[0], constants[11], Clock.width, constants[12] + Clock.height);
        switch (kind) {
            case 3:
                for (int i = constants[0]; i < spriteCount; i++) {
                    Offset e = (Offset) spriteList.elementAt(i);
                    // Fish with maxDepth zero or below are skipped and not drawn.
                    if (e.maxDepth <= 0) continue;
                    Session.refresh();
                    // Create the shared Scroller on first use so that displayB can be read.
                    if (Scroller.shared == null) Scroller.shared = new Scroller();
                    int ofs = (Scroller.shared.displayB * (constants[8] - e.maxDepth) * constants[4]) / constants[13] - Session.scrollX;
                    fishStrip.drawRow(e.maxDepth, ofs + e.col / constants[1], e.row / constants[1] - Session.scrollY, constants[8],
                        constants[0], g);
                }
                break;
            case 1:
                for (int i = constants[0]; i < spriteCount; i++) {
                    Offset e = (Offset) spriteList.elementAt(i);
                    // Frame index is stride divided by originRow / constants[7]. If originRow were
                    // 40 and constants[7] were 4, each bucket spans 10, so a stride of 25 draws
                    // frame 2.
                    bubbleStrip.drawRow(e.stride / (e.originRow / constants[7]), e.col / constants[1] - Session.scrollX,
                            e.row / constants[1] - Session.scrollY, constants[0], constants[6], g);
                }
                break;
        }
    }
}
