/*
 * Plain data holder tied to a parent Creature; text starts as an empty string, not null.
 */
package game18;

public final class CreatureMessage
{
    public Creature parent;
    public int level;
    public int id;
    public String text;
    public int count;
    
    public CreatureMessage()
    {
        text = "";
    }
}
