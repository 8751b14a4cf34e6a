package at.evterel.atlibrary.utils;

/**
 * Holds the theme code shared across the library; ThemeColors maps it to colours.
 */
public class Config {
    public static int theme = 1025;
}
