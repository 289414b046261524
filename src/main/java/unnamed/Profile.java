/*
 * Plain holder for a label, a level and a description, without behavior.
 */
package unnamed;

public final class Profile {
   public String label;
   public int level;
   public String description;
}
