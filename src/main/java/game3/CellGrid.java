/*
 * Allocates an array of cells whose length depends on a type code, comparing against integer
 * constants rebuilt when the class loads. The static block first turns a byte array into a string,
 * then splits that string into ints four chars at a time, so numbers must be filled before any
 * constructor runs.
 */
package game3;

public final class CellGrid {
  public Cell2[] cells;

  /**
   * Each if is tested in turn, so a type equal to several constants gets the size of the last
   * match, and a type matching none leaves cells null; the array's slots themselves all start
   * null.
   */
  public CellGrid(int type){
    if(type == 0){
      cells = new Cell2[numbers[0]]; 
    }
    if(type == numbers[1]){
      cells = new Cell2[numbers[2]];
    }
    if(type == numbers[3]){
      cells = new Cell2[numbers[4]];
    }
    if(type == numbers[5]){
      cells = new Cell2[numbers[3]];
    }
  }

  private static int[] numbers;

  // Each int is packed as four chars of the decoded string
  private static void unpackNumbers(){
    if (guard != guard) {
      int unused = guard;
    }

    String s = packedNumbers;
    // Chars past the last multiple of four are ignored, e.g. a six-char string yields one int and
    // drops its final two chars.
    int count = s.length() / 4;
    numbers = new int[count];
    for(int i=0;i<count;i++){
      // Each char is shifted into one byte lane, first char highest, e.g. chars 0, 0, 1, 2 give
      // 258.
      numbers[i] = (((int)s.charAt(i*4)) << 24) |(((int)s.charAt(i*4+1)) << 16) |
        (((int)s.charAt(i*4+2)) << 8) | (((int)s.charAt(i*4+3))<<0);
    }
  }

  static{
    // Order matters: unpackNumbers reads packedNumbers, which initPackedNumbers must set first.
    initPackedNumbers();
    unpackNumbers();
  }

  private static String decodeBytes(byte[] bytes) {
    if (guard != guard) {
      int unused = guard;
    }

    // The last two input bytes hold a checksum, so only the bytes before them are data.
    int dataLen = bytes.length - 2;
    byte[] resultBytes = new byte[dataLen];
    byte[] kk = new byte[]{};
    int i = 0;

    for (i = 0; i<dataLen; i++) {
      // Each data byte is XORed with 13*i and a table byte, then a second table byte is
      // subtracted, all kept modulo 256.
      resultBytes[i] = (byte) (
          ((
          (bytes[i] & 0xff) ^ ((13*i)&0xff) ^ (kk[(3+(7)*i)&0xf] & 0xff)
          ) - (kk[i&0xf] & 0xff)) & 0xff
          );
    }

    int k = 0;
    for (i = 0; i<dataLen; i++) {
      // Rolling hash k = k*31 + byte, truncated to 16 bits so it can match the two stored bytes.
      k = (((k*31) + (0xff & resultBytes[i])))&0xffff;
    }

    int kChecksum = ((bytes[dataLen+0] & 0xff)<<8) | ((bytes[dataLen+1] & 0xff));
    // A checksum mismatch or a UTF-8 conversion failure returns an empty string rather than
    // throwing.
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

  private static void initPackedNumbers() {
    if (guard != guard) {
      int unused = guard;
    }

    String s = decodeBytes(new byte[]{});
    packedNumbers = s;
  }

  private static String packedNumbers;

  // Never differs from itself; the check is always false
  private static int guard;
}
