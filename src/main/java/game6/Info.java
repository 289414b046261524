/*
 * Pairs a type code with a name in which TimeLabel substitutes '#'.
 */
package game6;

public final class Info
{
    public int type;
    public String name;
}
