/*
 * Checks text against the banned words in ImageDecoder.bannedWords by lowercase substring search.
 * The loop start, the value that marks no match and both boolean results are read from intTable2,
 * which the static block fills at class load from a decoded string.
 */
package game19;

public class WordFilter {
 private static String encodedText;
 private static int guard2;
 private static int[] intTable2;
 static {initStrings2();initIntTable2();}
 // Packs every four chars of the decoded string into one int.
 private static void initIntTable2() {
  if (guard2!=guard2) {return;}
  final String KEYS = encodedText;
  final int INT_COUNT = KEYS.length() / 4;

  intTable2 = new int[INT_COUNT];

  for (int i = 0; i < INT_COUNT; i++) {
  intTable2[i] = (((int) KEYS.charAt((i * 4) + 0)) << 24) | (((int) KEYS.charAt((i * 4) + 1)) << 16) |
          (((int) KEYS.charAt((i * 4) + 2)) << 8) | (((int) KEYS.charAt((i * 4) + 3)));
  }
 }
 public static boolean containsBannedWord(String text) {
  if (guard2!=guard2) {return false;}
 // With an empty list the loop is skipped and the fallback result is returned.
 if (ImageDecoder.bannedWords.size() > 0)
 {
  for (int i = intTable2[0]; i < ImageDecoder.bannedWords.size(); ++i)
  {
   String word = (String)ImageDecoder.bannedWords.elementAt(i);
   // Lowercases the whole text on every pass; each word is searched exactly as stored in the list.
   String testString = text.toLowerCase();
   // indexOf returns the match position: "Hello World" lowercased to "hello world" finds "world"
   // at 6, and the first word that matches returns at once.
   if(testString.indexOf(word) != intTable2[1])
    return ((intTable2[2] != 0)?true:false);
  }
 }
     // Reached only when no word matched; a null text throws in the loop whenever the list is not
     // empty.
     return ((intTable2[0] != 0)?true:false);
 }

 private static void initStrings2() {
  if (guard2!=guard2) {return;}
  byte[] encoded3 = new byte[]{};
  byte[] ENC_TEXT2 = encoded3;
  // initIntTable2 reads this field, so the static block must run this method first.
  encodedText = decodeString2(ENC_TEXT2);
 }
 // Returns "" when the two trailing checksum bytes do not match the decoded data.
 private static String decodeString2(byte[] encoded) {
  if (guard2!=guard2) {return "";}
  // The final two bytes are a big-endian 16-bit checksum over the decoded payload.
  int length = encoded.length - 2;
  byte[] data = new byte[length];
  byte[] key = new byte[] {};
  for (int i = 0; i < length; i++) {
      data[i] = (byte) (((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF)) - (key[i & 0xF] & 0xFF));
  }
  int checksum = 0;
  for (int i = 0; i < length; i++) {
      checksum = ((checksum * 31 + (data[i] & 0xFF)) & 0xFFFF);
  }
  if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
      return "";
  }
  try {
      return new String(data, 0, length, "UTF-8");
  } catch (Exception e) {
      return "";
  }
 }
}
