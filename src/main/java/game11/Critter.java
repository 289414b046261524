/*
 * Drives one of two kinds of moving effect, chosen by the constructor used: a single sprite that
 * rises from its spawn point and then homes in on an Actor target, or a cloud of points that drift
 * upward while swaying inside a band around a start column. update moves everything once per call
 * and takes the critter out of World.actors when it is finished. draw renders the current points
 * with one of two alternating frames. Every tuning number comes from the static int table, which
 * class initialization fills before any constructor or method can run.
 */
package game11;

public final class Critter {
    private int startX;
    private int startY;
    private int mode;
    /**
     * Actor chased in homing mode; a null target makes update remove the critter on its next call.
     */
    private Actor target;
    private int phase;
    private int posX;
    private int posY;
    /**
     * Per-point x, y and sway direction for cloud mode; only the two-argument constructor
     * allocates them, so they stay null in homing mode.
     */
    private int[] xs;
    private int[] ys;
    private int[] dirs;
    private int timer;

    private static String tableSource;
    private static int[] table;

    public Critter(int x, int y, Actor target) {
        this.posX = x;
        this.posY = y;
        this.startX = x;
        // The rise target sits above the spawn point by a random TrigTable.nextInt amount plus a
        // fixed offset, because update raises the critter by lowering posY until it is no longer
        // greater than startY.
        this.startY = y - (TrigTable.nextInt(table[0]) + table[1]);
        this.phase = table[2];
        this.mode = table[2];
        this.target = target;
    }

    public Critter(int x, int y) {
        this.phase = table[2];
        this.mode = table[3];
        this.startX = x;
        this.startY = y;
        this.xs = new int[table[4]];
        this.ys = new int[table[4]];
        this.dirs = new int[table[4]];
        this.timer = table[5];
        // Each point starts at a random x within table[1] of the spawn column and a fixed height
        // above it; points whose index is a multiple of table[3] start with direction table[2],
        // the rest with table[8].
        for (int i = table[6]; i < this.xs.length; i++) {
            this.xs[i] = TrigTable.nextRange(x - table[1], x + table[1]);
            this.ys[i] = y - table[7];
            this.dirs[i] = (i % table[3] == 0) ? table[2] : table[8];
        }
    }

    public final void update() {
        if (this.mode == table[2]) {
            if (this.target == null) {
                World.actors.removeElement(this);
                return;
            }

            if (this.phase == table[2]) {
                // Rise to the start height, then switch to homing in on the target
                if (this.posY > this.startY) {
                    this.posY -= table[3];
                    // Sideways wobble follows frameCounter modulo table[9], so the horizontal
                    // shift repeats on a fixed frame cycle.
                    this.posX += table[2] - GameCanvas.frameCounter % table[9];
                } else {
                    this.phase = table[3];
                }
                // Refilled on every rising frame, so the homing countdown always starts from
                // table[10] when the phase changes.
                this.timer = table[10];
            } else {
                this.timer -= table[2];
                // Closes a fraction of the remaining gap each frame, dividing by table[12] when
                // either axis is already close and by table[7] otherwise; integer division
                // truncates, so with a divisor of 4 a gap of 40 moves 10 but a gap of 3 moves 0.
                if (TrigTable.abs(this.target.posX - this.posX) < table[11] || TrigTable.abs(this.target.posY - this.posY) < table[11]) {
                    this.posX += (this.target.posX - this.posX) / table[12];
                    this.posY += (this.target.posY - this.posY) / table[12];
                } else {
                    this.posX += (this.target.posX - this.posX) / table[7];
                    this.posY += (this.target.posY - this.posY) / table[7];
                }
                // Once the countdown runs out, the critter pins itself to the target, raised by
                // target.chunkX divided by table[3], until timer drops below table[13]; before
                // that, it is removed early when both axes are within table[7].
                if (this.timer < 0) {
                    this.posX = this.target.posX;
                    this.posY = this.target.posY - this.target.chunkX / table[3];
                    if (this.timer < table[13]) {
                        World.actors.removeElement(this);
                        return;
                    }
                } else if (TrigTable.abs(this.target.posX - this.posX) < table[7] && TrigTable.abs(this.target.posY - this.posY) < table[7]) {
                    World.actors.removeElement(this);
                    return;
                }
            }
            return;
        }
        if (this.mode == table[3]) {
            for (int i = table[6]; i < this.xs.length; i++) {
                // Climb speed cycles with frameCounter modulo table[4] instead of staying
                // constant.
                this.ys[i] -= GameCanvas.frameCounter % table[4];
                if (this.dirs[i] == table[8]) {
                    this.xs[i] -= table[2];
                } else {
                    this.xs[i] += table[2];
                }
                // Touching either edge of the band startX ± table[1] flips the direction sign, so
                // points bounce inside it.
                if (this.xs[i] <= this.startX - table[1] || this.xs[i] >= this.startX + table[1]) {
                    this.dirs[i] = -this.dirs[i];
                }
                // As soon as any point passes above y = 0, the whole critter leaves World.actors.
                if (this.ys[i] < 0) {
                    World.actors.removeElement(this);
                }
            }
        }
    }

