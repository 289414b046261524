/*
 * Provides a game's fixed-point trigonometry (table lookup and inverse tangent), angle wrapping,
 * integer distance, random numbers, string splitting, a countdown label and a graphics reset. The
 * static initializer decodes an embedded byte array into text and unpacks it into the constants
 * array. It then fills sinTable from pairs of those constants, so every table and helper here
 * depends on that array. cosTable and tanTable are derived from sinTable only in initTables, so
 * that method must run before cos, cosScaled or angleOf are used. sin and sinScaled need only the
 * static initializer.
 */
package game4;

import java.util.Random;

public final class TrigTables
{
  /**
   * Decoded integers used as both table indexes and values by every method. Filled once by
   * initConstants during class initialization.
   */
  private static int[] constants;
  private static Random random;
  /**
   * Decoded text holding four chars per constant. It is empty when the checksum in decodeString
   * fails.
   */
  private static String constantsText;
  /**
   * Built from sinTable by initTables and read by cos. It stays null until initTables runs.
   */
  private static short[] cosTable;
  /**
   * Fixed-point tangent per first-quadrant index, scaled by shifting left by constants[4]. Scanned
   * by angleOf.
   */
  private static int[] tanTable;
  private static short[] sinTable;

  /**
   * Folds the normalized angle onto the first-quadrant table using the boundaries constants[2],
   * constants[5], constants[6] and constants[7]. The second band reads a mirrored index, and the
   * third and fourth bands return negated values.
   */
  public static final int sin(int angle)
  {
    int i = normalizeAngle(angle);
    if (i >= 0 && i < constants[2])
      return sinTable[i];
    if (i >= constants[2] && i < constants[5])
      return sinTable[(constants[5] - i)];
    if (i >= constants[5] && i < constants[6])
      return -sinTable[(i - constants[5])];
    return -sinTable[(constants[7] - i)];
  }

  /**
   * Uses the same folding as sin but with a different sign pattern. Only the second and third
   * bands are negated, and it reads cosTable, so initTables must have run.
   */
  public static final int cos(int angle)
  {
    int i = normalizeAngle(angle);
    if (i >= 0 && i < constants[2])
      return cosTable[i];
    if (i >= constants[2] && i < constants[5])
      return -cosTable[(constants[5] - i)];
    if (i >= constants[5] && i < constants[6])
      return -cosTable[(i - constants[5])];
    return cosTable[(constants[7] - i)];
  }

  /**
   * Multiplies the table value by length, then drops the fixed-point scale with an arithmetic
   * shift by constants[4], which rounds toward negative infinity. The product can overflow int for
   * large lengths.
   */
  public static int cosScaled(int angle, int length)
  {
    return cos(normalizeAngle(angle)) * length >> constants[4];
  }

  /**
   * Mirrors cosScaled using the sine table. The extra normalizeAngle is harmless because sin
   * normalizes again.
   */
  public static int sinScaled(int angle, int length)
  {
    return sin(normalizeAngle(angle)) * length >> constants[4];
  }

  /**
   * Inverts the tangent table. The ratio |dy/dx| is put in the table's fixed-point scale and
   * matched by a linear scan. The signs of dx and dy then pick the band.
   */
  public static final int angleOf(int dx, int dy)
  {
    int i = constants[1];
    if (dx != 0)
    {
      // Shifting dy before the divide keeps the fraction. Integer division still truncates toward
      // zero.
      int j = Math.abs((dy << constants[4]) / dx);
      // first angle whose tangent reaches the ratio
      int k = constants[1];
      // If no entry reaches the ratio, i keeps its starting value constants[1].
      while (k <= constants[2])
      {
        if (tanTable[k] >= j)
        {
          i = k;
          break;
        }
        k++;
      }
      // A result with dx >= 0 and dy >= 0 is returned unchanged. The other three sign combinations
      // are reflected or offset into their own band.
      if ((dy >= 0) && (dx < 0))
        i = constants[5] - i;
      if ((dy < 0) && (dx < 0))
        i += 180;
      if ((dy < 0) && (dx >= 0))
        i = constants[7] - i;
      return i;
    }
    // When dx is zero, a positive dy gives constants[2]. Any other dy, including the point (0, 0),
    // gives constants[6].
    if (dy > 0)
      return constants[2];
    return constants[6];
  }

