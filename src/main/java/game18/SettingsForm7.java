package game18;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import lib.Display;
import lib.Form;

public class SettingsForm7 extends Form implements CommandListener {
   public static long timeout;
   public static int limit;
   private static String backLabel;
   private static String spacingLabel;
   private static String speedLabel;
   private static String limitLabel;
   private static String heightLabel;
   public static int speed;
   private static String applyLabel;
   private static int selectedMode;
   private static String widthLabel;
   private static String hintText;
   private static String settingsStoreKey;
   private static String titleText;
   private static String modeLabel;
   private static String timeoutLabel;
   private static String modeStoreKey;
   private static String encodedText;
   private Command applyCommand;
   private static String modeIndexKey;
   private TextField spacingField;
   private static int opaqueGuard;
   private TextField limitField;
   private TextField timeoutField;
   private ChoiceGroup modeGroup;
   private TextField speedField;
   public static int width;
   public static int spacing;
   public static int height;
   private TextField heightField;
   private static String modeMessageTwo;
   private TextField widthField;
   private static int[] data;
   private static String modeOption1;
   private static String modeOption2;
   private static String modeOption3;
   private static String modeOption0;
   private static String modeMessageOne;
   private static String modeMessageOther;

   public SettingsForm7() {
      super(titleText);
      String label = modeLabel;
      int defaultIndex = data[0];
      String[] choices = new String[data[1]];
      choices[data[2]] = modeOption1;
      choices[data[0]] = modeOption0;
      choices[data[3]] = modeOption2;
      choices[data[4]] = modeOption3;
      this.modeGroup = new ChoiceGroup(label, defaultIndex, choices, null);
      this.append(this.modeGroup);
      this.widthField = new TextField(widthLabel, String.valueOf(width), data[5], data[3]);
      this.append(this.widthField);
      this.heightField = new TextField(heightLabel, String.valueOf(height), data[5], data[3]);
      this.append(this.heightField);
      this.speedField = new TextField(speedLabel, String.valueOf(speed), data[5], data[3]);
      this.append(this.speedField);
      this.limitField = new TextField(limitLabel, String.valueOf(limit), data[5], data[3]);
      this.append(this.limitField);
      this.spacingField = new TextField(spacingLabel, String.valueOf(spacing), data[5], data[3]);
      this.append(this.spacingField);
      this.timeoutField = new TextField(timeoutLabel, String.valueOf(timeout), data[5], data[3]);
      this.append(this.timeoutField);
      this.append(hintText);
      this.applyCommand = new Command(applyLabel, data[1], data[2]);
      this.addCommand(this.applyCommand);
      this.addCommand(new Command(backLabel, data[6], data[2]));
      this.setCommandListener(this);
      this.modeGroup.setSelectedIndex(selectedMode, data[0] != 0);
   }

