/*
 * Describes how one level is shown: a kind code that selects the range rule, a prefix containing a
 * "#" placeholder, and a tier that selects decimal formatting.
 */
package game8;

public final class LevelInfo {
      public int    kind;
      public String prefix;
      public int    tier;
}
