/*
 * Appearance record for one sprite kind, read by Monster when drawing.
 */
package game20;

public final class SpriteInfo {
   public int kind;
   public String label;
   public String[][] frames;
   public int torsoPart;
   public int armPart;
   public int footPart;
}