  /**
   * Applies at most one subtraction of 360 and one addition of 360, so -30 becomes 330.
   */
  public static final int normalizeAngle(int angle)
  {
    if (angle >= constants[7])
      angle -= 360;
    if (angle < 0)
      angle += 360;
    return angle;
  }

  /**
   * Returns the rounded-down Euclidean distance from the squared sum. For large coordinates the
   * squares can overflow int.
   */
  public static int distance(int x1, int y1, int x2, int y2)
  {
    int i = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    // A zero sum, or a sum that overflowed to a negative value, returns constants[1] without
    // iterating.
    if (i <= 0)
      return constants[1];
    // integer square root by Newton iteration
    int j = (i + constants[8]) / constants[9];
    int k;
    do
    {
      k = j;
      // Each step averages the estimate with i divided by it, and iteration stops once successive
      // estimates differ by no more than constants[8].
      j = j / constants[9] + i / (j << constants[8]);
    }
    while (Math.abs(k - j) > constants[8]);
    return j;
  }

  public static int abs(int value)
  {
    // Integer.MIN_VALUE negates to itself, so it comes back negative.
    return value > 0 ? value : -value;
  }

  public static int randomRange(int min, int max)
  {
    // The result lies from min inclusive to max exclusive. Random.nextInt throws
    // IllegalArgumentException unless max is greater than min.
    return min + random.nextInt(max - min);
  }

  public static int randomInt(int bound)
  {
    // bound must be positive, otherwise Random.nextInt throws.
    return random.nextInt(bound);
  }

  /**
   * Recurses once per separator found. The deepest call, which finds none, allocates the array
   * sized from its own index. Each call then writes its own leading segment at parts[index] as the
   * calls return. Slots below the starting index stay null.
   */
  public static String[] split(String text, String separator, int index)
  {
    String[] parts;
    int i = text.indexOf(separator);
    if (i >= 0)
    {
      // The remainder after the separator goes one index deeper. Adjacent separators yield empty
      // segments.
      parts = split(text.substring(i + separator.length()), separator, index + constants[8]);
    }
    else
    {
      parts = new String[index + constants[8]];
      i = text.length();
    }
    parts[index] = text.substring(constants[1], i);
    return parts;
  }

  private static void initConstants()
  {
    String str = constantsText;
    // Trailing characters beyond a multiple of four are ignored.
    int[] values = new int[str.length() / 4];
    // every four chars form one big-endian int
    for (int i = 0; i < values.length; i++)
      values[i] = ((str.charAt(i * 4 + 0) << 24 | str.charAt(i * 4 + 1) << 16 | str.charAt(i * 4 + 2) << 8 | str.charAt(i * 4 + 3)));
    constants = values;
  }

  /**
   * Each cosine entry mirrors the sine entry across constants[2]. Each tangent entry is the scaled
   * sine divided by that cosine.
   */
  public static void initTables()
  {
    cosTable = new short[constants[0]];
    tanTable = new int[constants[0]];
    int i = constants[1];
    while (i <= constants[2])
    {
      cosTable[i] = sinTable[(constants[2] - i)];
      // A zero cosine would divide by zero, so constants[3] is stored as the tangent there
      // instead.
      if (cosTable[i] == 0)
        tanTable[i] = constants[3];
      else
        tanTable[i] = ((sinTable[i] << constants[4]) / cosTable[i]);
      i++;
    }
  }

