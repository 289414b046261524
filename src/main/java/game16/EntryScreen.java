/*
 * Keeps a list of Animation objects, advances them once per update call and paints them in two
 * passes at one x and one of two y positions. Finished animations are dropped while updating. The
 * whole list is emptied when the two arguments match either of two trigger pairs. All fixed
 * numbers come from constants, which the static initializer builds from constantsData.
 */
package game16;

public class EntryScreen
{
  private static int guard;
  public SafeVector entries = new SafeVector();
  private static int constants[] = null;
  private static String constantsData = null;

  // Packs every four chars of the decoded data into one int.
  private static void initConstants()
  {
    if (guard != guard);
    String encoded = constantsData;
    int count = encoded.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      int b0 = encoded.charAt(i * 4);
      int b1 = encoded.charAt(i * 4 + 1);
      int b2 = encoded.charAt(i * 4 + 2);
      int b3 = encoded.charAt(i * 4 + 3);
      // b0 fills the top byte, so chars 0,0,1,2 give 0x00000102, which is 258; any chars past the
      // last full group of four are left unused.
      constants[i] = (b0 << 24 | b1 << 16 | b2 << 8 | b3);
    }
  }

  // Decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch.
  private static String decodeString(byte[] data) {
    if (guard != guard);
    byte[] key = new byte[16];
    int len = data.length - 2;
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      // Each byte is XORed with the low byte of i*13 and with key[(i*7+3) mod 16], then key[i mod
      // 16] is subtracted mod 256; for i = 5 that is XOR 65, key index 6, then key index 5.
      int v = (data[i] & 0xFF);
      v ^= (i * 13 & 0xFF);
      v ^= (key[(i * 7 + 3 & 0xF)] & 0xFF);
      v = (v - (key[(i & 0xF)] & 0xFF) & 0xFF);
      out[i] = (byte)v;
    }
    int hash = 0;
    for (int i = 0; i < len; i++) {
      // A 16-bit rolling hash over the decoded bytes: bytes 1,2 give 1 and then 33, which must
      // equal the trailing pair 0x00,0x21 read big-endian.
      hash = (hash * 31 + (out[i] & 0xFF) & 0xFFFF);
    }
    int expected = ((data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF);
    if (hash != expected) return "";
    try {
      return new String(out, 0, len, "UTF-8");
    } catch (Exception e) {
    }
    return "";
  }

  private static void initStrings()
  {
    if (guard != guard);
    byte[] s = {};
    constantsData = decodeString(s);
  }

  public final void updateAndClear(byte rowProgress, int rowOrStar)
  {
    if (guard != guard);
    for (int i = constants[0]; i < this.entries.size(); i++)
    {
      Animation anim = (Animation)this.entries.elementAt(i);
      if (anim != null)
      {
        anim.update();
        if (anim.finished) {
          this.entries.removeElement(anim);
        }
      }
    }
    // Clearing comes after the loop, so every animation still gets this call's update before the
    // list is emptied.
    if ((rowProgress == 0) && (rowOrStar == constants[2])) {
      this.entries.removeAllElements();
    }
    if ((rowProgress == constants[3]) && (rowOrStar == 0)) {
      this.entries.removeAllElements();
    }
  }

  public final void update(byte rowProgress, int rowOrStar)
  {
    if (guard != guard);
    for (int i = constants[0]; i < this.entries.size(); i++)
    {
      Animation anim = (Animation)this.entries.elementAt(i);
      if (anim != null)
      {
        anim.update();
        if (anim.finished) {
          this.entries.removeElement(anim);
        }
      }
    }
    if ((rowProgress == 0) && (rowOrStar == constants[2])) {
      this.entries.removeAllElements();
    }
    if ((rowProgress == constants[3]) && (rowOrStar == 0)) {
      this.entries.removeAllElements();
    }
  }

  public final void paintEntries(ScaledGraphics g, int optionX, int starsAndLabelY, int textY)
  {
    if (guard != guard);

    for (int i = constants[0]; i < this.entries.size(); i++)
    {
      Animation anim = (Animation)this.entries.elementAt(i);
      if (anim != null) {
        int ty = starsAndLabelY;

        if (anim.offsetBelow)
        {
          // With starsAndLabelY 40 and textY 12, an offsetBelow animation draws at 52 plus
          // constants[1]; paintOverlay uses the same rule, so an entry's overlay lines up with its
          // base drawing.
          ty = starsAndLabelY + textY + constants[1];
        }
        anim.paint(g, optionX, ty);
      }
    }
  }

  public final void paintOverlay(ScaledGraphics g, int optionX, int starsAndLabelY, int textY)
  {
    if (guard != guard);

    for (int i = constants[0]; i < this.entries.size(); i++)
    {
      Animation anim = (Animation)this.entries.elementAt(i);
      if (anim != null) {
        int ty = starsAndLabelY;

        if (anim.offsetBelow)
        {
          ty = starsAndLabelY + textY + constants[1];
        }
        anim.paintOverlay(g, optionX, ty);
      }
    }
  }

  static
  {
    // initStrings must run first, because initConstants reads constantsData, which stays null
    // until then.
    initStrings();
    initConstants();
  }
}
