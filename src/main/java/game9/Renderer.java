/*
 * Animated effect that plays the layers of a Skin from Game.skins, either at a fixed point or
 * following a Creature. Four static factories build an instance and add it to the inherited
 * effects list. update advances one layer per call and removes the effect when its millisecond
 * deadline passes or its loop count runs out. draw places the current layer relative to the anchor
 * and scales the layer's x offset by direction. Constants come from a table decoded in the static
 * block, which must run before any instance is built.
 */
package game9;

public final class Renderer extends EffectBase {

    private int offsetX;
    private int offsetY;
    private Skin template;
    private int frameIndex;
    private int direction;
    /**
     * When set, the position is taken from this creature on every draw, overwriting offsetX and
     * offsetY.
     */
    private Creature target;
    /**
     * Remaining passes through the layers, counted only for effects without an expiry time.
     */
    private short framesLeft;
    /**
     * Zero means the effect is counted by framesLeft; nonzero is a wall-clock deadline in
     * milliseconds.
     */
    private long expireTime;
    private static int unusedFlag;
    private static int[] numTable;
    private static String decodedTable;

    // Decodes an embedded string; returns "" when the trailing checksum does not match
   private static String decodeString(byte[] encoded) {
        if (unusedFlag != unusedFlag) unusedFlag ^= encoded.length;
        int length = encoded.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int index = 0; index < length; index++) {
            decoded[index] = (byte)((encoded[index] & 0xFF ^ (index * 13) & 0xFF ^ key[(index * 7 + 3) & 0xF] & 0xFF) - (key[index & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int checkIndex = 0; checkIndex < length; checkIndex++) {
            checksum = checksum * 31 + (decoded[checkIndex] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((encoded[length] & 0xFF) << 8 | encoded[length + 1] & 0xFF)) return "";
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


    private static void initDecodedTable() {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        decodedTable = decodeString(new byte[]{});

    }

    // Every four characters of the decoded table form one int constant
    private static void initNumTable() {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        final String source = decodedTable;
        final int count = source.length() / 4;
        numTable = new int[count];
        for (int index = 0; index < count; index++) {
            numTable[index] = (source.charAt(index * 4) << 24) | (source.charAt(index * 4 + 1) << 16) | (source.charAt(index * 4 + 2) << 8) | (source.charAt(index * 4 + 3));
        }
    }

    /**
     * Reads numTable, so the static block must have built it first.
     */
    public Renderer() {
        direction = numTable[0]; framesLeft = (short) numTable[1]; expireTime = 0L;
    }

    @Override
    public final void draw(ScaledGraphics context) {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        if (target != null) {
            offsetX = target.posX;
            offsetY = target.posY;
        }
        // With offsetX 100, a layer offset of 5 and direction -1, the layer is drawn at x 95,
        // mirrored around the anchor.
        int drawX = offsetX + template.layers[frameIndex].offsetX * direction;
        int drawY = offsetY + template.layers[frameIndex].offsetY;
        if (MainCanvas.isInsideScreen(drawX, drawY)) {
            // The transform argument is numTable[1] for the default direction and numTable[3] for
            // any other.
            SpriteBank.drawFrame(context, template.layers[frameIndex].imageIndex, drawX, drawY, direction == numTable[0] ? numTable[1] : numTable[3], numTable[4]);
        }
    }

    @Override
    public final void update() {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        // Timed effects loop the layers until the deadline passes. Counted effects lose one from
        // framesLeft per completed pass and are removed at zero or below.
        if (expireTime != 0L) {
            frameIndex += numTable[0];
            if (frameIndex >= template.layers.length) {
                frameIndex = numTable[1];
            }
            if (System.currentTimeMillis() - expireTime > 0L) {
                // On removal, a template whose count equals numTable[5] also sets
                // MainCanvas.lowMemory.
                if (template.count == numTable[5]) MainCanvas.lowMemory = numTable[1] != 0;
                effects.removeElement(this);
            }
        } else {
            frameIndex += numTable[0];
            if (frameIndex >= template.layers.length) {
                framesLeft = (short) (framesLeft - numTable[0]);
                if (framesLeft <= 0) {
                    if (template.count == numTable[5]) MainCanvas.lowMemory = numTable[1] != 0;
                    effects.removeElement(this);
                } else {
                    frameIndex = numTable[1];
                }
            }
        }
        if (MainCanvas.frameCounter % numTable[6] == 0) {
            // Every numTable[6]-th frame, a followed creature that is neither the one from
            // Creature.getInstance() nor listed in Game.activeCreatures ends the effect.
            if (target != null && target != Creature.getInstance() && !Game.activeCreatures.contains(target)) {
                effects.removeElement(this);
            }
        }
    }

    /**
     * The deadline is now plus duration*numTable[2] milliseconds. direction and framesLeft keep
     * the constructor's values.
     */
    public static void spawnTimed(int skinId, Creature creature, int duration) {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        Renderer r;
        (r = new Renderer()).template = Game.skins[skinId];
        r.target = creature;
        r.expireTime = System.currentTimeMillis() + (long)(duration * numTable[2]);
        effects.addElement(r);
    }

    /**
     * The only factory that sets direction; the others keep numTable[0].
     */
    public static void spawnAtOffset(int skinId, int x, int y, int framesLeft, byte dir) {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        Renderer r;
        (r = new Renderer()).template = Game.skins[skinId];
        r.offsetX = x;
        r.offsetY = y;
        r.framesLeft = (short)framesLeft;
        r.direction = dir;
        effects.addElement(r);
    }

    public static void spawnOnTarget(int skinId, Creature creature, int framesLeft) {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        Renderer r;
        (r = new Renderer()).template = Game.skins[skinId];
        r.target = creature;
        r.framesLeft = (short)framesLeft;
        effects.addElement(r);
    }

    public static void spawnAtPosition(int skinId, int x, int y, int framesLeft) {
        if (unusedFlag != unusedFlag) { int copy = unusedFlag; }
        Renderer r;
        (r = new Renderer()).template = Game.skins[skinId];
        r.offsetX = x;
        r.offsetY = y;
        r.framesLeft = (short)framesLeft;
        effects.addElement(r);
    }

    static {
        // decodedTable must be filled before initNumTable reads it.
        initDecodedTable();
        initNumTable();
    }
}
