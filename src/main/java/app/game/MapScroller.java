/*
 * Moves a viewpoint toward whatever the unit is carrying, or else toward its target2, and draws a
 * direction-dependent sprite frame at that point. Once the point arrives or a cooldown runs out,
 * it hands control back to the unit. The static initializer decodes numberText, unpacks it into
 * numbers, then builds stepTable, speedTable and zoneTable from entries of numbers. update
 * advances viewX and viewY each tick and may call reset, while draw only reads them.
 */
package app.game;

public final class MapScroller {
    private static String numberText;
    private static int[] numbers;
    private static int guard;

    static {
        initStrings();
        initNumbers();
        // Every table slot takes both its index and its value from numbers, so an index at or past
        // the array length throws during class initialization.
        byte[] _h = new byte[numbers[11]];
        _h[numbers[0]] = (byte)numbers[0];
        _h[numbers[9]] = (byte)numbers[9];
        _h[numbers[5]] = (byte)numbers[5];
        _h[numbers[3]] = (byte)numbers[9];
        _h[numbers[1]] = (byte)numbers[0];
        _h[numbers[6]] = (byte)numbers[9];
        _h[numbers[12]] = (byte)numbers[5];
        _h[numbers[13]] = (byte)numbers[9];
        _h[numbers[14]] = (byte)numbers[0];
        _h[numbers[15]] = (byte)numbers[9];
        _h[numbers[16]] = (byte)numbers[5];
        _h[numbers[17]] = (byte)numbers[9];
        _h[numbers[18]] = (byte)numbers[0];
        _h[numbers[19]] = (byte)numbers[9];
        _h[numbers[20]] = (byte)numbers[5];
        _h[numbers[8]] = (byte)numbers[9];
        _h[numbers[10]] = (byte)numbers[0];
        _h[numbers[21]] = (byte)numbers[9];
        _h[numbers[22]] = (byte)numbers[5];
        _h[numbers[23]] = (byte)numbers[9];
        _h[numbers[24]] = (byte)numbers[0];
        _h[numbers[25]] = (byte)numbers[9];
        _h[numbers[26]] = (byte)numbers[5];
        _h[numbers[27]] = (byte)numbers[9];
        _h[numbers[28]] = (byte)numbers[0];
        stepTable = _h;
        // draw reads speedTable as a run of angle boundaries, where entries i and i+numbers[9]
        // bracket the range that selects frame i. stepTable maps a frame to an index into
        // target.values, and zoneTable gives the fifth drawFrame argument.
        int[] _ph = new int[numbers[22]];
        _ph[numbers[0]] = numbers[0];
        _ph[numbers[9]] = numbers[8];
        _ph[numbers[5]] = numbers[29];
        _ph[numbers[3]] = numbers[30];
        _ph[numbers[1]] = numbers[31];
        _ph[numbers[6]] = numbers[32];
        _ph[numbers[12]] = numbers[33];
        _ph[numbers[13]] = numbers[34];
        _ph[numbers[14]] = numbers[35];
        _ph[numbers[15]] = numbers[36];
        _ph[numbers[16]] = numbers[37];
        _ph[numbers[17]] = numbers[38];
        _ph[numbers[18]] = numbers[39];
        _ph[numbers[19]] = numbers[40];
        _ph[numbers[20]] = numbers[41];
        _ph[numbers[8]] = numbers[42];
        _ph[numbers[10]] = numbers[43];
        _ph[numbers[21]] = numbers[44];
        speedTable = _ph;
        int[] _nh = new int[numbers[10]];
        _nh[numbers[0]] = numbers[0];
        _nh[numbers[9]] = numbers[0];
        _nh[numbers[5]] = numbers[0];
        _nh[numbers[3]] = numbers[13];
        _nh[numbers[1]] = numbers[12];
        _nh[numbers[6]] = numbers[12];
        _nh[numbers[12]] = numbers[12];
        _nh[numbers[13]] = numbers[5];
        _nh[numbers[14]] = numbers[5];
        _nh[numbers[15]] = numbers[3];
        _nh[numbers[16]] = numbers[3];
        _nh[numbers[17]] = numbers[1];
        _nh[numbers[18]] = numbers[6];
        _nh[numbers[19]] = numbers[6];
        _nh[numbers[20]] = numbers[6];
        _nh[numbers[8]] = numbers[9];
        zoneTable = _nh;
    }

