/*
 * Data record for a unit kind; ActorSprite reads its typeId, label and grid indexes.
 */
package unnamed;

public final class UnitType {
   public int frameIndexB;
   public String[][] frameNames;
   public int frameIndexA;
   public String label;
   public int typeId;
   public int frameIndexC;
}
