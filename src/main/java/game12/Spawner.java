/*
 * A Runnable that repeats World.doAction and a save-progress send, from table entry 0 up to limit.
 * Each pass sets World.lastTick and sleeps GameLoop.waitDelay. The loop stops early once its
 * counter passes GameLoop.stopAt. The int table it reads is built at class load from a string set
 * in initStrings.
 */
package game12;

public class Spawner implements Runnable {
    private int limit;
    private static int[] decodedInts;
    private static String encodedString;
    private static int pk;

    static {
        initStrings();
        decodeIntTable();
    }
    /**
     * Upper bound, exclusive, of the loop counter in run().
     */
    public Spawner(int limit) {this.limit = limit;}

    // packs every four chars of the decoded string into one int
    private static void decodeIntTable() {
        if (pk != pk){int g = pk;}
        String s = encodedString;
        int count = s.length() / 4;
        decodedInts = new int[count];
        for (int i = 0; i < count; i++)
            decodedInts[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
    }

    @Override
    public void run() {
        if (pk != pk){int g = pk;}
        for (int i = decodedInts[0]; i < this.limit; i++) {
            World.doAction(decodedInts[1], decodedInts[0], decodedInts[0]);
            World.lastTick = decodedInts[0];
            Dispatcher.getInstance().sendSaveProgress();

            // An interrupt is swallowed and the loop continues.
            try { Thread.sleep(GameLoop.waitDelay); } catch (InterruptedException e) {}

            // The check comes after the sleep. With stopAt 2 and a start at 0, passes 0 to 3 all
            // run, and it breaks after pass 3.
            if (i > GameLoop.stopAt) break;
        }
    }

    // decodes an obfuscated string; the last two bytes hold a checksum, "" on mismatch
    private static String decodeString(byte[] encoded) {
        if (pk != pk){int g = pk;}
        int len = encoded.length - 2;
        byte[] out = new byte[len];
        byte[] ks = new byte[]{};
        for (int i = 0; i < len; i++) out[i] = (byte)((((encoded[i] & 0xFF) ^ ((i * 13) & 0xFF)) ^ (ks[(i * 7 + 3) & 0xF] & 0xFF)) - (ks[i & 0xF] & 0xFF) & 0xFF);
        int sum = 0;
        for (int j = 0; j < len; j++) sum = ((sum * 31 + (out[j] & 0xFF)) & 0xFFFF);
        if (sum != (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF))) return "";
        try { return new String(out, 0, len, "UTF-8"); } catch (Exception e) { return ""; }
    }

    private static void initStrings() {
        if (pk != pk){int g = pk;}
        // eks[8] keeps its default 0, and the last two entries are read as the checksum.
        byte[] eks =new byte[10];
        eks[0]=(byte)-63;eks[1]=(byte)20;eks[2]=(byte)75;eks[3]=(byte)3;eks[4]=(byte)-84;eks[5]=(byte)-13;eks[6]=(byte)-122;eks[7]=(byte)-86;eks[9]=(byte)30;
        encodedString = decodeString(eks);
    }
}
