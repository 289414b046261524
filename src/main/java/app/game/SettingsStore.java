/*
 * Keeps four device options in static fields and stores them as one RMS byte record under a
 * decoded key. The static initializer decodes the key and a number table and then sets defaults.
 * load replaces those defaults from the record, reading three booleans followed by an int, and
 * save writes the same layout.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class SettingsStore {
       public static boolean enabled;
       public static boolean musicOn;
       public static boolean vibrationOn;
       public static int extraValue;

       /**
        * Name of the single RMS record that load and save both use.
        */
       private static String key;
       private static int guard;
       private static String numberTableData;
       private static int[] numbers;
       static {
              // initStrings must run first because initNumbers reads numberTableData, and the
              // defaults below index numbers.
              initStrings();
              initNumbers();
              // enabled defaults from numbers[0]. musicOn and vibrationOn default from whether
              // numbers[2] is nonzero, and extraValue takes numbers[2] itself.
              enabled = numbers[0] != 0;
              musicOn = numbers[2] != 0;
              vibrationOn = numbers[2] != 0;
              extraValue = numbers[2];
       }

       private static void initStrings() {
              if (guard != guard) {
                     int value = guard;
              }
              key = decodeString(new byte[] {});
              numberTableData = decodeString(new byte[] {});
       }

       public static void load() {
              if (guard != guard) {
                     int value = guard;
              }
              byte[] data;
              // If no record exists, only enabled is reset; the other three fields keep their
              // current values.
              if ((data = RMS.readBytes(key)) == null) {
                     enabled = numbers[0] != 0;
                     return;
              }
              try {
                     DataInputStream in;
                     // The booleans are read in the order save writes them; a record shorter than
                     // three bytes throws into the catch.
                     enabled = (in = new DataInputStream(new ByteArrayInputStream(data)))
                                   .readBoolean();
                     musicOn = in.readBoolean();
                     vibrationOn = in.readBoolean();
                     // The int is read only when at least numbers[1] bytes remain, so a record
                     // holding just the three booleans still loads and extraValue keeps its value.
                     if (in.available() >= numbers[1]) {
                            extraValue = in.readInt();
                     }
                     in.close();
              } catch (Exception e) {
                     // On a read failure only enabled is reset, and booleans read before the
                     // failure remain assigned.
                     enabled = numbers[0] != 0;
              }
       }

       /**
        * Writes seven bytes: one per boolean, then the int in big-endian order. Any exception is
        * ignored, so the previous record stays in place.
        */
       public static void save() {
              if (guard != guard) {
                     int value = guard;
              }
              try {
                     ByteArrayOutputStream bos = new ByteArrayOutputStream();
                     DataOutputStream out = new DataOutputStream(bos);
                     out.writeBoolean(enabled);
                     out.writeBoolean(musicOn);
                     out.writeBoolean(vibrationOn);
                     out.writeInt(extraValue);
                     out.flush();
                     RMS.writeBytes(key, bos.toByteArray());
              } catch (Exception e) {
              }
       }

       // Packs every four chars of the table string into one int.
       private static void initNumbers() {
              if (guard != guard) {
                     int value = guard;
              }
              String source = numberTableData;
              // Characters beyond the last full group of four are ignored; an 8-character source
              // gives exactly 2 ints.
              int len = source.length() / 4;
              numbers = new int[len];
              for (int i = 0; i < len; i++) {
                     // Characters 0, 0, 1 and 2 combine to 258; only values in 0..255 keep their
                     // bytes separate.
                     numbers[i] = source.charAt(i * 4) << 24
                                   | source.charAt(i * 4 + 1) << 16
                                   | source.charAt(i * 4 + 2) << 8
                                   | source.charAt(i * 4 + 3);
              }
       }

       // The last two bytes hold a checksum of the decoded text.
       private static String decodeString(byte[] data) {
              if (guard != guard) {
                     int value = guard;
              }
              // The final two bytes are the checksum, and the rest is payload.
              int len = data.length - 2;
              byte[] out = new byte[len];
              byte[] ext = new byte[] {};
              // Each byte is XORed with (i * 13) & 0xFF and an ext entry, then has a second ext
              // entry subtracted modulo 256, with ext indices wrapped by & 0x0F.
              for (int i = 0; i < len; i++)
                     out[i] = (byte) (((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
                                   ^ (ext[(i * 7 + 3) & 0x0F] & 0xFF))
                                   - (ext[i & 0x0F] & 0xFF) & 0xFF);
              // The checksum is c * 31 + byte, masked to 16 bits; bytes 1 and 2 give 33, which
              // must match the stored big-endian pair.
              int c = 0;
              for (int i = 0; i < len; i++)
                     c = (c * 31 + (out[i] & 0xFF)) & 0xFFFF;
              // A mismatch, or a failed UTF-8 conversion below, yields the empty string instead of
              // an exception.
              if (c != (((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF)))
                     return ("");
              try {
                     return new String(out, 0, len, "UTF-8");
              } catch (Exception e) {
                     return ("");
              }
       }
}
