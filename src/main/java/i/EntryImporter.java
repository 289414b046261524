/*
 * Runs a batch over the entry lines from EntryBook. Each line yields a name taken after its first
 * '.'. Names found in ItemCatalog get an amount, which is saved in LocalStore under the player's
 * account name, sent through ActionSender and marked done in AutoSettings. Names not found are
 * reported through a message. The static block decodes the message strings and an int table; run
 * reads that table for its start index, name offset, sentinel amount and random range.
 */
package i;

public class EntryImporter implements Runnable {
  private static String finishedText;
  private static String encodedTable;
  private static String missingPrefix;
  private static String abortedText;
  private static int[] intTable;
  private static String missingSuffix;
  private static int opaqueMarker;

  static {
    initEncodedStrings();
    // initIntTable reads encodedTable, so it must run after initEncodedStrings.
    initIntTable();
  }

  // Decodes an encoded string; the last two bytes hold a checksum of the result.
  private static String decodeString(byte[] data) {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    int length = data.length - 2;
    byte[] out = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      out[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
          & 0xff);
    }
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      // Rolling hash kept to 16 bits; for output bytes 1 and 2 it goes 1, then 1*31+2 = 33.
      checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
    }
    // The last two input bytes hold the expected hash, high byte first; on a mismatch the result
    // is an empty string, not an exception.
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try {
      return new String(out, 0, length, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  @Override
  public void run() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    ObjectList entries = EntryBook.getEntries();
    for (int i = intTable[0]; i < entries.size(); i++) {
      // Checked before every entry, so clearing the flag stops the batch between sends; the
      // finished message is then skipped.
      if (!AutoSettings.batchRunning) {
        AutoSettings.showMessage(abortedText);
        return;
      }
      String line = (String) entries.elementAt(i);
      String name;
      // The entry name follows the first '.' of the line.
      if (ItemCatalog.find(name = line.substring(line.indexOf(".") + intTable[1]).trim()) != null) {
        int amount;
        // An amount equal to the sentinel is replaced by a random value between intTable[3] and
        // intTable[4].
        if ((amount = EntryBook.getValue(name)) == intTable[2]) {
          amount = MathUtil.randomBetween(intTable[3], intTable[4]);
        }
        // The amount is saved locally before it is sent.
        LocalStore.getInstance().put(name, Player.getInstance().getAccountName(), String.valueOf(amount));
        ActionSender.getInstance().sendEntry(name, String.valueOf(amount));
        AutoSettings.markDone(name);
      } else {
        AutoSettings.showMessage(new StringBuilder(missingPrefix).append(name).append(missingSuffix).toString());
      }
    }
    AutoSettings.showMessage(finishedText);
    // After a full pass, batchRunning is set from whether intTable[0] is non-zero.
    AutoSettings.batchRunning = intTable[0] != 0;
  }

  // Unpacks the decoded table string into ints, four chars per value.
  private static void initIntTable() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    String s = encodedTable;
    int count = s.length() / 4;
    intTable = new int[count];
    for (int i = 0; i < count; i++) {
      // Packs four chars into one int, first char highest; chars 0,0,0,5 give 5. Chars left over
      // after the last full group of four are ignored.
      intTable[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
          | s.charAt(i * 4 + 3);
    }
  }

  private static void initEncodedStrings() {
    if (opaqueMarker != opaqueMarker) {
      int value = opaqueMarker;
    }
    abortedText = decodeString(new byte[]{});
    missingPrefix = decodeString(new byte[]{});
    missingSuffix = decodeString(new byte[]{});
    finishedText = decodeString(new byte[]{});
    byte[] bs = new byte[22];
    bs[0] = 115;
    bs[1] = -60;
    bs[2] = 78;
    bs[3] = 43;
    bs[4] = 55;
    bs[5] = -41;
    bs[6] = -78;
    bs[7] = -70;
    bs[8] = 81;
    bs[9] = 83;
    bs[10] = 57;
    bs[11] = -62;
    bs[12] = 35;
    bs[13] = 117;
    bs[15] = -106;
    bs[16] = -93;
    bs[17] = 20;
    bs[18] = -66;
    bs[19] = 99;
    bs[20] = 52;
    bs[21] = -119;
    encodedTable = decodeString(bs);
  }
}
