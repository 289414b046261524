/*
 * Animates a short-lived effect kept in Session.effects, in one of two modes chosen by the
 * constructor. In the single-sprite mode it first steps toward originY, then each update closes
 * part of the gap to its target Unit. It removes itself when the target is null, when it gets
 * close, or when its timer falls below keys[13]. In the group mode it slides several sprites back
 * and forth within keys[1] of originX while their y values drop. Both modes draw by alternating
 * two frames on Clock.tick, and every constant comes from the keys table built in the static
 * initializer.
 */
package game17;

public final class Pet
{
    private int posX;
    private int posY;
    private int originX;
    private int originY;
    /**
     * xs, lifetimes and directions are parallel arrays used only in the group mode, all of length
     * keys[4]; lifetimes also serves as each sprite's drawn y coordinate.
     */
    private int[] xs;
    private int[] lifetimes;
    private int[] directions;
    private int state;
    private int timer;
    private Unit target;
    private int mode;
    private static int[] keys;
    private static String encodedKeys;
    private static int guard;

    static { initEncodedKeys();
    // Must follow initEncodedKeys, since it unpacks the string that call stores, and both finish
    // before any constructor reads keys.
    initKeys(); }


    public Pet(int startX, int startY, Unit target) {
        this.posX = startX;
        this.posY = startY;
        this.originX = startX;
        // The stopping height is offset from startY by a random amount plus keys[1], so pets built
        // at the same point stop climbing at different heights.
        this.originY = startY - (FixedTrig.randomBelow(keys[0]) + keys[1]);
        state = keys[2];
        mode = keys[2];
        this.target = target;
    }

    public Pet(int originX, int originY) {
        state = keys[2];
        mode = keys[3];
        this.originX = originX;
        this.originY = originY;
        xs = new int[keys[4]];
        lifetimes = new int[keys[4]];
        directions = new int[keys[4]];
        timer = keys[5];
        // Each sprite starts at a random x within keys[1] of originX and at y originY - keys[7];
        // every keys[3]-th index starts with direction keys[2], the rest with keys[8].
        for (int i = keys[6]; i < xs.length; i++) {
            xs[i] = FixedTrig.randomRange(originX - keys[1], originX + keys[1]);
            lifetimes[i] = originY - keys[7];
            directions[i] = (i % keys[3] == 0) ? keys[2] : keys[8];
        }
    }

    public final void update() {

        if (guard != guard) { int copy = guard; }

        if (mode == keys[2]) {
            // Returning here keeps the code below from reading a null target.
            if (target == null) {
                Session.effects.removeElement(this);
                return;
            }
            if (state == keys[2]) {

                // posY steps by keys[3] until it reaches originY, with a sideways wobble from
                // Clock.tick; the timer is reset on every update of this phase, so the countdown
                // only starts once homing begins.
                if (posY > originY) {
                    posY -= keys[3];
                    posX += keys[2] - Clock.tick % keys[9];
                } else {
                    state = keys[3];
                }
                timer = keys[10];
            } else {
                timer -= keys[2];
                // The divisor is chosen per update: keys[12] when either axis gap is under
                // keys[11], else keys[7]. Integer division moves part of the remaining gap, e.g. a
                // gap of 40 with divisor 4 moves 10 and leaves 30, while a gap smaller than the
                // divisor moves nothing.
                if (FixedTrig.abs(target.posX - posX) < keys[11] ||
                    FixedTrig.abs(target.posY - posY) < keys[11]) {
                    posX += (target.posX - posX) / keys[12];
                    posY += (target.posY - posY) / keys[12];
                } else {
                    posX += (target.posX - posX) / keys[7];
                    posY += (target.posY - posY) / keys[7];
                }

                if (timer < 0) {
                    // After the timeout the pet sits on the target, raised by target.health /
                    // keys[3], until the timer drops below keys[13].
                    posX = target.posX;
                    posY = target.posY - target.health / keys[3];
                    if (timer < keys[13]) {
                        Session.effects.removeElement(this);
                        return;
                    }
                } else if (FixedTrig.abs(target.posX - posX) < keys[7] &&
                          FixedTrig.abs(target.posY - posY) < keys[7]) {
                    // Before the timeout, coming within keys[7] on both axes ends the effect.
                    Session.effects.removeElement(this);
                    return;
                }
            }
        } else if (mode == keys[3]) {
            for (int i = keys[6]; i < xs.length; i++) {
                // The drop per update depends on Clock.tick, so the group's speed varies from
                // frame to frame.
                lifetimes[i] -= Clock.tick % keys[4];
                if (directions[i] == keys[8]) {
                    xs[i] -= keys[2];
                } else {
                    xs[i] += keys[2];
                }
                if (xs[i] <= originX - keys[1] || xs[i] >= originX + keys[1]) {
                    // Reaching either bound negates the stored direction so the sprite turns back
                    // on later updates.
                    directions[i] = -directions[i];
                }
                if (lifetimes[i] < 0) {

                    // Once any single sprite's y goes negative the whole group leaves
                    // Session.effects; the loop still finishes this update.
                    Session.effects.removeElement(this);
                }
            }
        }
    }

