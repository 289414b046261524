/*
 * Plain mutable record of a title, description and count; the constructor sets nothing.
 */
package game10;

public final class Tag {
    public String title;
    public String description;
    public int count;

    public Tag() {
    }
}
