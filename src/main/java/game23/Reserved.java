package game23;

// 预留
public final class Reserved {
}
