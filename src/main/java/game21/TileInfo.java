/*
 * Holds a tile's column, row, label and visibility flag. visible is set from the first int
 * constant, which is decoded once when the class loads. The static initializer decodes a six-byte
 * array into a string and packs its chars into ints. Java finishes class initialization before any
 * constructor runs, so intConstants is ready for the constructor.
 */
package game21;

public final class TileInfo {
    public short col;
    public short row;
    public String label;
    public boolean visible;
    private static int opaqueGuard;
    private static int[] intConstants;

    static {
        // initConstants must run first because decodeIntConstants reads encodedConstant. That
        // field is declared below without an initializer, so the value set here is not reset.
        initConstants();
        decodeIntConstants();
    }
    private static String encodedConstant;

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] obfuscated) {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // With the six-byte input, four bytes are payload and the last two are the checksum.
        int dataLength = obfuscated.length - 2;
        byte[] data = new byte[dataLength];

        byte[] key = new byte[] {};

        for (int i = 0; i < dataLength; i++) {
            // Per byte: XOR with i*13 and key[(i*7+3)&15], then subtract key[i&15] modulo 256.
            int decrypted = (obfuscated[i] & 0xFF)
                ^ ((i * 13) & 0xFF)
                ^ (key[(i * 7 + 3) & 15] & 0xFF);
            int unmixed = (decrypted - (key[i & 15] & 0xFF)) & 0xFF;
            data[i] = (byte) unmixed;
        }

        int checksum = 0;
        for (int i = 0; i < dataLength; i++) {
            // Base-31 hash masked to 16 bits, compared below with the trailer.
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }

        int storedChecksum = ((obfuscated[dataLength] & 0xFF) << 8)
            | (obfuscated[dataLength + 1] & 0xFF);

        if (checksum != storedChecksum) { return ""; }

        try {
            return new String(data, 0, dataLength, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initConstants() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        // Six bytes: the four payload bytes set below plus two trailer bytes left unset, which
        // decodeString reads as the stored checksum.
        byte[] encoded = new byte[6];
        encoded[0] = 0x37;
        encoded[1] = (byte) 0xb7;
        encoded[2] = 0x19;
        encoded[3] = (byte) 0xcb;
        encodedConstant = decodeString(encoded);
    }

    // Packs every four chars of the decoded string into one int.
    private static void decodeIntConstants() {
        if (opaqueGuard != opaqueGuard) { int guard = opaqueGuard; }
        String encoded = encodedConstant;
        // A four-char decoded string gives one int; an empty string from a failed checksum gives
        // none.
        int count = encoded.length() / 4;
        intConstants = new int[count];
        for (int i = 0; i < count; i++) {
            int value = (encoded.charAt(i * 4) << 24)
                | (encoded.charAt(i * 4 + 1) << 16)
                | (encoded.charAt(i * 4 + 2) << 8)
                | encoded.charAt(i * 4 + 3);
            intConstants[i] = value;
        }
    }

    public TileInfo(String name, short col, short row) {

        // Visibility comes from the first decoded constant, not from a parameter.
        this.visible = intConstants[0] != 0;
        this.col = col;
        this.row = row;
        this.label = name;
    }
}
