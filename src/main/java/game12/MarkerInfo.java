/*
 * A plain record of a marker's type, position, size, name and label; the byte type is widened to
 * int when stored.
 */
package game12;

public final class MarkerInfo {
   public int y;
   public String name;
   public String label;
   public int type;
   public int x;
   public int width;
   public int height;

   public MarkerInfo(byte type, int x, int y, String name, String label, int width, int height) {
      this.x = x;
      this.y = y;
      this.type = type;
      this.name = name;
      this.label = label;
      this.width = width;
      this.height = height;
   }
}
