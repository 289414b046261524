/*
 * Computes a start index, an end index and a point index for a Task from its stage. The start and
 * end pairs come from World arrays chosen by the task's state, tested in the order invalid,
 * failed, done. Any other state gets v[0] for both. pickValue keeps the stage within the chosen
 * array's bounds. The v table is built once in the static block from packedTable.
 */
package game2;

public final class FrameRange {

  public FrameRange(Task state) {
    int stage = state.stage;

    // Because the states are tested in order, a task that reports more than one state takes the
    // first matching branch.
    if (state.isInvalid()) {
      this.startIndex = pickValue(World.invalidStarts, stage);
      this.endIndex   = pickValue(World.invalidEnds,   stage);

    } else if (state.isFailed()) {
      this.startIndex = pickValue(World.failedStarts, stage);
      this.endIndex   = pickValue(World.failedEnds,   stage);

    } else if (state.isDone()) {
      this.startIndex = pickValue(World.doneStarts, stage);
      this.endIndex   = pickValue(World.doneEnds,     stage);

    } else {
      this.startIndex = v[0];
      this.endIndex   = v[0];
    }

    // The point index is looked up the same way for every state
    this.pointIndex = pickValue(World.pointIndices, stage);

  }

  /**
   * Returns the value from array for the given stage,
   * clamping stage to valid array bounds.
   */
  private static int pickValue(int[] array, int stage) {

    if (opaqueGuard != 0) return 0;

    // A null or empty array yields v[0] instead of throwing.
    if (array == null || array.length == 0) {
      return v[0];
    }

    int index = stage;

    // A negative stage uses index v[0], and a stage past the end uses length - v[1]. For example,
    // stage 9 on a 4-entry array reads index 4 - v[1].
    if (index < 0) {
      index = v[0];
    }
    if (index >= array.length) {
      index = array.length - v[1];
    }

    return array[index];

  }

  /**
   * These three indices are set only by the constructor and read by package code.
   */
  int pointIndex;

  int startIndex;

  int endIndex;

  private static int[] v;
  private static String packedTable;
  private static int opaqueGuard = 0;

  /**
   * Uses the same transform and trailing 16-bit hash check as the other decodeString copies. On a
   * mismatch it returns "".
   */
  private static String decodeString(byte[] encoded) {

    if (opaqueGuard != 0) return "";

    byte[] key = {};

    int dataLen = encoded.length - 2;

    byte[] decoded = new byte[dataLen];

    for(int i = 0; i < dataLen; i++) {

      int xored = (encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 15] & 0xFF);

      decoded[i] = (byte) ((xored - (key[i & 15] & 0xFF)) & 0xFF);

    }

    int computedHash = 0;

    for(int i = 0; i < dataLen; i++) {
      computedHash = ((computedHash * 31) + (decoded[i] & 0xFF)) & 0xFFFF;
    }

    int storedHash = ((encoded[dataLen] & 0xFF) << 8) | (encoded[dataLen + 1] & 0xFF);

    if(computedHash != storedHash) {
      return ""; // Hash mismatch → string was modified
    }

    try {

      return new String(decoded, 0, dataLen, "UTF-8");

    } catch(Exception e) {

      return ""; // fallback

    }

  }

  static {

    if (opaqueGuard != 0) ;

    // The last two of these ten bytes are the hash, and the first eight are the payload. Each four
    // decoded chars then become one int of v.
    packedTable = decodeString(new byte[]{-55, -89, 119, -19, 100, -60, -128, 15, 0, 1});
    String s = packedTable;
    int count = s.length() / 4;
    v = new int[count];
    for (int i = 0; i < count; i++)
    {
      v[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3));
    }


  }

}
