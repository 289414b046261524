/*
 * Builds display text for an item from its definition's name and a stored millisecond value,
 * passing both to StringUtil2.replace with "#" as the marker and caching the result. Static setup
 * decodes text into an int table, and getKey compares the item's type id with the first three
 * entries of that table.
 */
package game5;

public final class ItemRef {
  /**
   * Cached text with the value filled in
   */
  private String cachedKey;
  /**
   * Item definition
   */
  public ItemDef2 info;
  private static String numericTableSource;
  /**
   * Value for conversion before putting to the string
   */
  public int timeMillis;
  private static int[] numericTable;
    private static int opaqueFlag;

    static {
      initStrings();
      initNumbers();
    }
    // 转为可读键
  public final String getKey() {
      // Built once per instance; cachedKey is never cleared, so later changes to info or
      // timeMillis do not show in the returned text.
      if (cachedKey == null) {
          // Types matching table entries 0, 1 or 2 show seconds, so 1500 becomes 1.5; any other
          // type shows 1500 as is.
          if (info.typeId != numericTable[0] && info.typeId != numericTable[1] && info.typeId != numericTable[2]) {
              cachedKey = StringUtil2.replace(info.name, "#", String.valueOf(timeMillis));
          } else {
              float time = timeMillis / 1000.0F;
              cachedKey = StringUtil2.replace(info.name, "#", String.valueOf(time));
          }
      }
      return cachedKey;
  }

    private static void initStrings() {
       numericTableSource = decodeText(new byte[0]);
    }

    // 解码字符串，末尾两个字节为校验和，校验失败返回空串
    private static String decodeText(byte[] encoded) {
        // The last two bytes hold a big-endian checksum over the decoded payload, so the payload
        // is two bytes shorter than the input.
        int len = encoded.length - 2;
        byte[] data = new byte[len];
        byte[] key = new byte[] {};
        for (int i = 0; i < len; i++) {
            data[i] = (byte)(((encoded[i] & 0xFF) ^ (i * 13) & 0xFF ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int i = 0; i < len; i++) {
            checksum = (checksum * 31 + (data[i] & 0xFF)) & 0xFFFF;
        }
        int stored = ((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF);
        if (checksum != stored) {
            return "";
        }
        try {
            return new String(data, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    // 由编码字符串解出数值表，每 4 个字符组成一个 int
    private static void initNumbers() {
        String encoded = numericTableSource;
        numericTable = new int[encoded.length() / 4];
        for (int i = 0; i < numericTable.length; i++) {
            // Four characters pack big-endian into each int; leftover characters beyond a multiple
            // of four are dropped by the division.
            numericTable[i] = (encoded.charAt(i * 4) << 24) |
                    (encoded.charAt(i * 4 + 1) << 16) |
                    (encoded.charAt(i * 4 + 2) << 8) |
                    encoded.charAt(i * 4 + 3);
        }
    }
}
