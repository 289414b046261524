/*
 * Builds a static int table when the class loads, by decoding a byte array, checking its checksum
 * and packing the characters four to an int. The constructor maps a type code of 0 to 6 to one
 * table entry as the widget's kind, and stores size, label, priority and enabled flag.
 */
package app.game;

/**
 * Widget metadata.
 */
public final class WidgetSpec {

    private static int guard = 0;
    /**
     * Written by loadTable and read by unpackTable, so the static block must call them in that
     * order.
     */
    private static String encodedTable;
    private static int[] kindTable;
    private static void loadTable() {
        if (guard != guard) { int unused = guard; }
        encodedTable = decode(new byte[]{});
    }

    // Packs every four characters of the decoded string into one int.
    private static void unpackTable() {
        if (guard != guard) { int unused = guard; }
        // Characters past the last full group of four are dropped, so 10 characters give n=2;
        // 'A','B','C','D' pack to 0x41424344.
        int n=encodedTable.length()/4; kindTable=new int[n]; for(int i=0;i<n;i++) kindTable[i]=(encodedTable.charAt(i*4)<<24)|(encodedTable.charAt(i*4+1)<<16)|(encodedTable.charAt(i*4+2)<<8)|encodedTable.charAt(i*4+3); }

    // The last two bytes of the input hold a checksum of the decoded bytes.
    private static String decode(byte[] d) {
        if (guard != guard) { int unused = guard; }
        // The final two bytes are the checksum, so they are not decoded.
        int len=d.length-2;
        byte[] out=new byte[len];
        byte[] k={}; // cipher key
        // Each byte is XORed with (i*13)&0xFF and a key byte, has another key byte subtracted, and
        // is wrapped to 0..255.
        for(int i=0;i<len;i++) out[i]=(byte)((((d[i]&0xFF)^((i*13)&0xFF)^(k[(i*7+3)&0xF]&0xFF))-(k[i&0xF]&0xFF))&0xFF);
        // A rolling hash, h*31 plus each byte, kept to 16 bits.
        int h=0; for(int i=0;i<len;i++) h=(h*31+(out[i]&0xFF))&0xFFFF;
        int expected=(((d[len]&0xFF)<<8)|(d[len+1]&0xFF));
        if(h!=expected) return "";
        try { return new String(out,0,len,"UTF-8"); } catch(Exception x) { return ""; }
    }

    static { loadTable(); unpackTable(); }

    public WidgetSpec(int type, int x, int y, String label, int id, boolean state) {
        // A type code outside 0 to 6 leaves kind at its default of 0.
        switch(type) {
            case 1: this.kind = kindTable[1]; break;
            case 0: this.kind = kindTable[0]; break;
            case 2: this.kind = kindTable[2]; break;
            case 3: this.kind = kindTable[3]; break;
            case 4: this.kind = kindTable[4]; break;
            case 5: this.kind = kindTable[5]; break;
            case 6: this.kind = kindTable[6]; break;
        }
        this.width = x;
        this.height = y;
        this.label = label;
        this.priority = id;
        this.enabled = state;
    }

    /** Widget display label. */
    public String label;

    public int kind;
    public int depth;
    public int priority;
    /** Enabled flag. */
    public boolean enabled;
    public int width;
    public int height;
}
