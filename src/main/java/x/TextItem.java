/*
 * Plain mutable holder for a caption, a text string and an int code.
 */
package x;

public final class TextItem  {

   public String caption;
   public String text;
   public int code;

   public TextItem() {
      super();
   }
}
