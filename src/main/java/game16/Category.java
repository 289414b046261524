package game16;

// A category with a numeric id and a display label
// The label uses "#" as placeholder for the value
public final class Category {
    public int id;
    public String label;  // label template containing "#"
}
