/*
 * Plain data holder pairing a numeric asset id with a path string.
 */
package game13;

public final class Asset
{

    public Asset()
    {
    }

    public int id;
    public String path;
}
