/*
 * Keeps four game settings as static fields and stores them as one binary RMS record under
 * storeKey. The static initializer decodes the key and the number table, then sets defaults from
 * that table. save writes three booleans and then an int through DataOutputStream, and load reads
 * them back in that order through DataInputStream. bestScore is read only when at least numbers[1]
 * bytes remain, so a record holding only the three booleans still loads.
 */
package game16;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
    // Integer constants unpacked from numbersEncoded, four chars per value.
    private static int[] numbers;
    private static String storeKey;
    private static String numbersEncoded;
    // Always equal to itself, so the checks on it never run their body.
    private static int guard;
    public static boolean enabled;
    public static boolean hintsOn;
    public static boolean autoSave;
    public static int bestScore;

    static {
        initStrings();
        initNumbers();
        // enabled comes from numbers[0]; hintsOn and autoSave are on when numbers[2] is non-zero,
        // and bestScore takes numbers[2] itself.
        enabled = numbers[0]!=0;
        hintsOn = numbers[2]!=0;
        autoSave = numbers[2]!=0;
        bestScore = numbers[2];
    }

    private static void initStrings() {
        if(guard != guard) {
            int copy = guard;
        }

        storeKey = decodeString(new byte[]{});
        numbersEncoded = decodeString(new byte[]{});
    }

    public static void load() {
        if(guard != guard) {
            int copy = guard;
        }

        byte[] data;
        // With no stored record only enabled is reset; the other three fields keep whatever they
        // hold.
        if((data = RMS.readBytes(storeKey)) == null) {
            enabled = numbers[0] != 0;
        } else {
            try {
                DataInputStream stream;
                enabled = (stream = new DataInputStream(new ByteArrayInputStream(data))).readBoolean();
                hintsOn = stream.readBoolean();
                autoSave = stream.readBoolean();
                // Skips bestScore when too few bytes remain, leaving its current value.
                if(stream.available() >= numbers[1]) {
                    bestScore = stream.readInt();
                }

                stream.close();
            } catch(Exception e) {
                // On a read failure enabled is reset, but any fields read before the failure keep
                // their new values.
                enabled = numbers[0] != 0;
            }
        }
    }

    public static void save() {
        if(guard != guard) {
            int copy = guard;
        }

        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream stream;
            (stream = new DataOutputStream(bytes)).writeBoolean(enabled);
            stream.writeBoolean(hintsOn);
            stream.writeBoolean(autoSave);
            // bestScore is always written, so each saved record has the three booleans followed by
            // a four-byte int.
            stream.writeInt(bestScore);
            // Flushing before toByteArray makes sure every written byte is in the array.
            stream.flush();
            RMS.writeBytes(storeKey, bytes.toByteArray());
        } catch(Exception e) {
            ;
        }

    }

    private static void initNumbers() {
        if(guard != guard) {
            int copy = guard;
        }
        // Each four chars form one int, high byte first; trailing chars short of four are ignored.
        String encoded = numbersEncoded;
        int count = encoded.length()/4;
        numbers = new int[count];

        for(int i = 0; i < count; ++i) {
            numbers[i]=encoded.charAt(i*4)<<24|encoded.charAt(i*4+1)<<16|encoded.charAt(i*4+2)<<8|encoded.charAt(i*4+3);
        }
    }

    private static String decodeString(byte[] data) {
        if(guard != guard) {
            int copy = guard;
        }

        // As in the form's decoder, the last two bytes are the expected checksum and the rest is
        // decoded byte by byte.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        int i = 0;

        while(i < length) {
            decoded[i]=(byte)(((data[i]&255)^i*13&255^key[i*7+3&15]&255)-(key[i&15]&255)&255);
            ++i;
        }

        int checksum = 0;

        for(int j = 0; j < length; ++j) {
            checksum=checksum*31+(decoded[j]&255)&'\uffff';
        }

        if(checksum != ((data[length]&255)<<8|data[length+1]&255)) {
            return "";
        } else {
            try {
                return new String(decoded, 0, length, "UTF-8");
            } catch(Exception e) {
                return "";
            }
        }
    }
}
