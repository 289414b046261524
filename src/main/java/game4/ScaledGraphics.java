/*
 * Draws through a held lcdui Graphics in logical units. The drawing, clip and translate methods
 * multiply positions and sizes by the static scale before delegating, while the offset and
 * image-size getters divide by it to convert back. Colours, anchors and transforms pass through
 * unscaled. scale comes from a table that is decoded and then unpacked at class load, and
 * GameScene reads it when sizing its cells.
 */
package game4;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Wraps a Graphics and multiplies every coordinate by scale.
public final class ScaledGraphics {
   public Graphics graphics;
   public static int scale;
   
   private static String encodedStrings;
   private static int[] numbers;

   static
   {
      initEncodedStrings();
      initNumbers();
      // Must be nonzero; the offset and image-size getters divide by it and would throw
      // ArithmeticException.
      scale = numbers[2];
      // Builds a string from the numbers table that is never kept
      char[] temp = new char[numbers[3]];
      temp[numbers[0]] = (char) numbers[4]; temp[numbers[2]] = (char) numbers[5]; temp[numbers[6]] = (char) numbers[5]; temp[numbers[7]] = (char) numbers[8];
      temp[numbers[9]] = (char) numbers[10]; temp[numbers[11]] = (char) numbers[12]; temp[numbers[13]] = (char) numbers[12]; temp[numbers[14]] = (char) numbers[15];
      temp[numbers[16]] = (char) numbers[15]; temp[numbers[17]] = (char) numbers[18]; temp[numbers[19]] = (char) numbers[20]; temp[numbers[21]] = (char) numbers[15];
      temp[numbers[22]] = (char) numbers[23]; temp[numbers[24]] = (char) numbers[25]; temp[numbers[26]] = (char) numbers[27]; temp[numbers[28]] = (char) numbers[29];
      temp[numbers[30]] = (char) numbers[31]; temp[numbers[32]] = (char) numbers[5]; temp[numbers[33]] = (char) numbers[34]; temp[numbers[35]] = (char) numbers[36];
      temp[numbers[37]] = (char) numbers[27]; temp[numbers[38]] = (char) numbers[29]; temp[numbers[39]] = (char) numbers[40]; temp[numbers[41]] = (char) numbers[20];
      temp[numbers[42]] = (char) numbers[25]; temp[numbers[43]] = (char) numbers[44]; temp[numbers[45]] = (char) numbers[31]; temp[numbers[46]] = (char) numbers[47];
      temp[numbers[48]] = (char) numbers[12]; temp[numbers[49]] = (char) numbers[50]; temp[numbers[51]] = (char) numbers[8]; temp[numbers[52]] = (char) numbers[40];
      temp[numbers[53]] = (char) numbers[54]; temp[numbers[55]] = (char) numbers[15]; temp[numbers[56]] = (char) numbers[34]; temp[numbers[57]] = (char) numbers[58];
      temp[numbers[59]] = (char) numbers[25]; temp[numbers[60]] = (char) numbers[5]; temp[numbers[61]] = (char) numbers[58]; temp[numbers[62]] = (char) numbers[5];
      new String(temp);
   }

   public ScaledGraphics(Graphics g) {
      this.graphics = g;
   }

   /**
    * Leaves graphics null; the public field must be assigned before any drawing call, or it throws
    * NullPointerException.
    */
   public ScaledGraphics() { }

   public final void drawImage(Image i, int x, int y, int anchor) {
      // Only the position is scaled; the image draws at its own pixel size.
      this.graphics.drawImage(i, x * scale, y * scale, anchor);
   }

   // Every four chars of the decoded text pack one int
   private static void initNumbers(){
      String strNumbers = encodedStrings;
      int numCount = strNumbers.length() / 4;
      numbers = new int[numCount];
      for(int idx = 0; idx < numCount; idx++){
         numbers[idx] = (strNumbers.charAt(idx*4) << 24) | (strNumbers.charAt(idx*4+1) << 16) |
                       (strNumbers.charAt(idx*4+2) << 8) | (strNumbers.charAt(idx*4+3));
      }
   }

   public static int getImageHeight(Image i) {
      // Integer division truncates; for example, a 31-pixel image at scale 2 reports 15.
      return i.getHeight() / scale;
   }

   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      this.graphics.drawLine(x1 * scale, y1 * scale, x2 * scale, y2 * scale);
   }

   public final void drawRegion(Image i, int x1, int y1, int width, int height, int transform, int x2, int y2, int anchor) {
      // The source rectangle inside the image is scaled as well, so logical coordinates address
      // the image at scale times its logical size.
      this.graphics.drawRegion(i, x1 * scale, y1 * scale, width * scale, height * scale, transform, x2 * scale, y2 * scale, anchor);
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      this.graphics.fillRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
   }

   public final void setClip(int x, int y, int width, int height) {
      this.graphics.setClip(x * scale, y * scale, width * scale, height * scale);
   }

   public final void translate(int x, int y) {
      // Translation accumulates on the underlying Graphics in device pixels.
      this.graphics.translate(x * scale, y * scale);
   }
   
   private static void initEncodedStrings(){
      // Must run before initNumbers, which unpacks this text.
      encodedStrings = decryptString(new byte[]{});
   }

   public static int getImageWidth(Image i) {
      return i.getWidth() / scale;
   }

   public final int getOffsetX() {
      // Truncates; for example, a device translation of 7 at scale 2 reports 3, so round trips
      // through translate can drift.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   // The last two bytes hold a 16-bit checksum of the decoded text
   private static String decryptString(byte[] data){
      int len = data.length - 2;
      byte[] result = new byte[len];
      byte[] key = new byte[]{};
      for(int k=0; k<len; k++){
         result[k] = (byte)((((data[k] & 0xFF) ^ ((k*13)&0xFF) ^ (key[(k*7+3)&0xF]&0xFF)) - (key[k&0xF]&0xFF)) & 0xFF);
      }
      int h=0;
      for(int k=0; k<len; k++) h = ((h*31)+(result[k]&0xFF))&0xFFFF;
      int stored = ((data[len]&0xFF) << 8) | (data[len+1]&0xFF);
      if(h != stored) return "";
      try { return new String(result, 0, len, "UTF-8"); }
      catch(Exception e){ return ""; }
   }

   // The arc angles come from the numbers table, not from the arguments
   public final void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
      // Angles are degrees and are not multiplied by scale; startAngle and arcAngle are ignored.
      this.graphics.drawArc(x * scale, y * scale, width * scale, height * scale, numbers[0], numbers[1]);
   }

   public final void fillRect(int x, int y, int width, int height) {
      this.graphics.fillRect(x * scale, y * scale, width * scale, height * scale);
   }

   public final void drawRect(int x, int y, int width, int height) {
      this.graphics.drawRect(x * scale, y * scale, width * scale, height * scale);
   }

   public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
      // Arc sizes are scaled with the rectangle, so corner rounding keeps its logical proportions.
      this.graphics.drawRoundRect(x * scale, y * scale, width * scale, height * scale, arcWidth * scale, arcHeight * scale);
   }
}
