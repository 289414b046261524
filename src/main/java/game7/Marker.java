package game7;

public interface Marker {
}
