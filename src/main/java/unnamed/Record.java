/*
 * Plain holder of a rank, title and description, with no behavior.
 */
package unnamed;

public final class Record
{
   public int rank;

   public String title;

   public String description;
}
