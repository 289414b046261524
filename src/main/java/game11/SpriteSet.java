/*
 * Picks idle and move frame numbers and a mode for one slot from World's per-stage tables. The
 * constructor tests the slot's kind in a fixed order (basic, group B, then the third kind) and
 * reads both frame tables of the first match at the slot's stage. A slot of none of these kinds
 * gets the table's fallback value for both frames. Every lookup goes through clampedLookup, which
 * pulls an out-of-range stage back toward the table's bounds.
 */
package game11;

public final class SpriteSet
{
  int idleFrame;
  int moveFrame;
  int mode;
  
  static
  {
    SpriteSet.initTextSprite();
    SpriteSet.initIntTableSprite();
  }

  public SpriteSet(Slot3 slot)
  {
    int stage = slot.stage;
    
    boolean isBasic = slot.isKindBasic();
    if (isBasic)
    {
      this.idleFrame = SpriteSet.clampedLookup(World.basicIdleFrames, stage);
      this.moveFrame = SpriteSet.clampedLookup(World.basicMoveFrames, stage);
    }
    else
    {
      boolean isGroupB = slot.isKindGroupB();
      if (isGroupB)
      {
        this.idleFrame = SpriteSet.clampedLookup(World.groupBIdleFrames, stage);
        this.moveFrame = SpriteSet.clampedLookup(World.groupBMoveFrames, stage);
      }
      else
      {
        boolean isOne = slot.isKindOne();
        if (isOne)
        {
          this.idleFrame = SpriteSet.clampedLookup(World.oneIdleFrames, stage);
          this.moveFrame = SpriteSet.clampedLookup(World.oneMoveFrames, stage);
        }
        else
        {
          this.idleFrame = intTableSprite[0];
          this.moveFrame = intTableSprite[0];
        }
      }
    }
    
    // The mode comes from its own table for every kind, even when the frames fell back.
    this.mode = SpriteSet.clampedLookup(World.modes, stage);
  }

  /**
   * A null or empty table returns intTableSprite[0] itself; a negative index is replaced by
   * intTableSprite[0], and an index past the end by length minus intTableSprite[1].
   */
  private static int clampedLookup(int[] values, int index)
  {
    if (values == null)
      return intTableSprite[0];
    if (values.length == 0)
      return intTableSprite[0];

    if (index < 0)
      index = intTableSprite[0];
    if (index >= values.length)
      index = values.length - intTableSprite[1];

    return values[index];
  }

  private static String decodeTextSprite(byte[] encoded)
  {
    int ciphertextLength = encoded.length - 2;
    byte[] plaintext = new byte[ciphertextLength];
    byte[] keyXor1 = new byte[] {};

    for (int idx = 0; idx < plaintext.length; ++idx)
    {
      int value = encoded[idx] & 255;
      value ^= idx * 13 & 255;
      value ^= keyXor1[idx * 7 + 3 & 15] & 255;
      value -= keyXor1[idx & 15] & 255;
      plaintext[idx] = (byte) (value & 255);
    }

    int checksum = 0;
    for (int idx = 0; idx < plaintext.length; ++idx)
    {
      checksum = checksum * 31 + (plaintext[idx] & 255) & 65535;
    }

    int top = encoded[ciphertextLength] & 255;
    int bottom = encoded[ciphertextLength + 1] & 255;
    int tag = top << 8 | bottom;

    if (checksum != tag)
      return "";

    try
    {
      return new String(plaintext, 0, ciphertextLength, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  private static void initTextSprite()
  {
    // Eight payload bytes come first, then the two-byte checksum tag; element eight keeps its
    // default zero, so the tag's high byte is zero.
    byte[] _enc = new byte[10];
    _enc[0] = (byte) -55;
    _enc[1] = (byte) -89;
    _enc[2] = (byte) 119;
    _enc[3] = (byte) -19;
    _enc[4] = (byte) 100;
    _enc[5] = (byte) -60;
    _enc[6] = (byte) -128;
    _enc[7] = (byte) 15;
    _enc[9] = (byte) 1;
    encodedIntTextSprite = SpriteSet.decodeTextSprite(_enc);
  }

  private static String encodedIntTextSprite;

  private static void initIntTableSprite()
  {
    String source = encodedIntTextSprite;
    int count = source.length() / 4;
    intTableSprite = new int[count];

    for (int i = 0; i < count; ++i)
    {
      int base = i * 4;
      int b0 = source.charAt(base) << 24;
      int b1 = source.charAt(base + 1) << 16;
      int b2 = source.charAt(base + 2) << 8;
      int b3 = source.charAt(base + 3);
      intTableSprite[i] = b0 | b1 | b2 | b3;
    }
  }

  /**
   * Declared without initialiser after the static block, so the table built there is kept.
   */
  private static int[] intTableSprite;
}
