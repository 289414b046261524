/*
 * Mutable holder for a title, subtitle and count, all public.
 */
package game14;

public final class ItemInfo {
    public String title;
    public String subtitle;
    public int count;
}
