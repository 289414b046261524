/*
 * Holds a title, body text and integer order as public fields.
 */
package game8;

public final class Label
{
   public String title;
   public String text;
   public int order;
}