    // Packs every four chars of the source string into one int
    private static void initTable() {
        int count = tableSource.length() / 4;
        table = new int[count];
        for (int i = 0; i < count; i++) {
            // Chars combine big-endian; char codes 0, 0, 1, 2 give 258, and leftover chars when
            // the length is not a multiple of four are dropped.
            table[i] = (tableSource.charAt(i * 4) << 24)
                    | (tableSource.charAt(i * 4 + 1) << 16)
                    | (tableSource.charAt(i * 4 + 2) << 8)
                    | tableSource.charAt(i * 4 + 3);
        }
    }

    public final void draw(ScaledGraphics g) {
        if (this.mode == table[2]) {
            // Both modes switch between frames table[14] and table[15] on frameCounter modulo
            // table[4], so all points animate in step.
            if (GameCanvas.frameCounter % table[4] > table[3]) {
                SpriteCache2.drawFrame(g, table[14], this.posX, this.posY, table[6], table[9]);
            } else {
                SpriteCache2.drawFrame(g, table[15], this.posX, this.posY, table[6], table[9]);
            }
            return;
        }
        for (int i = table[6]; i < this.xs.length; i++) {
            if (GameCanvas.frameCounter % table[4] > table[3]) {
                SpriteCache2.drawFrame(g, table[14], this.xs[i], this.ys[i], table[6], table[9]);
            } else {
                SpriteCache2.drawFrame(g, table[15], this.xs[i], this.ys[i], table[6], table[9]);
            }
        }
    }

    static {
        // initSource must run first because initTable reads tableSource.
        initSource();
        initTable();
    }

    private static void initSource() {
        tableSource = decodeString(new byte[] {});
    }

    // Decodes the payload and checks it against the trailing two-byte checksum
    private static String decodeString(byte[] encoded) {
        // The last two input bytes hold the checksum, so only the rest is decoded; each payload
        // byte is XORed with (i * 13) & 0xFF and with one key byte, then has another key byte
        // subtracted, wrapping to 0..255.
        int payloadLength = encoded.length - 2;
        byte[] decoded = new byte[payloadLength];
        byte[] key = new byte[] {};

        for (int i = 0; i < payloadLength; i++) {
            int decodedByte = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF);
            decodedByte ^= key[(i * 7 + 3) & 15] & 0xFF;
            decodedByte -= key[i & 15] & 0xFF;
            decoded[i] = (byte) (decodedByte & 0xFF);
        }

        // Rolling base-31 hash kept to 16 bits: bytes 1 then 2 give 1, then 33. A mismatch with
        // the big-endian trailer returns an empty string instead of throwing.
        int checksum = 0;
        for (int i = 0; i < payloadLength; i++) {
            checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 65535;
        }

        int expected = ((encoded[payloadLength] & 0xFF) << 8) | (encoded[payloadLength + 1] & 0xFF);
        if (checksum != expected) {
            return "";
        }

        try {
            return new String(decoded, 0, payloadLength, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }
}
