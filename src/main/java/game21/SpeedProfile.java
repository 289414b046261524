/*
 * Each instance captures three values once, at construction, using the task's level as the index.
 * The first of the special, waiting and active tests that holds picks the primary and secondary
 * tables, while the tertiary table is used for every task. lookupClamped turns a null or empty
 * table into numbers[0] and pulls an out-of-range level back inside the table. The static
 * initializer fills numbers before any instance is built.
 */
package game21;

// Task の状態（isSpecial / isWaiting / isActive）とレベルに応じて、
// SpeedTable の各テーブルから範囲内に収めた値を取り出して保持する。
public final class SpeedProfile {
    int primaryValue;
    int secondaryValue;
    int tertiaryValue;
    // encodedString から 4 文字ずつ復元した整数定数。
    private static int[] numbers;
    private static int opaque;

    private static String encodedString;
    static {
        initStrings();
        // Runs after initStrings, which supplies the text that numbers is built from.
        initNumbers();
    }

    private static void initStrings() {
        if (SpeedProfile.opaque != SpeedProfile.opaque) {
            final int opaque = SpeedProfile.opaque;
        }
        SpeedProfile.encodedString = decodeString(new byte[] { -55, -89, 119, -19, 100, -60, -128, 15, 0, 1 });
    }

    private static void initNumbers() {
        if (SpeedProfile.opaque != SpeedProfile.opaque) {
            final int opaque = SpeedProfile.opaque;
        }
        final String encodedString = SpeedProfile.encodedString;
        final int n = encodedString.length() / 4;
        SpeedProfile.numbers = new int[n];
        for (int i = 0; i < n; ++i) {
            SpeedProfile.numbers[i] = ((encodedString.charAt(i * 4) << 24) | (encodedString.charAt(i * 4 + 1) << 16) | (encodedString.charAt(i * 4 + 2) << 8) | encodedString.charAt(i * 4 + 3));
        }
    }

    private static int lookupClamped(final int[] array, int n) {
        if (SpeedProfile.opaque != SpeedProfile.opaque) {
            final int opaque = SpeedProfile.opaque;
        }
        if (array == null || array.length == 0) {
            // Returns numbers[0] itself instead of a table element.
            return numbers[0];
        }
        // A negative level is replaced by numbers[0] used as an index, which the next check also
        // tests against the length.
        if (n < 0) {
            n = numbers[0];
        }
        if (n >= array.length) {
            // A level at or past the end becomes array.length minus numbers[1].
            n = array.length - numbers[1];
        }
        return array[n];
    }

    public SpeedProfile(final Task task) {
        // Read once and used for all three lookups.
        final int level = task.level;
        // A task that reports more than one state uses the first match in this order.
        if (task.isSpecial()) {
            this.primaryValue = lookupClamped(SpeedTable.specialPrimary, level);
            this.secondaryValue = lookupClamped(SpeedTable.specialSecondary, level);
        }
        else if (task.isWaiting()) {
            this.primaryValue = lookupClamped(SpeedTable.waitingPrimary, level);
            this.secondaryValue = lookupClamped(SpeedTable.waitingSecondary, level);
        }
        else if (task.isActive()) {
            this.primaryValue = lookupClamped(SpeedTable.activePrimary, level);
            this.secondaryValue = lookupClamped(SpeedTable.activeSecondary, level);
        }
        else {
            // A task in none of the three states gets numbers[0] for both values, the same result
            // lookupClamped gives for a missing table.
            this.primaryValue = numbers[0];
            this.secondaryValue = numbers[0];
        }
        // Looked up whatever the task's state is.
        this.tertiaryValue = lookupClamped(SpeedTable.tertiary, level);
    }
    
    // 暗号化された文字列を復号する。末尾 2 バイトのチェックサムが一致しなければ空文字列を返す。
    private static String decodeString(final byte[] encoded) {
        if (SpeedProfile.opaque != SpeedProfile.opaque) {
            final int opaque = SpeedProfile.opaque;
        }
        final int length = encoded.length - 2;
        final byte[] decoded = new byte[length];
        final byte[] key = {};
        for (int i = 0; i < length; ++i) {
            decoded[i] = (byte)((encoded[i] & 0xFF ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3 & 0xF)] & 0xFF)) - (key[i & 0xF] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int j = 0; j < length; ++j) {
            // Base-31 hash over the decoded bytes, kept to 16 bits and compared with the trailing
            // two bytes.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 65535);
        }
        if (checksum != (((encoded[length] & 0xFF) << 8) | (encoded[length + 1] & 0xFF))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        }
        catch (Exception ex) {
            return "";
        }
    }
}