  /**
   * Returns a label for the whole seconds left until startTime plus duration, measured in
   * milliseconds. It uses the two largest nonzero units: days with hours, hours with minutes,
   * minutes with seconds, or seconds alone.
   */
  public static String formatRemaining(long startTime, int duration)
  {
 
    String str = "";

    // Integer division truncates toward zero, so less than one second left counts as zero.
    long l1 = (startTime + duration - System.currentTimeMillis()) / 1000L;

    // An expired or just-finished countdown gives the empty string.
    if (l1 <= 0L)
      return str;
    long l2 = 0L;
    long l3 = 0L;
    long l4 = 0L;
    long l5 = 0L;

    l4 = l1 / 60L;
    l5 = l1;
    // Each branch recomputes the pair it needs. For example, 3725 seconds takes the hour branch:
    // 3725 / 3600 = 1 hour and 3725 % 3600 / 60 = 2 minutes.
    if (l1 >= 86400L)
    {
      l2 = l1 / 86400L;
      l3 = l1 % 86400L / 3600L;
    }
    else if (l1 >= 3600L)
    {
      l3 = l1 / 3600L;
      l4 = l1 % 3600L / 60L;
    }
    else if (l1 >= 60L)
    {
      l4 = l1 / 60L;
      l5 = l1 % 60L;
    }
    if (l2 > 0L)
    {
      if (l2 >= 10L)
      {
        if (l3 < 1L)
          str = l2 + "";
        else if (l3 < 10L)
          str = l2 + "" + l3 + "";
        else
          str = l2 + "" + l3 + "";
      }
      else if (l2 < 10L)
      {
        if (l3 < 1L)
          str = l2 + "";
        else if (l3 < 10L)
          str = l2 + "" + l3 + "";
        else
          str = l2 + "" + l3 + "";
      }
    }
    else if (l3 > 0L)
    {
      if (l3 >= 10L)
      {
        if (l4 < 1L)
          str = l3 + "";
        else if (l4 < 10L)
          str = l3 + "" + l4 + "";
        else
          str = l3 + "" + l4 + "";
      }
      else if (l3 < 10L)
      {
        if (l4 < 1L)
          str = l3 + "";
        else if (l4 < 10L)
          str = l3 + "" + l4 + "";
        else
          str = l3 + "" + l4 + "";
      }
    }
    else if (l4 > 0L)
    {
      if (l4 >= 10L)
      {
        if (l5 >= 10L)
          str = l4 + "" + l5 + "";
        else if (l5 < 10L)
          str = l4 + "" + l5 + "";
      }
      else if (l4 < 10L)
        if (l5 >= 10L)
          str = l4 + "" + l5 + "";
        else if (l5 < 10L)
          str = l4 + "" + l5 + "";
    }
    else if (l5 >= 10L)
      str = l5 + "";
    else if (l5 < 10L)
      str = "0" + l5 + "";
    return str;
  }

  /**
   * Translates by the negated current offsets, then clips to the full GameScreen size starting at
   * constants[1].
   */
  public static void recenter(ScaledGraphics graphics)
  {
    graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
    graphics.setClip(constants[1], constants[1], GameScreen.screenWidth, GameScreen.screenHeight);
  }

