/*
 * Turns newline-separated, comma-separated records into readable text held in the result field.
 * formatLines splits the input into lines, skips blank ones, splits each on commas, takes one
 * field as the entry text and parses another as a type code. Codes that match one of six values
 * append a type-specific label from StringTable.labels, a thousands-formatted amount, another
 * label and a trailing field; each line then ends with a newline. Field positions and codes come
 * from numberTable, which the static initializer unpacks from encodedStrings. The other public
 * fields are not read or written in this class.
 */
package game12;

public final class TextFormatter {
 public java.lang.String label = "";
 public TaskItem[] parts;
 public int lastTime;
 public int rowIndex;
 public java.lang.String prefix = "";
 public int count;
 public int mergeLevel;
 public int drawCount;
 public int keyCode;
 public int delayCount;
 public java.lang.String qualifier = "";
 public int pageIndex;
 public java.lang.String result = "";
 public int offset;
 public int queueSize;
 public java.lang.String suffix = "";
 private static java.lang.String encodedStrings;
 private static int opaqueGuard;
 private static int[] numberTable;

 static {
  // initStrings must run first, since initNumberTable reads the encodedStrings it sets.
  initStrings();
  initNumberTable();
 }

 public TextFormatter() {
  new SyncVector();
 }

 private static void initStrings() {
  boolean guard = opaqueGuard == opaqueGuard;
  if ((guard || (opaqueGuard -= opaqueGuard - opaqueGuard) != 0) && !guard) {
   ;
  }

  encodedStrings = decodeBytes(new byte[]{});
 }

 private static void initNumberTable() {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  // every four chars of the decoded string form one int
  java.lang.String source = encodedStrings;
  int size = source.length() / 4;
  numberTable = new int[size];

  for(int i = 0; i < size; ++i) {
   // The char at i*4 lands in the top byte and the char at i*4+3 in the bottom byte.
   numberTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
  }

 }

 private static java.lang.String decodeBytes(byte[] data) {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  // the last two bytes hold a checksum of the decoded text
  int length = data.length - 2;
  byte[] decoded = new byte[length];
  byte[] key = new byte[]{};

  for(int i = 0; i < length; ++i) {
   decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
  }

  int checksum = 0;

  for(int i = 0; i < length; ++i) {
   checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
  }

  int expected = ((data[length] & 255) << 8 | data[length + 1] & 255) & '\uffff';
  // A mismatch yields an empty string, which gives initNumberTable an empty table.
  if (checksum != expected) {
   return new java.lang.String("");
  } else {
   try {
    return new java.lang.String(decoded, 0, length, "UTF-8");
   } catch (Exception e) {
    return new java.lang.String("");
   }
  }
 }

 public final void formatLines(java.lang.String text) {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  java.lang.String[] lines = GameUtil.splitString(text, "\n");
  // Cleared first, so each call replaces earlier output rather than appending to it.
  this.result = "";

  try {
   int index = numberTable[0];

   while(index < lines.length) {
    java.lang.String line;
    // Lines that are blank after trimming add no row.
    if (!(line = lines[index].trim()).equals("")) {
     try {
      java.lang.String[] fields;
      // Fields are addressed through numberTable: entry text at numberTable[0], type code at [1],
      // amount at [2] (passed through GameUtil.formatThousands) and trailing text at [3].
      java.lang.String entry = (fields = GameUtil.splitString(line, ","))[numberTable[0]];
      int type;
      // Code 0 picks label numberTable[1], and codes equal to numberTable[1] through [5] pick
      // labels numberTable[2] through [6]; every branch then adds labels[numberTable[0]] and the
      // trailing field.
      if ((type = Integer.parseInt(fields[numberTable[1]])) == 0) {
       java.lang.String detail = "" + StringTable.labels[numberTable[1]] + " " + GameUtil.formatThousands(fields[numberTable[2]]) + " " + StringTable.labels[numberTable[0]] + " " + fields[numberTable[3]];
       entry = entry.concat(detail);
      } else if (type == numberTable[1]) {
       java.lang.String detail = " " + StringTable.labels[numberTable[2]] + " " + GameUtil.formatThousands(fields[numberTable[2]]) + " " + StringTable.labels[numberTable[0]] + " " + fields[numberTable[3]];
       entry = entry.concat(detail);
      } else if (type == numberTable[2]) {
       java.lang.String detail = " " + StringTable.labels[numberTable[3]] + " " + GameUtil.formatThousands(fields[numberTable[2]]) + " " + StringTable.labels[numberTable[0]] + " " + fields[numberTable[3]];
       entry = entry.concat(detail);
      } else if (type == numberTable[3]) {
       java.lang.String detail = " " + StringTable.labels[numberTable[4]] + " " + GameUtil.formatThousands(fields[numberTable[2]]) + " " + StringTable.labels[numberTable[0]] + " " + fields[numberTable[3]];
       entry = entry.concat(detail);
      } else if (type == numberTable[4]) {
       java.lang.String detail = "" + StringTable.labels[numberTable[5]] + " " + GameUtil.formatThousands(fields[numberTable[2]]) + " " + StringTable.labels[numberTable[0]] + " " + fields[numberTable[3]];
       entry = entry.concat(detail);
      } else if (type == numberTable[5]) {
       java.lang.String detail = " " + StringTable.labels[numberTable[6]] + " " + GameUtil.formatThousands(fields[numberTable[2]]) + " " + StringTable.labels[numberTable[0]] + " " + fields[numberTable[3]];
       entry = entry.concat(detail);
      }

      // A code matching no branch keeps the bare entry text as its row; a line with too few fields
      // or a non-numeric code throws before this point and is dropped, while rows already added
      // stay in result.
      java.lang.String row = entry + "\n";
      this.result = this.result.concat(row);
     } catch (Exception e) {
     }
    }

    ++index;
   }
  } catch (Exception e) {
  }

 }
}
