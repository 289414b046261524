/*
 * Turns newline-separated, comma-separated records into readable lines collected in output. parse
 * clears output and skips blank lines. For each other record it reads an entry column and an
 * integer type column. When the type matches a branch, it appends a label from Strings.labels, a
 * decimal-formatted amount column, a second label and one more column. Every column and label
 * index comes from the int table that the static initializer decodes. parse uses no public field
 * other than output.
 */
package game13;

public final class MessageParser {

   public int rate;
   public int cost;
   public int duration;
   public int range;
   public String prefix;
   public String note;
   public String label;
   public String output;
   public String text;
   public int flags;
   public int code;
   public int level;
   public int count;
   public int timestamp;
   public int rank;
   public Task[] parts;
   private static String packedNumbers;
   private static int[] numbers;
   private static int guard;


   /**
    * All string fields start as empty strings rather than null.
    */
   public MessageParser() {
      this.note = "";
      this.prefix = "";
      this.label = "";
      this.output = "";
      this.text = "";
      new ObjectList();
   }

   private static void initStrings() {
      if(guard != guard) {
         int value = guard;
      }

      byte[] data = new byte[0];
      MessageParser.packedNumbers = decode(data);
   }

   // Each group of four chars in the packed string forms one int.
   private static void unpackNumbers() {
      if(guard != guard) {
         int value = guard;
      }

      String packed = MessageParser.packedNumbers;
      int[] table = new int[packed.length() / 4];
      int[] values = table;
      numbers = table;

      for(int i = 0; i < values.length; ++i) {
         values[i] = packed.charAt(i * 4) << 24 | packed.charAt(i * 4 + 1) << 16 | packed.charAt(i * 4 + 2) << 8 | packed.charAt(i * 4 + 3);
      }

   }

   // Decodes the payload and checks it against the 16-bit checksum in the last two bytes.
   private static String decode(byte[] data) {
      if(guard != guard) {
         int value = guard;
      }

      int length = data.length - 2;
      byte[] out = new byte[length];
      byte[] key = new byte[0];

      for(int i = 0; i < length; ++i) {
         out[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (out[i] & 255) & '\uffff';
      }

      int stored = (data[length] & 255) << 8 | data[length + 1] & 255;
      if(checksum != stored) {
         return "";
      } else {
         try {
            return new String(out, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   public final void parse(String source) {
      if(guard != guard) {
         int value = guard;
      }

      // Lines are split on "\n" alone, and any trailing "\r" is later removed by trim.
      String[] lines = StringUtil2.split(source, "\n");
      // output is cleared first, so each call replaces the previous result instead of adding to
      // it.
      this.output = "";

      try {
         // The start index comes from the table, so lines before index numbers[0] are not read.
         for(int i = numbers[0]; i < lines.length; ++i) {
            String line = lines[i].trim();
            // Calling trim before the comparison also skips lines that hold only whitespace.
            if(!line.equals("")) {
               // Each line gets its own try, so a record with too few columns or a non-numeric
               // type is dropped and later lines still run.
               try {
                  String[] columns = StringUtil2.split(line, ",");
                  String entry = columns[numbers[0]];
                  // The type column is matched against table values below, apart from the first
                  // branch, which compares with a literal 0.
                  int type = Integer.parseInt(columns[numbers[1]]);
                  if(type == 0) {
                     // This branch and the numbers[4] branch join the label to the entry without a
                     // leading space, while the other branches add one.
                     entry = entry + Strings.labels[numbers[1]] + " " + StringUtil2.formatDecimal(columns[numbers[2]]) + " " + Strings.labels[numbers[0]] + " " + columns[numbers[3]];
                  } else if(type == numbers[1]) {
                     entry = entry + " " + Strings.labels[numbers[2]] + " " + StringUtil2.formatDecimal(columns[numbers[2]]) + " " + Strings.labels[numbers[0]] + " " + columns[numbers[3]];
                  } else if(type == numbers[2]) {
                     entry = entry + " " + Strings.labels[numbers[3]] + " " + StringUtil2.formatDecimal(columns[numbers[2]]) + " " + Strings.labels[numbers[0]] + " " + columns[numbers[3]];
                  } else if(type == numbers[3]) {
                     entry = entry + " " + Strings.labels[numbers[4]] + " " + StringUtil2.formatDecimal(columns[numbers[2]]) + " " + Strings.labels[numbers[0]] + " " + columns[numbers[3]];
                  } else if(type == numbers[4]) {
                     entry = entry + Strings.labels[numbers[5]] + " " + StringUtil2.formatDecimal(columns[numbers[2]]) + " " + Strings.labels[numbers[0]] + " " + columns[numbers[3]];
                  } else if(type == numbers[5]) {
                     entry = entry + " " + Strings.labels[numbers[6]] + " " + StringUtil2.formatDecimal(columns[numbers[2]]) + " " + Strings.labels[numbers[0]] + " " + columns[numbers[3]];
                  }

                  // A type that matches no branch still adds the bare entry column as its own
                  // line.
                  this.output += entry + "\n";
               } catch (Exception e) {
                  ;
               }
            }
         }
      } catch (Exception e) {
         // The outer catch covers failures outside the per-line try, such as a table index that is
         // missing, and output keeps the lines built so far.
         ;
      }

   }

   static {
      // The table must exist before parse runs, so the string is decoded first and then unpacked.
      initStrings();
      unpackNumbers();
   }
}