  /**
   * Produces constantsText through decodeString. It must run before initConstants, which reads
   * that text.
   */
  private static void initEncoded()
  {
    byte[] encoded = {
      126, 110, -128, 64, -14, 126, -111, 38, 116, -92,
      -86, -127, 37, 108, -109, 7, -17, -61, 49, -3,
      -62, 46, -1, 86, 36, -108, -72, -5, 84, -1,
      -31, -30, -34, -50, 35, -75, 18, -34, 49, -123,
      20, -60, 10, 121, 4, -49, 48, 22, 14, 30,
      16, -71, 98, -114, 97, -77, -60, 52, -38, -35,
      52, -97, 64, -76, 62, 46, -64, 52, -78, -66,
      81, -31, -76, 100, -22, -64, -28, 111, -112, -118,
      110, 126, -80, 64, -126, 110, -127, 15, 100, 84,
      -70, 116, -108, 63, -96, 88, -98, -114, 96, -49,
      37, 30, -15, 70, 91, -124, 74, 7, 6, -81,
      -16, 32, -50, -96, -30, -35, 34, -50, 28, 118,
      4, -12, -39, -22, 116, -33, 0, -4, -2, -18,
      0, 104, -113, -2, 17, -90, -25, 36, 42, 103,
      97, 1, 80, -64, 46, 12, -16, 125, 66, 109,
      -119, -42, -92, 20, -115, -73, -44, 126, 105, -112,
      94, 78, -80, 77, -110, 95, -97, 6, -108, 68,
      -5, -57, -124, 78, -97, 96, -114, -95, 84, 29,
      -30, 14, -44, 54, 68, -75, -17, 23, -76, 31,
      -44, 48, -66, -111, -90, -19, 50, 62, -6, 102,
      52, -27, -3, 39, 100, -17, 10, 0, -18, -63,
      114, 61, 2, -18, 1, -65, -28, -44, 59, -119,
      100, -65, 32, -48, -26, 14, -32, -114, -112, 126,
      113, -58, -44, 61, -54, -121, -57, -51, -63, -96,
      78, 94, -54, 93, -94, 79, 100, 117, -124, 116,
      -102, -14, -12, 95, -127, 55, 1, 110, -128, 45,
      -106, 126, -111, 37, -79, 5, -86, -25, -92, 10,
      -48, 64, -95, -61, -64, -3, -62, 46, -29, 86,
      36, -106, 122, 55, 84, -1, -61, 16, -34, -16,
      49, -51, 18, -34, 17, -122, 20, -58, 109, 71,
      4, -49, 17, -32, 14, 32, 38, -99, 98, -114,
      71, -74, -60, 54, -97, -105, 52, -97, 103, -80,
      62, 16, 21, 109, -78, -68, 63, -26, -76, 100,
      -73, -89, -28, 109, 120, -128, 110, 126, -98, 61,
      -126, 108, 11, 22, 100, 84, -27, -9, -108, 61,
      -26, -44, -98, -114, 96, 53, -46, 30, -9, 4,
      -62, -124, 74, 7, -81, 15, -16, 38, -128, 126,
      80, -35, 34, -92, 33, 118, 2, 54, -49, 87,
      116, -33, 47, -16, -2, -48, 66, 103, 114, -2,
      17, -102, -12, 36, 40, -102, -83, -81, 80, -64,
      -3, 62, -16, 127, -127, 50, 65, -42, -92, 66,
      -6, -73, -42, 60, -63, -112, 94, 78, -111, 77,
      -110, 92, 116, -71, -108, 68, -118, -105, -124, 79,
      -74, 39, -55, -98, -112, 29, -77, 14, -31, 51,
      79, -76, 90, 23, 102, 31, -64, 55, 78, -82,
      64, -19, 97, 62, -47, 99, 40, -28, 106, 39,
      -80, -17, 16, 7, 7, -2, 48, -67, 95, -18,
      1, -109, -46, -44, 58, 74, -56, -65, 32, -48,
      -57, 14, -32, -120, 29, -98, 113, -58, -20, 4,
      -54, -70, 119, -113, 112, -96, -119, 94, -48, 88,
      25, 78, -95, -10, -70, 116, -102, -22, 80, 95,
      -128, 112, -69, 110, -128, 40, 100, 126, -111, 38,
      72, -92, -86, -38, 61, 47, -48, 64, 109, -66,
      112, -8, 0, -82, -63, 86, 36, -46, 122, 55,
      81, -67, 104, 16, -34, -50, -31, -51, 18, -35,
      -9, 22, 20, -60, 10, 7, 4, -49, 55, -90,
      118, 30, 16, -99, 35, -114, 97, -77, 2, -108,
      -38, -105, 52, 93, 64, -80, 51, 80, 105, 109,
      -78, -66, 20, -26, -76, 103, 40, 118, -28, 111,
      -112, 68, 110, 126, -67, -1, 95, 110, -127, 22,
      47, 84, -70, -54, -42, 123, -96, 80, -98, 116,
      96, 13, -47, -35, 119, 70, 84, -121, -119, -65,
      68, 15, -16, -24, -50, -34, 93, 24, -44, -50,
      33, 118, 75, -12, 26, 106, 49, 76, 0, -16,
      -2, 24, 0, -83, 113, 61, -71, -90, -12, 36,
      -111, 103, 36, -84, 23, -67, 46, 62, -16, 33,
      66, -82, 68, -109, 2, 20, -6, -73, 27, 127,
      96, -105, 19, 20, -96, 77, -110, 8, -79, 6,
      -111, -121, 80, -57, -124, 79, 99, 96, -114, -93,
      -35, -94, -30, 14, -31, -26, 68, -76, 89, -22,
      -28, 31, -64, 48, 1, -82, 64, -24, -15, -51,
      -47, 102, 52, -106, 106, 39, 97, -84, -86, 0,
      -18, -2, -19, -67, 2, -19, -60, -34, -28, -44,
      58, 27, 20, -65, 39, -105, 88, 14, -32, -115,
      -17, -98, 113, -61, 17, -64, -54, -121, -60, 81,
      112, -96, 67, 35, -106, 93, -94, 78, -56, -10,
      -124, 119, 89, 22, -12, 95, -128, -56, 126, 110,
      -116, 45, 125, -114 };
    constantsText = decodeString(encoded);
  }

