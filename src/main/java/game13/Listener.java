/*
 * Empty class implementing Behavior2 with only a default constructor.
 */
package game13;

public class Listener
    implements Behavior2
{

    public Listener()
    {
    }
}
