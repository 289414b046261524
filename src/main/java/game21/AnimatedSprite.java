/*
 * Plays one sprite-sheet animation at a fixed spot. The constructor sets the frame and tick
 * counter from a constant table. advanceFrame moves the frame on every call for kind 0, and only
 * on certain tick counts for the other animated kinds. draw picks one of six World sheets by kind
 * and draws the slice for the current frame. The static initializer must fill the table before any
 * instance is built, since all of these methods read it.
 */
package game21;

public final class AnimatedSprite {
    public int frame;
    private int ticks;
    private int kind;
    private int x, y;
    /**
     * Ints unpacked from encodedText; every kind code, step, size and offset used below comes from
     * this table by index.
     */
    private static int[] constants;
    private static String encodedText;
    static { initStatic(); initConstants(); }
    private static void initStatic() {
        encodedText = decodeString(new byte[]{});
    }
    // Packs each group of four chars into one int.
    private static void initConstants() {
        // Leftover chars past a multiple of four are dropped, e.g. ten chars give two ints.
        int[] c = new int[encodedText.length() / 4];
        for (int i = 0; i < c.length; i++)
            c[i] = encodedText.charAt(i*4) << 24 | encodedText.charAt(i*4+1) << 16 | encodedText.charAt(i*4+2) << 8 | encodedText.charAt(i*4+3);
        constants = c;
    }
    // Decodes a string whose last two bytes hold a checksum; returns "" if it does not match.
    private static String decodeString(byte[] s) {
        int L = s.length - 2; byte[] j = new byte[L]; byte[] k = {};
        for (int i = 0; i < L; i++) j[i] = (byte)(((s[i] & 255) ^ (i * 13 & 255) ^ (k[i * 7 + 3 & 15] & 255)) - (k[i & 15] & 255) & 255);
        // Rolling hash with multiplier 31, kept to 16 bits, then compared with the last two bytes
        // read high byte first.
        int h = 0; for (int i = 0; i < L; i++) h = (h * 31 + (j[i] & 255)) & 65535;
        if (h != ((s[L] & 255) << 8 | s[L+1] & 255)) return ""; try { return new String(j, 0, L, "UTF-8"); } catch (Exception ex) { return ""; }
    }
    public AnimatedSprite(int px, int py, int t) {
        frame = constants[0]; ticks = constants[0]; x = px; y = py; kind = t;
    }
    public final void advanceFrame() {
        // For this kind the tick count rises each call, and the frame steps only when ticks is a
        // multiple of constants[2].
        if (kind == constants[1]) { ticks += constants[1]; if (ticks % constants[2] == 0) frame += constants[1]; }
        else if (kind == 0) { frame += constants[1]; }
        else if (kind == constants[2] || kind == constants[3] || kind == constants[4] || kind == constants[5]) {
            ticks += constants[1]; if (ticks % constants[2] == 0) frame += constants[1];
        }
    }
    public final void draw(ScaledGraphics g) {
        // The source offset grows with frame, so each step shows the next slice of the sheet;
        // kinds matching no branch draw nothing.
        if (kind == 0) g.drawScaledRegion(World.flashSheet, constants[0], frame * constants[3], constants[3], constants[3], constants[0], x, y, constants[0]);
        else if (kind == constants[1]) g.drawScaledRegion(World.burstSheet, constants[0], frame * constants[6], constants[6], constants[6], constants[0], x, y, constants[7]);
        else if (kind == constants[2]) g.drawScaledRegion(World.puffSheet, constants[0], frame * constants[8], constants[9], constants[8], constants[0], x + constants[6], y + constants[4], constants[6]);
        else if (kind == constants[3]) g.drawScaledRegion(World.sparkSheet, constants[0], frame << constants[3], constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        else if (kind == constants[4]) g.drawScaledRegion(World.smokeSheet, constants[0], frame << constants[3], constants[10], constants[10], constants[0], x + constants[6], y + constants[4], constants[6]);
        else if (kind == constants[5]) g.drawScaledRegion(World.dustSheet, constants[0], frame * constants[9], constants[9], constants[9], constants[0], x + constants[6], y + constants[4], constants[6]);
    }
}
