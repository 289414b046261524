/*
 * Runs one cleanup pass: it may log a tag when the slot check fails, then requests garbage
 * collection, refreshes the world screen while the network client is connected, clears canvas
 * overlays and sets the paused flag. The static block must call initStrings before initConstants,
 * because initConstants unpacks cleanupTag, and cleanupTag is still null until initStrings fills
 * it.
 */
package game11;

public class GcTask implements Runnable {
  private final int slot;
  private static String logTag;
  private static int[] constants;
  private static int opaqueValue;
  static {
    initStrings();
    initConstants();
  }
  private static String cleanupTag;
  /**
   * The slot is kept for the Collision.isAvailable check in run.
   */
  GcTask(int slot) { this.slot = slot; }

  private static void initStrings() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    logTag = decodeString(new byte[] {});
    cleanupTag = decodeString(new byte[] { 32, -98, -25, -73, 0, 0 });
  }

  @Override
  public final void run() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    try {
      // Any exception from the check or the log call is swallowed, so the gc, screen update and
      // overlay clearing still run.
      if (!Collision.isAvailable(this.slot) && Collision.isEnabled())
        GameLoop.log(logTag);
    } catch (Exception exception) {}
    System.gc();
    if (NetworkClient.getInstance().connected)
      World.getScreen().update();
    GameCanvas.clearOverlays();
    // paused becomes true exactly when the first unpacked constant is nonzero.
    GameCanvas.paused = (constants[0] != 0);
  }

  // Unpacks four chars per int from cleanupTag.
  private static void initConstants() {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    String s = cleanupTag;
    // Integer division drops trailing chars; a 6-char string yields one int built from its first
    // four chars.
    int count = s.length() / 4;
    constants = new int[count];
    // Each int is built big-endian from chars i*4 to i*4+3, with the first char in the top 8 bits;
    // chars above 0xFF would spill into the neighbouring byte because the shifts are only 8 apart.
    for (int i = 0; i < count; i++)
      constants[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8 | s.charAt(i * 4 + 3);
  }

  // Decodes an obfuscated string and verifies its trailing 16-bit checksum.
  private static String decodeString(byte[] data) {
    if (opaqueValue != opaqueValue) {
      int value = opaqueValue;
    }
    // The last two bytes hold the checksum, so i is the payload length.
    int i = data.length - 2;
    byte[] decoded = new byte[i]; int j;
    byte[] key = {};
    // Each payload byte is XORed with the low byte of j*13 and with the key byte at (j*7+3)&15,
    // then the key byte at j&15 is subtracted modulo 256.
    for (j = 0; j < i; j++)
      decoded[j] = (byte)((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
    j = 0; int k;
    // Rolling hash h = h*31 + byte, kept to 16 bits; bytes 1 and 2 give 1, then 31+2 = 33.
    for (k = 0; k < i; k++)
      j = j * 31 + (decoded[k] & 0xFF) & 0xFFFF;
    // The stored checksum is read big-endian from the two trailing bytes.
    k = (data[i] & 0xFF) << 8 | data[i + 1] & 0xFF;
    // On a mismatch the method returns an empty string and does not throw.
    if (j != k)
      return "";
    try {
      return new String(decoded, 0, i, "UTF-8");
    } catch (Exception exception) {
      return "";
    }
  }
}
