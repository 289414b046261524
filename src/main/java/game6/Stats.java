/*
 * Holds integer counters and sizes as public fields with no behavior; all start at zero.
 */
package game6;

public final class Stats
{
    public int maxTime;
    public int timeLeft;
    public int kills;
    public int misses;
    public int offsetX;
    public int speed;
    public int hits;
    public int rows;
    public int cols;
    public int width;
    public int frames;
    public int round;
    public int height;
}
