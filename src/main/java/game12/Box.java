/*
 * Holds four public int edges, left, top, right and bottom, with no checks or behavior.
 */
package game12;

public final class Box
{
        public int left;
        public int top;
        public int right;
        public int bottom;
        
}
