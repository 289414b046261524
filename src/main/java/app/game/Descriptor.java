/*
 * Plain holder of a name and an integer kind; Tag reads both.
 */
package app.game;

public final class Descriptor {

    public String name;
    public int kind;
}