    // Decodes an obfuscated UTF-8 string; returns "" when the trailing checksum does not match.
    private static String decodeText(byte[] data) {
        if (guard != guard) {
            int guardValue = guard;
        }
        int len = data.length - 2;
        byte[] out = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            out[i] = (byte)(((data[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0x0F] & 0xFF))  - (key[i & 0x0F] & 0xFF) & 0xFF);
        }
        int hash = 0;
        for (int i = 0; i < len; i++) {
            hash = (hash * 31 + (out[i] & 0xFF)) & 0xFFFF;
        }
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if (hash != expected) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    // Unpacks four chars per int into the constant pool.
    private static void initNumbers() {
        if (guard != guard) {
            int guardValue = guard;
        }
        String s = numberText;
        int n = s.length() / 4;
        numbers = new int[n];
        for (int i = 0; i < n; i++) {
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (guard != guard) {
            int guardValue = guard;
        }
        numberText = decodeText(new byte[] {});
    }

    private Unit view;
    public int viewX;
    public int viewY;
    private int velocityX;
    private int velocityY;
    private int velocityXDelta;
    private int velocityYDelta;
    private int targetX;
    private int targetY;
    private Settings2 target = null;
    /**
     * The cooldown starts at numbers[0] and is lowered only while positive; update resets when it
     * equals 0 exactly.
     */
    public int cooldown = numbers[0];
    private static int[] speedTable;
    private static byte[] stepTable;
    private static int[] zoneTable;

    public MapScroller(Unit view, Settings2 target) {
        this.view = view;
        this.target = target;
    }

    public final void draw(ScaledGraphics g) {
        if (guard != guard) {
            int guardValue = guard;
        }
        int dx = targetX - viewX;
        int dy = targetY - viewY;
        // dy is negated so that a target with a smaller y than the view gives a positive vertical
        // argument.
        int angle = TrigTable.angleOf(dx, -dy);
        int frame = numbers[0];
        // The loop stops short of the end because each step compares entry i with entry
        // i+numbers[9]. If no pair brackets the angle, frame keeps numbers[0].
        for (int i = numbers[0]; i < speedTable.length - numbers[9]; i++) {
            if (angle >= speedTable[i] && angle <= speedTable[i + numbers[9]]) {
                // A bracket at or after index numbers[10] falls back to frame numbers[0] instead
                // of its own index.
                frame = (i < numbers[10]) ? i : numbers[0];
                break;
            }
        }
        try {
            // Any exception from the table lookup or the drawing, such as a null target, is caught
            // and dropped, so that call draws nothing.
            SpriteSheet2.drawFrame(g, target.values[stepTable[frame]], viewX, viewY, zoneTable[frame], numbers[3]);
        } catch (Exception e) {
        }
    }

    // Eases the view toward the target; resets once the view is inside the target's box or the cooldown runs out.
    public final void update() {
        if (guard != guard) {
            int guardValue = guard;
        }
        // With neither a carried object nor a target2 there is nothing to follow, and the else
        // branch resets at once.
        if (view.carried != null || view.target2 != null) {
            if (view.carried != null) {
                targetX = view.carried.centerX;
                // The aim point's y is raised by velocityY for a carried object, or by bodyHeight
                // for target2, divided by numbers[1].
                targetY = view.carried.centerY - view.carried.velocityY / numbers[1];
            } else if (view.target2 != null) {
                targetX = view.target2.posX;
                targetY = view.target2.posY - view.target2.bodyHeight / numbers[1];
            }
            int dx = targetX - viewX;
            int dy = targetY - viewY;
            int speedShift;
            // The shift is chosen from the signed sum dx+dy: below numbers[2] it uses numbers[3],
            // below numbers[4] it uses numbers[5], and otherwise numbers[1]. A larger shift moves
            // the view less per tick.
            if ((dx + dy) < numbers[2]) {
                speedShift = numbers[3];
            } else if ((dx + dy) < numbers[4]) {
                speedShift = numbers[5];
            } else {
                speedShift = numbers[1];
            }
            if (viewX != targetX) {
                // Offsets strictly between numbers[7] and numbers[6] snap straight to the target
                // instead of easing.
                if (dx > 0 && dx < numbers[6]) {
                    viewX = targetX;
                } else if (dx < 0 && dx > numbers[7]) {
                    viewX = targetX;
                } else {
                    // The offset, shifted left by numbers[5], accumulates in velocityX, and only
                    // velocityX >> speedShift moves the view. For example, a velocityX of 40 with
                    // a speedShift of 4 moves it by 2.
                    velocityXDelta = (targetX - viewX) << numbers[5];
                    velocityX += velocityXDelta;
                    viewX += velocityX >> speedShift;
                    // After the move, velocityX is masked with numbers[8], so only those bits
                    // carry into the next tick.
                    velocityX &= numbers[8];
                }
            }
            if (viewY != targetY) {
                if (dy > 0 && dy < numbers[6]) {
                    viewY = targetY;
                } else if (dy < 0 && dy > numbers[7]) {
                    viewY = targetY;
                } else {
                    velocityYDelta = (targetY - viewY) << numbers[5];
                    velocityY += velocityYDelta;
                    viewY += velocityY >> speedShift;
                    velocityY &= numbers[8];
                }
            }
            // The arrival box is centered on the target. Its extents are stepX and velocityY for a
            // carried object, or idleTime and bodyHeight for target2, each divided by numbers[1].
            int left = numbers[0];
            int top = numbers[0];
            int right = numbers[0];
            int bottom = numbers[0];
            if (view.carried != null) {
                left = targetX - view.carried.stepX / numbers[1];
                right = targetX + view.carried.stepX / numbers[1];
                top = targetY - view.carried.velocityY / numbers[1];
                bottom = targetY + view.carried.velocityY / numbers[1];
            } else if (view.target2 != null) {
                left = targetX - view.target2.idleTime / numbers[1];
                right = targetX + view.target2.idleTime / numbers[1];
                top = targetY - view.target2.bodyHeight / numbers[1];
                bottom = targetY + view.target2.bodyHeight / numbers[1];
            }
            if (cooldown > 0) {
                cooldown -= numbers[9];
            }
            // A reset happens when the cooldown is exactly 0 or when the view is inside the box on
            // both axes, edges included.
            if (cooldown == 0 || !(viewX < left || viewX > right || viewY < top || viewY > bottom)) {
                reset();
            }
        } else {
            reset();
        }
    }

    private void reset() {
        if (guard != guard) {
            int guardValue = guard;
        }
        // Clears the unit's sprite and sets all motion fields and both view coordinates to
        // numbers[0] before the unit plans its next orders. Only player units also get
        // updateTarget.
        view.sprite = null;
        velocityX = velocityY = velocityXDelta = velocityYDelta = targetX = targetY = viewX = viewY = numbers[0];
        view.planOrders();
        if (view.isPlayer) {
            view.updateTarget();
        }
    }
}
