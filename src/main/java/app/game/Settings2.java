package app.game;

public final class Settings2 {
  private static int guard = 0;

  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] enc) {
    if (guard != guard) {
      int unused = guard;
    }
    int len = enc.length - 2;
    byte[] dec = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      int a1 = i * 13 & 0xFF;
      int a2 = enc[i] & 0xFF;
      int a3 = a2 ^ a1;
      int a4 = key[i * 7 + 3 & 0x0F] & 0xFF;
      int a5 = a3 ^ a4;
      int a6 = key[i & 0x0F] & 0xFF;
      int a7 = a5 - a6;
      int a8 = a7 & 0xFF;
      dec[i] = (byte) a8;
    }
    int cs = 0;
    for (int i = 0; i < len; i++) {
      int d1 = cs * 31;
      int d2 = dec[i] & 0xFF;
      int d3 = d1 + d2;
      cs = d3 & 0xFFFF;
    }
    int e1 = (enc[len] & 0xFF) << 8;
    int e2 = enc[len + 1] & 0xFF;
    int e3 = e1 | e2;
    if (cs != e3) {
      return "";
    }
    try {
      return new String(dec, 0, len, "UTF-8");
    } catch (Exception f1) {
      return "";
    }
  }

  private static String encodedInts;

  private static void initStrings() {
    if (guard != guard) {
      int unused = guard;
    }
    byte[] enc = new byte[6];
    enc[0] = -49;
    enc[1] = -102;
    enc[2] = 123;
    enc[3] = 28;
    enc[5] = 3;
    encodedInts = decodeString(enc);
  }

  private static int[] intTable;

  // Packs every four chars of the decoded string into one int.
  private static void unpackInts() {
    if (guard != guard) {
      int unused = guard;
    }
    String s = encodedInts;
    int count = s.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = s.charAt(i * 4) << 24;
      int b1 = s.charAt(i * 4 + 1) << 16;
      int b2 = s.charAt(i * 4 + 2) << 8;
      int b3 = s.charAt(i * 4 + 3);
      intTable[i] = b0 | b1 | b2 | b3;
    }
  }

  static {
    initStrings();
    unpackInts();
  }

  public int[] values;

  public Settings2() {
    super();
    values = new int[intTable[0]];
  }
}