   static void loadSettings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      byte[] data;
      if ((data = RMS.loadBytes(settingsStoreKey)) != null) {
         ByteArrayInputStream bis = new ByteArrayInputStream(data);
         DataInputStream dis = new DataInputStream(bis);

         try {
            width = dis.readInt();
            height = dis.readInt();
            speed = dis.readInt();
            limit = dis.readInt();
            spacing = dis.readInt();
            timeout = dis.readLong();
            dis.close();
            bis.close();
         } catch (Exception e) {
            ;
         }
      }

   }

   private static int clampMode(int mode) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      return mode >= 0 && mode <= data[4] ? mode : data[4];
   }

   private static void initStrings() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      titleText = decodeString(new byte[]{});
      modeLabel = decodeString(new byte[]{});
      modeOption1 = decodeString(new byte[]{});
      modeOption0 = decodeString(new byte[]{});
      modeOption2 = decodeString(new byte[]{});
      modeOption3 = decodeString(new byte[]{});
      widthLabel = decodeString(new byte[]{});
      heightLabel = decodeString(new byte[]{});
      speedLabel = decodeString(new byte[]{});
      limitLabel = decodeString(new byte[]{});
      spacingLabel = decodeString(new byte[]{});
      timeoutLabel = decodeString(new byte[]{});
      hintText = decodeString(new byte[]{});
      applyLabel = decodeString(new byte[]{});
      backLabel = decodeString(new byte[]{});
      settingsStoreKey = decodeString(new byte[]{});
      modeStoreKey = decodeString(new byte[]{});
      modeIndexKey = decodeString(new byte[]{});
      modeMessageOne = decodeString(new byte[]{});
      modeMessageTwo = decodeString(new byte[]{});
      modeMessageOther = decodeString(new byte[]{});
      encodedText = decodeString(new byte[]{});
   }

   // Unpacks the constant table: every four chars of the encoded text form one int.
   private static void initNumbers() {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      int numberCount = encodedText.length() / 4;
      data = new int[numberCount];

      for(int i = 0; i < numberCount; ++i) {
         data[i] = encodedText.charAt(i * 4) << 24 | encodedText.charAt(i * 4 + 1) << 16 | encodedText.charAt(i * 4 + 2) << 8 | encodedText.charAt(i * 4 + 3);
      }

   }

   @Override
   public void commandAction(Command cmd, Displayable displayable) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      if (cmd == this.applyCommand) {
         ByteArrayOutputStream bos = new ByteArrayOutputStream();
         DataOutputStream dos = new DataOutputStream(bos);

         try {
            int selected;
            selectedMode = clampMode(selected = this.modeGroup.getSelectedIndex());
            RMS.saveInt(modeStoreKey, selectedMode);
            width = Integer.parseInt(this.widthField.getString());
            height = Integer.parseInt(this.heightField.getString());
            speed = Integer.parseInt(this.speedField.getString());
            limit = Integer.parseInt(this.limitField.getString());
            spacing = Integer.parseInt(this.spacingField.getString());
            timeout = Long.parseLong(this.timeoutField.getString());
            dos.writeInt(width);
            dos.writeInt(height);
            dos.writeInt(speed);
            dos.writeInt(limit);
            dos.writeInt(spacing);
            dos.writeLong(timeout);
            RMS.saveBytes(settingsStoreKey, bos.toByteArray());
            dos.flush();
            bos.flush();
            if (selected == 0) {
               GameLoop.modeEnabled = data[0] != 0;
               RMS.saveInt(modeIndexKey, data[0]);
               GameLoop.showMessage(modeMessageOne);
            } else if (selected == data[4]) {
               GameLoop.modeEnabled = data[2] != 0;
               RMS.saveInt(modeIndexKey, data[7]);
               GameLoop.showMessage(modeMessageTwo);
            } else if (selected == data[0]) {
               GameLoop.disconnect();
            } else if (selected == data[3]) {
               GameLoop.resetCurrentTask();
            } else {
               GameLoop.showMessage(modeMessageOther);
            }
         } catch (Exception e) {
            ;
         }
      }

      Display.getDisplay(GameMidlet.instance).setCurrent(Screens.mainScreen);
   }

   // Decodes an obfuscated string; returns an empty string when the checksum does not match.
   private static String decodeString(byte[] data) {
      if (opaqueGuard != opaqueGuard) {
         int guardCopy = opaqueGuard;
      }

      int len = data.length - 2;
      byte[] decoded = new byte[len];
      byte[] key = {};

      for(int i = 0; i < len; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int calc = 0;

      for(int j = 0; j < len; ++j) {
         calc = calc * 31 + (decoded[j] & 255) & '\uffff';
      }

      int checksum = (data[len] & 255) << 8 | data[len + 1] & 255;
      if (calc != checksum) {
         return "";
      } else {
         try {
            return new String(decoded, 0, len, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   static {
      initStrings();
      initNumbers();
      width = data[8];
      height = data[9];
      speed = data[3];
      limit = data[10];
      spacing = data[11];
      timeout = 80L;
      selectedMode = clampMode(RMS.loadInt(modeStoreKey));
   }
}
