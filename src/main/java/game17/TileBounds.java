/*
 * Works out three table indexes for a pet's current stage: left and right come from the tables for
 * whichever form the pet is in, and center from one shared table. Every lookup goes through
 * valueAt, which keeps the index inside the table. The fallback values come from pool ints built
 * at class load from one decoded string.
 */
package game17;

public final class TileBounds {
  /**
   * Package-private and set only in the constructor, so callers in the package read the results
   * directly.
   */
  int leftIndex;
  int rightIndex;
  int centerIndex;
  private static int opaqueValue;
  private static String poolString;
  private static int[] opaquePoolInts;

  static {
    initStrings();
    varPoolInts();
  }

  public TileBounds(Pet pet) {
    int stage = pet.stage;
    // The form checks run in order and the first true test wins; a pet that matches none gets pool
    // slot 0 for both sides.
    if(pet.isFirstForm()) {
      this.leftIndex = valueAt(PetTables.firstLeft, stage);
      this.rightIndex = valueAt(PetTables.firstRight, stage);
    } else if(pet.isSecondForm()) {
      this.leftIndex = valueAt(PetTables.secondLeft, stage);
      this.rightIndex = valueAt(PetTables.secondRight, stage);
    } else if(pet.isThirdForm()) {
      this.leftIndex = valueAt(PetTables.thirdLeft, stage);
      this.rightIndex = valueAt(PetTables.thirdRight, stage);
    } else {
      this.leftIndex = opaquePoolInts[0];
      this.rightIndex = opaquePoolInts[0];
    }

    // The center index ignores the form and always comes from the shared table.
    this.centerIndex = valueAt(PetTables.center, stage);
  }

  // Reads the entry at the index clamped into the array's bounds.
  private static int valueAt(int[] values, int indice) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // A null or empty table returns the pool fallback instead of throwing.
    if(values == null || values.length == 0) {
      return opaquePoolInts[0];
    } else {
      // A negative stage is replaced by pool slot 0, and a stage past the end by the length minus
      // pool slot 1. With a 5-entry table, a stage of 9 reads index 5 minus that slot.
      if(indice < 0) {
        indice = opaquePoolInts[0];
      }

      if(indice >= values.length) {
        indice = values.length - opaquePoolInts[1];
      }

      return values[indice];
    }
  }

  // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded) {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    int plainLength = encoded.length - 2;
    byte[] plainBytes = new byte[plainLength];
    byte[] key = new byte[]{};
    int i;
    for(i = 0; i < plainLength; i++) {
      int t = encoded[i] & 0xFF;
      int k1 = (i * 13) & 0xFF;
      int k2 = key[(i * 7 + 3) & (16 - 1)] & 0xFF;
      int decrypted = t ^ k1 ^ k2;
      int subKey = key[i & (16 - 1)] & 0xFF;
      plainBytes[i] = ((byte) ((decrypted - subKey) & 0xFF));
    }

    i = 0;

    int sum;
    for(sum = 0; i < plainLength; i++) {
      sum = (sum * 31 + (plainBytes[i] & 0xFF)) & 0xFFFF;
    }

    int expected = (encoded[plainLength] & 0xFF) << 8 | (encoded[plainLength + 1] & 0xFF);
    if(sum != expected) {
      return "";
    } else {
      try {
        return new String(plainBytes, 0, plainLength, "UTF-8");
      } catch (Exception e) {
        return "";
      }
    }
  }

  private static void initStrings() {
    if(opaqueValue != opaqueValue) {
      opaqueValue = opaqueValue;
    }
    // Ten input bytes: the last two form the checksum and the first eight are decoded into the
    // pool string.
    poolString = decodeString(new byte[]{(byte)201, (byte)167, (byte)119, (byte)237, (byte)100, (byte)196, (byte)128, (byte)15, (byte)0, (byte)1});
  }

  // Packs every four chars of the pool string into one int.
  private static void varPoolInts() {
    if(opaqueValue != opaqueValue) {
      return;
    }
    String pool = poolString;
    int count = pool.length() / 4;
    opaquePoolInts = new int[count];
    for(int i = 0; i < count; i++) {
      // Each four chars form one int, with the first char in the top byte.
      opaquePoolInts[i] = pool.charAt(i * 4) << 24 | pool.charAt(i * 4 + 1) << 16 | pool.charAt(i * 4 + 2) << 8 | pool.charAt(i * 4 + 3);
    }
  }
}
