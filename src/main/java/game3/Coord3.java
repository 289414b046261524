/*
 * Holds a 3D position as shorts plus a tag and a mode byte, whose default comes from a static
 * constant table. Loading the class turns a six-byte array into a string, checking it against a
 * two-byte trailing hash, then unpacks that string into ints, four chars each; the mode
 * initializer reads the result.
 */
package game3;

 public final class Coord3 {

  public byte tag;

  /**
   * Runs for each new instance, after the static block has already filled numbers.
   */
  public byte mode = (byte)Coord3.numbers[0];

  public short z;
  public short x;
  public short y;

  /**
   * Arguments are narrowed to short, so values outside -32768 to 32767 wrap, e.g. 40000 becomes
   * -25536.
   */
  public Coord3(int x, int y, int z){
    this.z = (short)z;
    this.x = (short)x;
    this.y = (short)y;
  }

  private static int[] numbers;

  // Each int is packed as four chars of the decoded string
  private static void unpackNumbers(){
    if (guard != guard) {
      int unused = guard;
    }

    String s = packedNumbers;
    int count = s.length() / 4;
    numbers = new int[count];
    for(int i=0;i<count;i++){
      // Four chars per int, first char in the top byte.
      numbers[i] = (((int)s.charAt(i*4)) << 24) |(((int)s.charAt(i*4+1)) << 16) |
        (((int)s.charAt(i*4+2)) << 8) | (((int)s.charAt(i*4+3))<<0);
    }
  }

  static{
    // initPackedNumbers must run first because unpackNumbers reads the string it stores.
    initPackedNumbers();
    unpackNumbers();
  }

  private static String packedNumbers;

  private static void initPackedNumbers() {
    if (guard != guard) {
      int unused = guard;
    }

    // Only bytes 0 to 3 are set; decodeBytes reads the final two as the stored checksum.
    byte[] b = new byte[6];
    b[0] = 89;
    b[1] = -94;
    b[2] = 97;
    b[3] = -127;
    String s = decodeBytes(b);
    packedNumbers = s;
  }

  private static String decodeBytes(byte[] bytes) {
    if (guard != guard) {
      int unused = guard;
    }

    // With the six-byte input above, dataLen is 4, enough for one packed int.
    int dataLen = bytes.length - 2;
    byte[] resultBytes = new byte[dataLen];
    byte[] kk = new byte[]{};
    int i = 0;

    for (i = 0; i<dataLen; i++) {
      resultBytes[i] = (byte) (
          ((
          (bytes[i] & 0xff) ^ ((13*i)&0xff) ^ (kk[(3+(7)*i)&0xf] & 0xff)
          ) - (kk[i&0xf] & 0xff)) & 0xff
          );
    }

    int k = 0;
    for (i = 0; i<dataLen; i++) {
      // Hash of the recovered bytes, multiplied by 31 per step and kept to 16 bits.
      k = (((k*31) + (0xff & resultBytes[i])))&0xffff;
    }

    int kChecksum = ((bytes[dataLen+0] & 0xff)<<8) | ((bytes[dataLen+1] & 0xff));
    // On mismatch an empty string is returned instead of an exception.
    if (k != kChecksum) {
      return "";
    }

    try {
      String str = new String(resultBytes, 0, dataLen, "UTF-8");
      return str;
    } catch (Exception e) {
      return "";
    }
  }

  // Never differs from itself; the check is always false
  private static int guard;
}
