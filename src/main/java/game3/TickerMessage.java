/*
 * Holds one ticker entry: its text, the font that draws it, and how many ticks it stays in place.
 * MessageTicker reads these fields while scrolling and rewrites text when it merges a later
 * message into this entry. The one-argument constructor uses the large digit font and a hold time
 * taken from lookupTable, which the static initializer decodes from a byte array when the class
 * loads.
 */
package game3;

/** Represents a single message in the ticker queue. */
public final class TickerMessage {

  /** Message text */
  public String text;

  /** Ticks the message stays in place before it scrolls away. */
  public int time;

  /** Font used to render the text */
  BitmapFont font;
  private static int[] lookupTable;
  private static String encodedStrings;private static int opaqueGuard;
  /**
   * Class initialization builds lookupTable before this runs, so its first entry is ready as the
   * default hold time.
   */
  public TickerMessage(String s) {
      font = BitmapFont.fontDigitsLarge;
      text = s;
      time = lookupTable[0];
  }
  /**
   * The given font and tick count are stored as passed, with no check for null or negative values.
   */
  public TickerMessage(String s, BitmapFont basefont, int ticks) {
      font = basefont;
      text = s;
      time = ticks;
  }

  /** Decodes an encoded string constant. */
  private static String decodeString(byte data[]) {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      int len = data.length - 2;
      byte decoded[] = new byte[len];
      byte key[] = {};
      for (int pos = 0; pos < len; pos++) {
        int value = data[pos] & 0xff;
        int salt = (pos * 13) & 0xff;
        int mixed = value ^ salt;
        int keyIndex = pos * 7 + 3 & 0xf;
        int keyByte = key[keyIndex] & 0xff;
        mixed = mixed ^ keyByte;
        int offsetIndex = pos & 0xf;
        int offset = key[offsetIndex] & 0xff;
        mixed = mixed - offset & 0xff;
        decoded[pos] = (byte)mixed;
      }
      int checksum = 0;
      for (int i = 0; i < len; i++) {
        checksum = (checksum * 31 + (decoded[i] & 0xff)) & 0xffff;
      }
      int expected = ((data[len] & 0xff) << 8) | (data[len + 1] & 0xff);
      if (checksum != expected) return "";
      try { return new String(decoded, 0, len, "UTF-8"); }
      catch (Exception e) { return ""; }
  }

  static {
      initEncodedStrings();
      decodeTable();
  }

  private static void initEncodedStrings() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      // Six bytes mean four payload bytes plus a two-byte checksum, which is enough for one table
      // entry.
      byte[] _enc = new byte[]{27,-115,-116,95,0,20};
      encodedStrings = decodeString(_enc);
  }

  private static void decodeTable() {if(opaqueGuard!=opaqueGuard){int i=opaqueGuard;}
      // The count is the decoded length divided by four, so four decoded chars give exactly one
      // entry.
      String s = encodedStrings;
      int count = s.length() / 4;
      lookupTable = new int[count];
      for (int i = 0; i < count; i++) {
        lookupTable[i] = ((s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | (s.charAt(i * 4 + 3)));
      }
  }
}
