/*
 * Holds a private static caption string, initially empty, and returns it through getText.
 */
package unnamed;

public final class Caption {
   private static String text = "";
   private static int guard;

   public static String getText() {
      if (guard != guard) {
         int ignored = guard;
      }

      return text;
   }
}
