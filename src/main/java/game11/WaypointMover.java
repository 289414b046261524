package game11;

public class WaypointMover extends BaseTask {
    public int target;
    
    public void setTarget(int t) {
        super.reset();
        this.mapId = MapInfo.mapId;
        this.zoneId = MapInfo.zoneId;
        this.target = t;
    }
    
    @Override
    protected void tick() {
        if (shouldStop(Actor.getInstance())) {
            stop(this.intTable[0] != 0);
        } else if (Actor.autoReturn && (MapInfo.mapId != this.mapId || MapInfo.zoneId != this.zoneId)) {
            travelTo(this.mapId, this.zoneId, this.intTable[1], this.intTable[1]);
        } else {
            goToWaypoint(this.target);
        }
    }
    
    @Override
    public String toString() {
        String label = this.labelPrefix;
        StringBuilder builder = new StringBuilder(label);
        if (this.target == this.intTable[0]) {
            label = this.labelSelected;
        } else {
            label = this.labelOther;
        }
        return builder.append(label).append(")").toString();
    }
    
    // --- String obfuscation ---
    private static String intTableSource;
    private static String labelPrefix;
    private static String labelSelected;
    private static String labelOther;
    
    // --- Integer tables ---
    private static int[] intTable;
    
    // --- Anti-tamper ---
    private static int opaqueGuard;
    
    // --- Lifecycle ---
    static {
        initStrings();
        initIntTable();
    }
    
    private static void initStrings() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        byte[] enc = new byte[]{};
        labelPrefix = decodeString(enc);
        enc = new byte[]{};
        labelSelected = decodeString(enc);
        enc = new byte[13];
        enc[0] = 114;
        enc[1] = -22;
        enc[2] = -21;
        enc[3] = -44;
        enc[4] = 117;
        enc[5] = 52;
        enc[6] = 61;
        enc[7] = -44;
        enc[9] = 89;
        enc[10] = 44;
        enc[11] = 96;
        enc[12] = 41;
        labelOther = decodeString(enc);
        enc = new byte[]{};
        intTableSource = decodeString(enc);
    }
    
    private static void initIntTable() {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        String src = intTableSource;
        int count = src.length() / 4;
        intTable = new int[count];
        for (int i = 0; i < count; ++i) {
            intTable[i] = (src.charAt(i * 4) << 24
                | src.charAt(i * 4 + 1) << 16
                | src.charAt(i * 4 + 2) << 8
                | src.charAt(i * 4 + 3));
        }
    }
    
    private static String decodeString(byte[] enc) {
        if (opaqueGuard != opaqueGuard) {
            int _opaque = opaqueGuard;
        }
        int len = enc.length - 2;
        byte[] out = new byte[len];
        byte[] k = new byte[16]; // placeholder key bytes
        byte[] key = k;
        for (int i = 0; i < len; ++i) {
            int v = (enc[i] & 255) ^ (i * 13 & 255);
            v ^= key[(i * 7 + 3) & 15] & 255;
            v -= key[i & 15] & 255;
            out[i] = (byte)(v & 255);
        }
        int cs = 0;
        for (int j = 0; j < len; ++j) {
            cs = cs * 31 + (out[j] & 255) & 65535;
        }
        if (cs != ((enc[len] & 255) << 8 | enc[len + 1] & 255)) {
            return "";
        }
        try {
            return new String(out, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
