/*
 * Plain data holder pairing a caption, width, height and index with a Card.
 */
package game23;

public final class Cell2 {
    public String caption = "";
    public int height;
    public int index;
    public Card tag;
    public int width;

    public Cell2() {
    }
}
