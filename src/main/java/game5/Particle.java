package game5;

// One spot of a unit's weapon trail (Unit.particles): it stays where it was dropped and ages one step
// per update; the unit drops it once it is old enough. No copy holds this class; it is written from
// Unit's calls.
public final class Particle {
    public int x;
    public int y;
    public int type;
    public int age;

    public Particle(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public final void update() {
        this.age++;
    }
}
