package app.game;

/**
 * Holds two frame arrays and a count
 */
public final class Path {

    public Frame[] first;
    public Frame[] second;
    public int count;
}
