/*
 * Animated sprite at a fixed position whose kind decides both how its frame counter advances and
 * which World image strip it is drawn from. advance changes only tick and frame, and draw reads
 * frame to pick the source region, so frame is the only state the two share. Kind 0 and the kinds
 * held in consts[1] to consts[5] are handled; any other kind neither advances nor draws.
 */
package game14;

public final class Sprite {
    private int posX, posY, kind;
    /**
     * These field initializers read consts, which the static block has filled by the time any
     * instance is built.
     */
    public int frame = consts[0];
    private int tick = consts[0];
    // Packed numeric constants.
    private static String constData;
    // Numeric constants unpacked from constData when the class loads.
    private static int[] consts;
    // Always equal to itself, so the guard checks below never run their body.
    private static int guard;

    static {
        initStrings();
        initConsts();
    }

    public Sprite(int x, int y, int kind) {
        this.posX = x;
        this.posY = y;
        this.kind = kind;
    }

    public final void advance() {
        if (guard != guard) {
            int value = guard;
        }
        // For kind consts[1] and kinds consts[2] to consts[5], tick steps by consts[1] and frame
        // steps only when tick is a multiple of consts[2]. With a step of 1 and a divisor of 3,
        // frame would rise on ticks 3, 6 and 9.
        if (kind == consts[1]) {
            tick += consts[1];
            if (tick % consts[2] == 0) {
                frame += consts[1];
            }
        } else if (kind == 0) {
            // Kind 0 advances frame on every call; frame has no upper bound in this method.
            frame += consts[1];
        } else if (kind == consts[2] || kind == consts[3] || kind == consts[4]
                || kind == consts[5]) {
            tick += consts[1];
            if (tick % consts[2] == 0) {
                frame += consts[1];
            }
        }
    }

    public final void draw(Painter painter) {
        if (guard != guard) {
            int value = guard;
        }
        // Each image is a vertical strip of frames, so the source y is frame times the frame
        // height and the source x stays at consts[0].
        if (kind == 0) {
            int sy = frame * consts[3];
            painter.drawRegion(World.imageIdle, consts[0], sy, consts[3], consts[3],
                    consts[0], posX, posY, consts[0]);
        } else if (kind == consts[1]) {
            int sy = frame * consts[6];
            painter.drawRegion(World.imageWalk, consts[0], sy, consts[6], consts[6],
                    consts[0], posX, posY, consts[7]);
        } else if (kind == consts[2]) {
            // Kinds consts[2] to consts[5] draw offset from the sprite position by consts[6]
            // across and consts[4] down.
            int ax = posX + consts[6];
            int ay = posY + consts[4];
            // Here each frame is consts[9] wide and consts[8] tall, and frames are stepped by the
            // height.
            painter.drawRegion(World.imageAttack, consts[0], frame * consts[8],
                    consts[9], consts[8], consts[0], ax, ay, consts[6]);
        } else if (kind == consts[3]) {
            int ax = posX + consts[6];
            int ay = posY + consts[4];
            // Shifting left by consts[3] multiplies frame by 2 to that power; a shift of 4, for
            // example, steps 16 pixels per frame.
            painter.drawRegion(World.imageCast, consts[0], frame << consts[3],
                    consts[10], consts[10], consts[0], ax, ay, consts[6]);
        } else if (kind == consts[4]) {
            int ax = posX + consts[6];
            int ay = posY + consts[4];
            painter.drawRegion(World.imageHit, consts[0], frame << consts[3],
                    consts[10], consts[10], consts[0], ax, ay, consts[6]);
        } else if (kind == consts[5]) {
            int ax = posX + consts[6];
            int ay = posY + consts[4];
            // The death strip uses square frames of consts[9] and steps by that same size.
            painter.drawRegion(World.imageDeath, consts[0], frame * consts[9],
                    consts[9], consts[9], consts[0], ax, ay, consts[6]);
        }
    }

    // Decodes a packed string; returns "" when its trailing 16-bit checksum does not match.
    private static String decode(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The final two bytes of data hold the big-endian checksum and are not part of the
        // payload.
        int length = data.length - 2;
        byte[] out = new byte[length];
        byte[] key = {};

        for (int i = 0; i < length; i++) {
            int mixed = ((data[i] & 0xff) ^ ((i * 13) & 0xff)
                    ^ ((key[(i * 7 + 3) & 0xf] & 0xff)))
                    - (key[i & 0xf] & 0xff);
            out[i] = (byte) (mixed & 0xff);
        }

        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Each step multiplies by 31, adds the next byte and keeps the low 16 bits, which is
            // the value compared against the trailing bytes.
            checksum = (checksum * 31 + (out[i] & 0xff)) & 0xffff;
        }

        int expected = ((data[length] & 0xff) << 8)
                | (data[length + 1] & 0xff);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(out, 0, length, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }

    // Packs every four chars of constData into one int.
    private static void initConsts() {
        if (guard != guard) {
            int value = guard;
        }
        String packed = constData;
        // Integer division drops any chars beyond a multiple of four.
        int count = packed.length() / 4;
        consts = new int[count];
        for (int i = 0; i < count; i++) {
            consts[i] = (packed.charAt(i * 4) << 24)
                    | (packed.charAt(i * 4 + 1) << 16)
                    | (packed.charAt(i * 4 + 2) << 8)
                    | (packed.charAt(i * 4 + 3));
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        // Filled in the static block before initConsts reads it.
        constData = decode(new byte[]{});
    }

}
