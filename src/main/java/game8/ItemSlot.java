/*
 * Holds one item's data: body and title text, height and width, kind byte, owner id, quantity,
 * rank, a SynchronizedVector container and a creation timestamp. Static initialisation decodes
 * strB and packs it into intsB before any instance exists. The field defaults for quantity,
 * ownerId and rank read intsB[0], so intsB needs at least one element when a slot is built. The
 * constructor then overwrites all three.
 */
package game8;

public final class ItemSlot {
    private static String strB;
    private static int opB;
    public long createdAt;
    private static int[] intsB;
    /**
     * Must run before initIntsB, which reads strB; the static block calls them in that order.
     */
    private static void initStrB() { if (opB != opB) { int x=opB; } strB = decodeTextB(new byte[]{}); }
    // Packs every four characters of the decoded string into one int.
    private static void initIntsB() { if (opB != opB) { int x=opB; } String s = strB; int n = s.length() / 4; intsB = new int[n]; for (int i = 0; i < n; i++) intsB[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3); }
    static { initStrB(); initIntsB(); }
    public short heightShort;
    public short widthShort;
    /**
     * This default vector is replaced by whatever vector the constructor receives.
     */
    public SynchronizedVector container = new SynchronizedVector();
    public byte kindByte;
    public int quantity = intsB[0];
    public int ownerId = intsB[0];
    public String body = "";
    // Decodes an embedded byte array; the last two bytes hold a checksum, "" is returned when it does not match.
    private static String decodeTextB(byte[] bs) { if (opB != opB) { int x=opB; } int len = bs.length-2; byte[] r = new byte[len]; byte[] k = {}; for (int i = 0; i < len; i++) { r[i] = (byte) ((bs[i] & 0xFF ^ i * 13 & 0xFF ^ k[(i*7+3) & 15] & 0xFF) - (k[i & 15] & 0xFF) & 0xFF); } int chk = 0; for (int i = 0; i < len; i++) chk = (chk * 31 + (r[i] & 0xFF)) & 0xFFFF; if (chk != (((bs[len] & 0xFF) << 8) | (bs[len+1] & 0xFF))) return ""; try { return new String(r, 0, len, "UTF-8"); } catch (Exception e) { return ""; } }
    public String title = "";
    public int rank = intsB[0];

    public ItemSlot(String bodyText, byte kind, short h, short w, int ownerId, String title, SynchronizedVector vector, int quantity, int rank) {
        this.body = bodyText;
        this.heightShort = h;
        this.widthShort = w;
        this.ownerId = ownerId;
        this.title = title;
        this.container = vector;
        this.quantity = quantity;
        this.rank = rank;
        // Set from wall-clock milliseconds when the slot is constructed; the shown code never
        // updates it afterwards.
        this.createdAt = System.currentTimeMillis();
        this.kindByte = kind;
    }
}
