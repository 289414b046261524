package game19;

public class Extension implements Marker {

}
