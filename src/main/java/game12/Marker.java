package game12;

public interface Marker { }
