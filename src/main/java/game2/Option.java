/*
 * Holds width, height, depth, a title starting as empty, and an owning Task.
 */
package game2;

public final class Option {

    public int width;
    public int height;
    public int depth;
    public String title = "";
    public Task owner;
}
