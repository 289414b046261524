/*
 * A plain data holder that pairs a numeric code with a label and a description.
 */
package app.game;

public final class ResourceInfo
{
    public int code;
    public String label;
    public String description;

    public ResourceInfo()
    {
    }
}