  /**
   * The payload is every byte except the final two. Any failure returns an empty string, which
   * leaves the constants array empty. Input shorter than two bytes gives a negative array size and
   * throws NegativeArraySizeException.
   */
  private static String decodeString(byte[] data)
  {
    int i = data.length - 2;
    byte[] decoded = new byte[i];
    byte[] key = {};
    int k;
    for (k = 0; k < i; k++)
    {
      int m = data[k] & 0xFF;
      m ^= k * 13 & 0xFF;
      m ^= key[(k * 7 + 3 & 0xF)] & 0xFF;
      m -= (key[(k & 0xF)] & 0xFF);
      decoded[k] = (byte)(m & 0xFF);
    }
    // the last two bytes hold a 16-bit checksum of the decoded text
    int j = 0;
    // A rolling hash (times 31 plus each decoded byte) is kept to 16 bits. It is compared with the
    // trailing pair read big-endian.
    for (k = 0; k < i; k++)
      j = (j * 31 + (decoded[k] & 0xFF) & 0xFFFF);
    k = (data[i] & 0xFF) << 8 | data[(i + 1)] & 0xFF;
    if (j != k)
      return "";
    try
    {
      // An UnsupportedEncodingException or any other exception falls through to the empty string
      // below.
      return new String(decoded, 0, i, "UTF-8");
    }
    catch (Exception e)
    {
    }
    return "";
  }

