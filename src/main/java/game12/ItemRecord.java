/*
 * Holds one item's data as public mutable fields: label, rarity, level range, amount, title,
 * attribute vector, weight, price and a creation timestamp. The constructor copies its arguments
 * in and stamps createdAt with the current wall-clock time. A static initializer first fills
 * encodedText and then unpacks it into numberTable, whose first entry seeds the default amount and
 * the provisional price and weight.
 */
package game12;

public final class ItemRecord {
 public java.lang.String label = "";
 public byte rarity;
 public short levelMin;
 public short levelMax;
 /**
  * numberTable already exists here, because the static block runs before any instance initializer.
  */
 public int amount = numberTable[0];
 public java.lang.String title = "";
 public SyncVector attributes = new SyncVector();
 public int weight;
 public long createdAt;
 public int price;
 private static int opaqueGuard;
 private static int[] numberTable;
 private static java.lang.String encodedText;

 static {
  // initStrings must run first, since initNumberTable reads the encodedText it sets.
  initStrings();
  initNumberTable();
 }

 public ItemRecord(java.lang.String label, byte rarity, short levelMin, short levelMax, int amount, java.lang.String title, SyncVector attributes, int price, int weight) {
  this.price = numberTable[0];
  this.weight = numberTable[0];
  this.label = label;
  this.levelMin = levelMin;
  this.levelMax = levelMax;
  this.amount = amount;
  this.title = title;
  this.attributes = attributes;
  this.price = price;
  this.weight = weight;
  // Wall-clock milliseconds at the moment this constructor runs.
  this.createdAt = System.currentTimeMillis();
  this.rarity = rarity;
 }

 private static void initStrings() {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  encodedText = decodeBytes(new byte[]{});
 }

 private static void initNumberTable() {
  boolean guard = opaqueGuard == opaqueGuard;
  if (guard || (opaqueGuard -= opaqueGuard - opaqueGuard) == 0 || guard) {
   ;
  }

  // every four chars of the decoded string form one int
  java.lang.String source = encodedText;
  int size = source.length() / 4;
  numberTable = new int[size];

  for(int i = 0; i < size; ++i) {
   // Big-endian packing: the chars at i*4 through i*4+3 become bits 31-24, 23-16, 15-8 and 7-0,
   // and chars past the last full group of four are ignored.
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
   // Rolling hash kept to 16 bits: decoded bytes 65 and 66 give 65, then 65*31+66 = 2081.
   checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
  }

  // The expected value is the last two bytes read big-endian; a mismatch or a UTF-8 failure
  // returns an empty string instead of throwing.
  int expected = ((data[length] & 255) << 8 | data[length + 1] & 255) & '\uffff';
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
}
