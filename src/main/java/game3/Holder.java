package game3;

public final class Holder {
}
