/*
 * Looks up colours for the theme code held in Config.theme, with one switch per colour role: text,
 * palette and light. Each public getter reads Config.theme at the time of the call, and nothing is
 * cached, so a change to that field shows up on the next lookup. Every colour comes from a hex
 * string passed to ColorUtils.parseColorSafe. Codes not listed in a switch fall to its default
 * branch.
 */
package at.evterel.atlibrary.utils;

/**
 * Maps the value of Config.theme to theme colours. Codes 1000–1025 and 10117 are handled; 1017 is
 * not listed, so it falls to the default.
 */
public class ThemeColors {

    /**
     * Text colour drawn on top of the palette colour for the current theme.
     */
    public static int getTextColor() {
        // Config.theme is read on every call, so no value is kept between theme changes.
        return textColorFor(Config.theme);
    }

    /**
     * Groups theme codes by shared text colour: 1000 alone; 1001 to 1016 with 1018 and 10117; 1019
     * to 1022; 1023 and 1024; and 1025. For example, theme 1007 lands in the second group and gets
     * "#FFFFFF".
     */
    private static int textColorFor(int theme) {
        int color;
        switch (theme) {
            case 1000:
                color = ColorUtils.parseColorSafe("#434A54");
                break;

            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1018:
            case 10117:

                // Cases 1023 and 1024 below return this same value through a separate case group.
                color = ColorUtils.parseColorSafe("#FFFFFF");
                break;

            case 1019:
            case 1020:
            case 1021:
            case 1022:
                color = ColorUtils.parseColorSafe("#656D78");
                break;

            case 1023:
            case 1024:
                color = ColorUtils.parseColorSafe("#FFFFFF");
                break;

            case 1025:
                color = ColorUtils.parseColorSafe("#FDEC32");
                break;

            // The default matches case 1025, so 1017 and any other unlisted code get the same text
            // colour as 1025.
            default:
                color = ColorUtils.parseColorSafe("#FDEC32");
                break;
        }

        return color;
    }

    public static int getPaletteColor() {
        return textColorFor(Config.theme);
    }

    /**
     * Gives each listed code its own separate value and is reached only through getPrimaryColor.
     * For example, theme 1013 returns the parsed value of "#5D9CEC".
     */
    private static int paletteColorFor(int theme) {
        int color;
        switch (theme) {
            case 1000:
                color = ColorUtils.parseColorSafe("#FFFFFF");
                break;

            case 1001:
                color = ColorUtils.parseColorSafe("#ED5565");
                break;

            case 1002:
                color = ColorUtils.parseColorSafe("#DA4453");
                break;

            case 1003:
                color = ColorUtils.parseColorSafe("#FC6E51");
                break;

            case 1004:
                color = ColorUtils.parseColorSafe("#E9573F");
                break;

            case 1005:
                color = ColorUtils.parseColorSafe("#FFCE54");
                break;

            case 1006:
                color = ColorUtils.parseColorSafe("#F6BB42");
                break;

            case 1007:
                color = ColorUtils.parseColorSafe("#A0D468");
                break;

            case 1008:
                color = ColorUtils.parseColorSafe("#8CC152");
                break;

            case 1009:
                color = ColorUtils.parseColorSafe("#48CFAD");
                break;

            case 1010:
                color = ColorUtils.parseColorSafe("#37BC9B");
                break;

            case 1011:
                color = ColorUtils.parseColorSafe("#4FC1E9");
                break;

            case 1012:
                color = ColorUtils.parseColorSafe("#3BAFDA");
                break;

            case 1013:
                color = ColorUtils.parseColorSafe("#5D9CEC");
                break;

            case 1014:
                color = ColorUtils.parseColorSafe("#4A89DC");
                break;

            case 1015:
                color = ColorUtils.parseColorSafe("#AC92EC");
                break;

            case 1016:
                color = ColorUtils.parseColorSafe("#967ADC");
                break;

            case 1018:
                color = ColorUtils.parseColorSafe("#D770AD");
                break;

            case 1019:
                color = ColorUtils.parseColorSafe("#F5F7FA");
                break;

            case 1020:
                color = ColorUtils.parseColorSafe("#E6E9ED");
                break;

            case 1021:
                color = ColorUtils.parseColorSafe("#CCD1D9");
                break;

            case 1022:
                color = ColorUtils.parseColorSafe("#AAB2BD");
                break;

            case 1023:
                color = ColorUtils.parseColorSafe("#656D78");
                break;

            case 1024:
                color = ColorUtils.parseColorSafe("#434A54");
                break;

            case 1025:
                color = ColorUtils.parseColorSafe("#1A171B");
                break;

            case 10117:
                color = ColorUtils.parseColorSafe("#EC87C0");
                break;

            // Same value as case 1025, so unlisted codes such as 1017 take the colour of 1025.
            default:
                color = ColorUtils.parseColorSafe("#1A171B");
                break;
        }

        return color;
    }

    /**
     * Secondary colour for the current theme.
     */
    public static int getLightColor() {
        return lightColorFor(Config.theme);
    }

    /**
     * Codes 1021 to 1024 have no case of their own here, so, like 1017, they use the default,
     * which is the same value case 1025 returns.
     */
    private static int lightColorFor(int theme) {
        int color;
        switch (theme) {
            case 1000:
                color = ColorUtils.parseColorSafe("#656D78");
                break;

            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1018:
            case 10117:
                // The codes that share one text colour in textColorFor also share this value.
                color = ColorUtils.parseColorSafe("#F5F7FA");
                break;

            case 1019:
            case 1020:
                color = ColorUtils.parseColorSafe("#CCD1D9");
                break;

            case 1025:
                color = ColorUtils.parseColorSafe("#FFFFFF");
                break;


            // Reached by 1017, by 1021 to 1024, and by any other unlisted code.
            default:
                color = ColorUtils.parseColorSafe("#FFFFFF");
                break;

        }
        return color;
    }

    /**
     * Resolves through paletteColorFor, the switch that gives each listed code a separate value.
     */
    public static int getPrimaryColor() {
        return paletteColorFor(Config.theme);
    }

}
