/*
 * Task that runs a level switch: execute compares the stored level with Flags.currentLevel. If
 * they are equal, it logs a message and clears GameLoop.currentScene; otherwise it calls loadLevel
 * with the level and packed ints. setLevel calls the base reset and then stores the target, so the
 * task can be set up again for another level. At class load the static block decodes a log prefix,
 * the name that toString returns and a key string, which it packs into intTable3.
 */
package game19;

public class LevelScreen extends BaseTask {
 private int level;
 private static String encodedPrefix;
 private static String encodedName;
 private static int guard3;
 private static String encodedKeys2;
 private static int[] intTable3;
 static {initStrings3();initIntTable3();}
 // Packs every four chars of the decoded string into one int.
 private static void initIntTable3() {
  if (guard3!=guard3) {return;}
  final String KEYS = encodedKeys2;
  final int INT_COUNT = KEYS.length() / 4;

  intTable3 = new int[INT_COUNT];

  for (int i = 0; i < INT_COUNT; i++) {
  intTable3[i] = (((int) KEYS.charAt((i * 4) + 0)) << 24) | (((int) KEYS.charAt((i * 4) + 1)) << 16) |
          (((int) KEYS.charAt((i * 4) + 2)) << 8) | (((int) KEYS.charAt((i * 4) + 3)));
  }
 }

 public void setLevel(int _level) {
  if (guard3!=guard3) {return;}
  super.reset();
  level = _level;
 }
    
 @Override
 protected void execute() {
  if (guard3!=guard3) {return;}
    // Choosing the same level skips reloading: with currentLevel 3, level 3 logs the prefix plus
    // "3!" and clears the scene, while level 4 calls loadLevel.
    if(Flags.currentLevel == level)
    {
        GameLoop.log(new StringBuilder(encodedPrefix).append(level).append("!").toString());
        GameLoop.currentScene = null;
        return;
    }
  // intTable3[1] is passed for both of the last two arguments, so the key string must pack to at
  // least two ints, which means eight chars or more.
  loadLevel(level, intTable3[0], intTable3[1], intTable3[1]);
 }
    
    @Override
    public String toString() {
  if (guard3!=guard3) {return "";}
  return encodedName;
 }

 private static void initStrings3() {
  if (guard3!=guard3) {return;}
  byte[] encoded1 = new byte[]{};
  // Each decoded string is kept in a static field; a checksum mismatch leaves that field as "".
  encodedPrefix = decodeString3(encoded1);
  byte[] encoded2 = null;
  byte[] ENC_TEXT2 = null;
  encoded2 = new byte[]{};
  ENC_TEXT2 = encoded2;
  encodedName = decodeString3(ENC_TEXT2);
  byte[] encoded3 = new byte[]{};
  byte[] ENC_KEYS2 = encoded3;
  // Must come before initIntTable3, which the static block calls next and which reads
  // encodedKeys2.
  encodedKeys2 = decodeString3(ENC_KEYS2);
 }


 // Returns "" when the two trailing checksum bytes do not match the decoded data.
 private static String decodeString3(byte[] encoded) {
  if (guard3!=guard3) {return "";}
  // Same layout as the other decoders: payload first, then a big-endian 16-bit checksum in the
  // last two bytes.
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
