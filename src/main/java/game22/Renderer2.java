/*
 * Plays a FrameTable's frames as a screen effect, either at a fixed point or following a Unit.
 * Each of the four spawn methods builds an instance and adds it to the shared Effect.effects list.
 * draw places the current frame entry relative to the anchor point. update advances the frames and
 * removes the effect when its deadline or pass count runs out, or when its owner has left
 * Game.activeUnits; all constants come from an int table unpacked when the class loads.
 */
package game22;

public final class Renderer2
extends Effect {
    private Unit owner;
    private int offsetX;
    private int offsetY;
    private static String numberPoolData;
    private FrameTable template;
    private int frameIndex;
    /**
     * draw multiplies each entry's dx by this value, so its sign mirrors the horizontal offsets.
     * Only spawnAtPosition sets anything other than the default numbers[0].
     */
    private int direction = numbers[0];
    /**
     * Remaining passes through the frame table, used only by effects without a deadline.
     */
    private short livesLeft = (short) numbers[1];
    /**
     * Zero means no deadline. Any non-zero value switches update to time-based expiry instead of
     * counting passes.
     */
    private long expiresAt = 0L;
    private static int[] numbers;
    static {
        initStrings();
        initNumberPool();
    }

    public static void spawnFixedAt(int templateIndex, int x, int y, int lives) {
        Renderer2 renderer = new Renderer2();
        renderer.template = Game.frameTables[templateIndex];
        renderer.offsetX = x;
        renderer.offsetY = y;
        renderer.livesLeft = (short)lives;
        Effect.effects.addElement(renderer);
    }

    public static void spawnOnActor(int templateIndex, Unit owner, int delay) {
        Renderer2 renderer = new Renderer2();
        renderer.template = Game.frameTables[templateIndex];
        renderer.owner = owner;
        // delay is scaled by numbers[2] and added to the current time. livesLeft keeps its default
        // because the deadline alone decides removal.
        renderer.expiresAt = System.currentTimeMillis() + (long)(delay * numbers[2]);
        Effect.effects.addElement(renderer);
    }

    public static void spawnFollowingActor(int templateIndex, Unit owner, int lives) {
        Renderer2 renderer = new Renderer2();
        renderer.template = Game.frameTables[templateIndex];
        renderer.owner = owner;
        renderer.livesLeft = (short)lives;
        Effect.effects.addElement(renderer);
    }

    public static void spawnAtPosition(int templateIndex, int x, int y, int lives, byte direction) {
        Renderer2 renderer = new Renderer2();
        renderer.template = Game.frameTables[templateIndex];
        renderer.offsetX = x;
        renderer.offsetY = y;
        renderer.livesLeft = (short)lives;
        renderer.direction = direction;
        Effect.effects.addElement(renderer);
    }

    @Override
    public final void draw(ScaledGraphics g) {
        // An owned effect copies its owner's position on every draw, so it follows the unit;
        // otherwise offsetX and offsetY stay where they were spawned.
        if (this.owner != null) {
            this.offsetX = this.owner.posX;
            this.offsetY = this.owner.posY;
        }
        int screenX = this.offsetX + this.template.entries[this.frameIndex].dx * this.direction;
        int screenY = this.offsetY + this.template.entries[this.frameIndex].dy;
        // A frame whose anchor point falls outside the screen is not drawn, but update still
        // advances it.
        if (GameScreen.isInside(screenX, screenY)) {
            // The flag passed to drawFrame depends on whether direction still equals its default,
            // numbers[0].
            SpriteSheet.drawFrame(g, this.template.entries[this.frameIndex].frame, screenX, screenY, this.direction == numbers[0] ? numbers[1] : numbers[3], numbers[4]);
        }
    }

    @Override
    public final void update() {
        // Timed effects loop their frames from numbers[1] until the deadline passes. Counted
        // effects stop once livesLeft passes have been played.
        if (this.expiresAt != 0L) {
            this.frameIndex += numbers[0];
            if (this.frameIndex >= this.template.entries.length) {
                this.frameIndex = numbers[1];
            }
            if (System.currentTimeMillis() - this.expiresAt > 0L) {
                // Effects whose template count equals numbers[5] set GameScreen.flashing from
                // numbers[1] as they are removed.
                if (this.template.count == numbers[5]) {
                    GameScreen.flashing = numbers[1] != 0;
                }
                Effect.effects.removeElement(this);
            }
        } else {
            this.frameIndex += numbers[0];
            if (this.frameIndex >= this.template.entries.length) {
                // One full pass is complete, so livesLeft drops by numbers[0]. With a step of 1, a
                // lives value of 3 plays the sequence three times before removal.
                this.livesLeft = (short)(this.livesLeft - numbers[0]);
                if (this.livesLeft <= 0) {
                    if (this.template.count == numbers[5]) {
                        GameScreen.flashing = numbers[1] != 0;
                    }
                    Effect.effects.removeElement(this);
                } else {
                    this.frameIndex = numbers[1];
                }
            }
        }
        // This runs only on frames where frameCounter is a multiple of numbers[6]. An owned effect
        // is then dropped if its owner is neither the unit from Unit.getInstance() nor in
        // Game.activeUnits.
        if (GameScreen.frameCounter % numbers[6] == 0 && this.owner != null && this.owner != Unit.getInstance() && !Game.activeUnits.contains(this.owner)) {
            Effect.effects.removeElement(this);
        }
    }

    // Decodes an obfuscated string; returns an empty string when the checksum does not match.
    private static String decodeString(byte[] array) {
        // The last two bytes are a big-endian checksum over the decoded bytes, so the output is
        // two bytes shorter than the input.
        int length = array.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((array[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 15] & 0xFF) - (key[i & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < length; ++i) {
            checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((array[length] & 0xFF) << 8 | array[length + 1] & 0xFF)) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        numberPoolData = decodeString(new byte[]{});
    }

    // Packs every four characters of the pool string into one int.
    private static void initNumberPool() {
        String data = numberPoolData;
        // Characters after the last full group of four are dropped; each group becomes one int,
        // with its first character in the top byte.
        int count = data.length() / 4;
        numbers = new int[count];
        for (int i = 0; i < count; ++i) {
            numbers[i] = data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3);
        }
    }
}