    // Unpacks four chars of the decoded string into each int.
    private static void initKeys() {

        if (guard != guard) { int copy = guard; }
        String s = encodedKeys;
        // Each group of four chars packs big-endian, e.g. chars 0,0,1,2 give 258; chars after the
        // last full group are dropped.
        int n = s.length() / 4;
        keys = new int[n];
        for (int i = 0; i < n; i++) {
            keys[i] = (s.charAt(i*4) << 24)
                    | (s.charAt(i*4+1) << 16)
                    | (s.charAt(i*4+2) << 8)
                    | s.charAt(i*4+3);
        }
    }


    public final void draw(ScaledGraphics g) {

        if (guard != guard) { int copy = guard; }
        if (mode == keys[2]) {
            // Every sprite uses the same tick test, so all of them switch frames together.
            if (Clock.tick % keys[4] > keys[3]) {
                TileSprites.drawFrame(g, keys[14], posX, posY, keys[6], keys[9]);
            } else {
                TileSprites.drawFrame(g, keys[15], posX, posY, keys[6], keys[9]);
            }
        } else {
            for (int i = keys[6]; i < xs.length; i++) {
                if (Clock.tick % keys[4] > keys[3]) {
                    TileSprites.drawFrame(g, keys[14], xs[i], lifetimes[i], keys[6], keys[9]);
                } else {
                    TileSprites.drawFrame(g, keys[15], xs[i], lifetimes[i], keys[6], keys[9]);
                }
            }
        }
    }
    private static void initEncodedKeys() {

        if (guard != guard) { int copy = guard; }
        encodedKeys = decodeString(new byte[]{
            });
    }

    // Decodes the bytes and returns "" when the trailing 16-bit checksum does not match.
    private static String decodeString(byte[] e) {
        if (guard != guard) { int copy = guard; }
        // The last two bytes hold the checksum, so only the first L bytes are payload.
        int L = e.length - 2;
        byte[] buf = new byte[L];


        byte[] xors = new byte[]{
            };


        for (int i = 0; i < L; i++) {
            // Each byte is undone by XOR with i*13 and one table entry, then by subtracting
            // another entry, all modulo 256.
            buf[i] = (byte)(
                ((e[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (xors[(i * 7 + 3) & 0x0F] & 0xFF)) - (xors[i & 0x0F] & 0xFF)
                & 0xFF
            );
        }


        int ck = 0;
        for (int i = 0; i < L; i++) {
            // Rolling hash mod 65536: payload bytes 1 then 2 give 1, then 1*31+2 = 33.
            ck = (ck * 31 + (buf[i] & 0xFF)) & 0xFFFF;
        }

        int cv = ((e[L] & 0xFF) << 8) | (e[L+1] & 0xFF);
        if (ck != cv) return "";

        try {
            return new String(buf, 0, L, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    }


}
