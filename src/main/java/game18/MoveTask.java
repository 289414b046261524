package game18;

public class MoveTask extends BaseTask {
    public int index;
    private static int opaqueValue;
    private static String openLabel, zeroLabel, indexLabel, constantsData;
    private static int[] constants;
    static {
        initStrings();
        initConstants();
    }

    public void setIndex(int idx) {
        int junk = 0; if (junk != opaqueValue) junk = opaqueValue;
        super.reset();
        this.mapId = MapState.currentMapId;
        this.zoneId = MapState.currentZoneId;
        this.index = idx;
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decryptString(byte[] data) {
        int junk = 0; if (junk != opaqueValue) junk = opaqueValue;
        int length = data.length - 2;
        byte[] result = new byte[length];
        byte[] key = new byte[16];
        for (int i = 0; i < length; i++) {
            int a = data[i] & 0xFF;
            a = a ^ (i * 13 & 0xFF);
            a = a ^ (key[(i * 7 + 3) & 0xF] & 0xFF);
            int b = key[i & 0xF] & 0xFF;
            result[i] = (byte)(a - b & 0xFF);
        }
        int cs = 0;
        for (int i = 0; i < length; i++) cs = (cs * 31 + (result[i] & 0xFF)) & 0xFFFF;
        int stored = ((data[length] & 0xFF) << 8) | (data[length + 1] & 0xFF);
        if (cs != stored) return "";
        try { return new String(result, 0, length, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        int junk = 0; if (junk != opaqueValue) junk = opaqueValue;
        openLabel = decryptString(new byte[]{});
        zeroLabel = decryptString(new byte[]{});
        indexLabel = decryptString(new byte[]{0x72, (byte)0xea, (byte)0xeb, (byte)0xd4, 0x75, 0x34, 0x3d, (byte)0xd4, 0x00, 0x59, 0x2c, 0x60, 0x29});
        constantsData = decryptString(new byte[]{});
    }

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        int junk = 0; if (junk != opaqueValue) junk = opaqueValue;
        String d = constantsData;
        int n = d.length() / 4;
        constants = new int[n];
        for (int i = 0; i < n; i++)
            constants[i] = (d.charAt(i*4)<<24) | (d.charAt(i*4+1)<<16) | (d.charAt(i*4+2)<<8) | d.charAt(i*4+3);
    }

    @Override
    public String toString() {
        int junk = 0; if (junk != opaqueValue) junk = opaqueValue;
        return new StringBuilder(openLabel).append(index == constants[0] ? zeroLabel : indexLabel).append(")").toString();
    }

    @Override
    protected void execute() {
        int junk = 0; if (junk != opaqueValue) junk = opaqueValue;
        if (this.isBlocked(Unit.getInstance())) {
            this.stop(constants[0] != 0);
            return;
        }
        if (Unit.returnToMap && (MapState.currentMapId != this.mapId || MapState.currentZoneId != this.zoneId)) {
            this.travelTo(this.mapId, this.zoneId, constants[1], constants[1]);
            return;
        }
        this.performStep(this.index);
    }
}
