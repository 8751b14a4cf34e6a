package at.evterel.atlibrary.utils;

/**
 * Holds a single mutable flag value shared across the library; its bits are not interpreted here.
 */
public class Config {
    public static int flags = 1025;
}
