/*
 * Plays an animation from World.animationTable as an entity in GameObject.entities, either
 * following a Player or fixed at a point. Each spawn method builds one instance and registers it.
 * update advances the frame and removes the effect after a number of loops, after a wall-clock
 * deadline, or once its target player has left. draw places the current layer relative to the
 * anchor and can mirror it by direction.
 */
package game21;

public final class Sfx
extends GameObject {
    /**
     * When set, draw copies this player's position into the anchor every frame.
     */
    private Player target;
    private int frameIndex;
    /**
     * Passes remaining in loop mode; ignored when expireTime is non-zero.
     */
    private short loopsLeft;
    /**
     * Multiplies each layer's dx, so it mirrors offsets horizontally, and it also picks the flip
     * argument in draw.
     */
    private int direction;
    /**
     * Zero selects loop-count mode; otherwise this is the millisecond time after which the effect
     * is removed.
     */
    private long expireTime;
    private FrameGroup animation;
    private int offsetY;
    private int offsetX;

    public Sfx() {
        this.direction = constants[0];
        this.loopsLeft = (short)constants[1];
        this.expireTime = 0L;
        this.target = null;
        this.animation = null;
        this.offsetX = 0;
        this.offsetY = 0;
        this.frameIndex = 0;
    }

    public static void spawnOnTarget(int animationId, Player player, int loops) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Sfx sfx = new Sfx();
        sfx.animation = World.animationTable[animationId];
        sfx.target = player;
        sfx.loopsLeft = (short)loops;
        GameObject.entities.addElement(sfx);
    }

    public static void spawnAt(int animationId, int x, int y, int loops) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Sfx sfx = new Sfx();
        sfx.animation = World.animationTable[animationId];
        sfx.offsetX = x;
        sfx.offsetY = y;
        sfx.loopsLeft = (short)loops;
        GameObject.entities.addElement(sfx);
    }

    /**
     * duration is scaled to milliseconds by constants[2]; the product is computed as an int and
     * then widened to long.
     */
    public static void spawnTimed(int animationId, Player player, int duration) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Sfx sfx = new Sfx();
        sfx.animation = World.animationTable[animationId];
        sfx.target = player;
        sfx.expireTime = System.currentTimeMillis() + (long)(duration * constants[2]);
        GameObject.entities.addElement(sfx);
    }

    public static void spawnAtOffset(int animationId, int x, int y, int loops, byte dir) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        Sfx sfx = new Sfx();
        sfx.animation = World.animationTable[animationId];
        sfx.offsetX = x;
        sfx.offsetY = y;
        sfx.loopsLeft = (short)loops;
        sfx.direction = dir;
        GameObject.entities.addElement(sfx);
    }

    @Override
    public final void update() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        // In timed mode the frames cycle with no limit until the deadline passes.
        if (this.expireTime != 0L) {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.layers.length) {
                this.frameIndex = constants[1];
            }
            if (System.currentTimeMillis() - this.expireTime > 0L) {
                // If the animation's count equals constants[5], removing the effect also resets
                // Screen.shaking.
                if (this.animation.count == constants[5]) {
                    Screen.shaking = constants[1] != 0;
                }
                GameObject.entities.removeElement(this);
            }
        } else {
            this.frameIndex += constants[0];
            if (this.frameIndex >= this.animation.layers.length) {
                // In loop mode each pass through the layers uses up loopsLeft, and the effect is
                // removed once it reaches zero or less.
                this.loopsLeft -= constants[0];
                if (this.loopsLeft <= 0) {
                    if (this.animation.count == constants[5]) {
                        Screen.shaking = constants[1] != 0;
                    }
                    GameObject.entities.removeElement(this);
                } else {
                    this.frameIndex = constants[1];
                }
            }
        }
        // Every constants[6]-th screen frame, an effect tied to a player other than the local one
        // who is no longer in World.activePlayers is removed. This stops effects from outliving
        // the player they follow.
        if (Screen.frameCounter % constants[6] == 0 && this.target != null && this.target != Player.getInstance() && !World.activePlayers.contains(this.target)) {
            GameObject.entities.removeElement(this);
        }
    }

    /**
     * The drawn frame is skipped when its point lies outside Screen.inPlayArea; direction picks
     * the flip argument passed to drawFrame.
     */
    @Override
    public final void draw(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        if (this.target != null) {
            this.offsetX = this.target.posX;
            this.offsetY = this.target.posY;
        }
        int drawX = this.offsetX + this.animation.layers[this.frameIndex].dx * this.direction;
        int drawY = this.offsetY + this.animation.layers[this.frameIndex].dy;
        if (Screen.inPlayArea(drawX, drawY)) {
            SpriteSheet2.drawFrame(g, this.animation.layers[this.frameIndex].frame, drawX, drawY, this.direction == constants[0] ? constants[1] : constants[3], constants[4]);
        }
    }

    private static int[] constants;
    private static String initText;
    private static int opaqueFlag = 0;
    private static void initStrings() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        initText = decodeText(new byte[]{});
        return;
    }

    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        String initText = Sfx.initText;
        int init_length = initText.length();
        int constants_length = init_length / 4;
        constants = new int[constants_length];
        for (int i = 0; i < constants_length; i++) {
            constants[i] = (initText.charAt(i * 4) << 24 | initText.charAt(i * 4 + 1) << 16 | initText.charAt(i * 4 + 2) << 8 | initText.charAt(i * 4 + 3));
        }
    }

    static {
        Sfx.initStrings();
        Sfx.initConstants();
    }

    /**
     * Uses the same checksum-guarded decoding as Settings: the last two bytes are the expected
     * 16-bit hash, and "" is returned on a mismatch or a decoding error.
     */
    private static String decodeText(byte[] encoded) {
        if (opaqueFlag != opaqueFlag) {
            int unused = opaqueFlag;
        }
        int encodedLength = encoded.length;
        int payloadLength = encodedLength - 2;

        byte[] payload = new byte[payloadLength];
        byte[] keyBytes = {};

        for (int i = 0; i < payloadLength; i++) {
            int step1 = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int step2 = step1 ^ (keyBytes[(i * 7 + 3) & 0x0F] & 0xFF);
            int step3 = (step2 - (keyBytes[i & 0x0F] & 0xFF)) & 0xFF;
            payload[i] = (byte) step3;
        }

        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (payload[i] & 0xFF)) & 0xFFFF;
        }

        int expected = ((encoded[encodedLength - 2] & 0xFF) << 8) |
                (encoded[encodedLength - 1] & 0xFF);

        if (checksum != expected) {
            return "";
        }

        try {
            return new String(payload, 0, payload.length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