  static
  {
    // The order is required: the text must exist before the constants are unpacked, and the
    // constants size and fill the sine table.
    initEncoded();
    initConstants();
    // The table has constants[0] entries. Entries not named by an index/value pair below stay
    // zero.
    short[] table = new short[constants[0]];
    table[constants[1]] = ((short)constants[1]);
    table[constants[8]] = ((short)constants[10]);
    table[constants[9]] = ((short)constants[11]);
    table[constants[12]] = ((short)constants[13]);
    table[constants[14]] = ((short)constants[15]);
    table[constants[16]] = ((short)constants[17]);
    table[constants[18]] = ((short)constants[19]);
    table[constants[20]] = ((short)constants[21]);
    table[constants[22]] = ((short)constants[23]);
    table[constants[24]] = ((short)constants[25]);
    table[constants[4]] = ((short)constants[26]);
    table[constants[27]] = ((short)constants[28]);
    table[constants[29]] = ((short)constants[30]);
    table[constants[31]] = ((short)constants[32]);
    table[constants[33]] = ((short)constants[34]);
    table[constants[35]] = ((short)constants[36]);
    table[constants[37]] = ((short)constants[38]);
    table[constants[39]] = ((short)constants[40]);
    table[constants[10]] = ((short)constants[41]);
    table[constants[42]] = ((short)constants[43]);
    table[constants[44]] = ((short)constants[45]);
    table[constants[46]] = ((short)constants[47]);
    table[constants[48]] = ((short)constants[49]);
    table[constants[50]] = ((short)constants[51]);
    table[constants[52]] = ((short)constants[53]);
    table[constants[54]] = ((short)constants[55]);
    table[constants[56]] = ((short)constants[57]);
    table[constants[58]] = ((short)constants[59]);
    table[constants[60]] = ((short)constants[61]);
    table[constants[62]] = ((short)constants[63]);
    table[constants[64]] = ((short)constants[65]);
    table[constants[66]] = ((short)constants[67]);
    table[constants[68]] = ((short)constants[69]);
    table[constants[70]] = ((short)constants[71]);
    table[constants[72]] = ((short)constants[73]);
    table[constants[74]] = ((short)constants[75]);
    table[constants[11]] = ((short)constants[76]);
    table[constants[77]] = ((short)constants[78]);
    table[constants[79]] = ((short)constants[80]);
    table[constants[81]] = ((short)constants[82]);
    table[constants[83]] = ((short)constants[84]);
    table[constants[85]] = ((short)constants[86]);
    table[constants[87]] = ((short)constants[88]);
    table[constants[89]] = ((short)constants[90]);
    table[constants[91]] = ((short)constants[92]);
    table[constants[93]] = ((short)constants[94]);
    table[constants[95]] = ((short)constants[96]);
    table[constants[97]] = ((short)constants[98]);
    table[constants[99]] = ((short)constants[100]);
    table[constants[101]] = ((short)constants[102]);
    table[constants[103]] = ((short)constants[104]);
    table[constants[105]] = ((short)constants[106]);
    table[constants[107]] = ((short)constants[108]);
    table[constants[109]] = ((short)constants[110]);
    table[constants[13]] = ((short)constants[111]);
    table[constants[112]] = ((short)constants[113]);
    table[constants[114]] = ((short)constants[115]);
    table[constants[116]] = ((short)constants[117]);
    table[constants[118]] = ((short)constants[119]);
    table[constants[120]] = ((short)constants[121]);
    table[constants[122]] = ((short)constants[123]);
    table[constants[124]] = ((short)constants[125]);
    table[constants[126]] = ((short)constants[127]);
    table[constants[128]] = ((short)constants[129]);
    table[constants[130]] = ((short)constants[131]);
    table[constants[132]] = ((short)constants[133]);
    table[constants[134]] = ((short)constants[135]);
    table[constants[136]] = ((short)constants[137]);
    table[constants[138]] = ((short)constants[139]);
    table[constants[140]] = ((short)constants[141]);
    table[constants[142]] = ((short)constants[143]);
    table[constants[15]] = ((short)constants[144]);
    table[constants[145]] = ((short)constants[146]);
    table[constants[147]] = ((short)constants[148]);
    table[constants[149]] = ((short)constants[150]);
    table[constants[151]] = ((short)constants[152]);
    table[constants[153]] = ((short)constants[154]);
    table[constants[155]] = ((short)constants[156]);
    table[constants[157]] = ((short)constants[158]);
    table[constants[159]] = ((short)constants[160]);
    table[constants[161]] = ((short)constants[162]);
    table[constants[163]] = ((short)constants[164]);
    table[constants[165]] = ((short)constants[166]);
    table[constants[167]] = ((short)constants[168]);
    table[constants[169]] = ((short)constants[170]);
    table[constants[171]] = ((short)constants[172]);
    table[constants[173]] = ((short)constants[174]);
    table[constants[175]] = ((short)constants[176]);
    table[constants[177]] = ((short)constants[176]);
    table[constants[17]] = ((short)constants[178]);
    table[constants[2]] = ((short)constants[178]);
    // Published only after every entry is written. cosTable and tanTable are still built
    // separately by initTables.
    sinTable = table;
    // A single Random with the default seed, shared by randomRange and randomInt.
    random = new Random();
  }
}
