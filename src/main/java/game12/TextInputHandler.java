/*
 * Handles commands from a TextBox opened for a MultiTapField. When the pressed command's label
 * equals StringTable.commitLabel, the box text is copied into the field; for every command the
 * display then returns to MultiTapField.screenHolder. Its full-screen mode and the field's changed
 * flag are both set from whether numberTable[0] is nonzero. numberTable is unpacked at class load
 * from one encoded string.
 */
package game12;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import lib.Canvas;
import lib.Display;
import lib.TextBox;

final class TextInputHandler implements CommandListener {
 private final TextBox inputBox;
 private static int[] numberTable;
 private static int opaqueGuard;
 private static java.lang.String encodedString;
 private MultiTapField screen;

 static {
  initStrings();
  initNumberTable();
 }

 /**
  * Only keeps references; the box text is read when a command arrives, not here.
  */
 TextInputHandler(MultiTapField screen, TextBox inputBox) {
  this.screen = screen;
  this.inputBox = inputBox;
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
   checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
  }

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

 private static void initStrings() {
  boolean guard = opaqueGuard == opaqueGuard;
  if ((guard || (opaqueGuard -= opaqueGuard - opaqueGuard) != 0) && !guard) {
   ;
  }

  // Sole source for numberTable; initNumberTable reads it right after this.
  encodedString = decodeBytes(new byte[]{-101, 3, -12, 119, 0, 1});
 }

 private static void initNumberTable() {
  boolean guard = opaqueGuard == opaqueGuard;
  if ((guard || (opaqueGuard -= opaqueGuard - opaqueGuard) != 0) && !guard) {
   ;
  }

  // every four chars of the decoded string form one int
  java.lang.String source = encodedString;
  int size = source.length() / 4;
  numberTable = new int[size];

  for(int i = 0; i < size; ++i) {
   numberTable[i] = source.charAt(i * 4) << 24 | source.charAt(i * 4 + 1) << 16 | source.charAt(i * 4 + 2) << 8 | source.charAt(i * 4 + 3);
  }

 }

 @Override
 public final void commandAction(Command command, Displayable displayable) {
  boolean guard = opaqueGuard == opaqueGuard;
  if ((guard || (opaqueGuard -= opaqueGuard - opaqueGuard) != 0) && !guard) {
   ;
  }

  // Matched by label text, so any other command leaves the field's text unchanged.
  if (command.getLabel().equals(StringTable.commitLabel)) {
   this.screen.setText(this.inputBox.getString());
  }

  // Runs for every command, commit included, so the text box is always replaced on screen.
  Display.getDisplay(MultiTapField.midlet).setCurrent(MultiTapField.screenHolder);
  ((Canvas)MultiTapField.screenHolder).setFullScreenMode(numberTable[0] != 0);
  // Same nonzero test as the full-screen call above, so the two settings always agree.
  this.screen.changed = numberTable[0] != 0;
 }
}
