// Stand-in for the app's backend: the directions request, answered with one straight step.
package server;

import java.util.Locale;

/**
 * Builds the XML directions reply that DirectionsClient.parseSteps reads: one route, one leg, one step
 * from origin to destination, with the two points as an encoded polyline, its length and a duration by mode.
 */
class Directions {

    static String straightRoute(String origin, String destination, String mode) {
        double[] from = point(origin);
        double[] to = point(destination);
        if (from == null || to == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
        }
        long metres = Math.round(distance(from, to));
        double speed = "driving".equals(mode) ? 13.9 : "bicycling".equals(mode) ? 4.2 : "transit".equals(mode) ? 8.0 : 1.4;
        long seconds = Math.round(metres / speed);
        StringBuilder points = new StringBuilder();
        int lat = (int) Math.round(from[0] * 1e5), lng = (int) Math.round(from[1] * 1e5);
        encode(points, lat);
        encode(points, lng);
        encode(points, (int) Math.round(to[0] * 1e5) - lat);
        encode(points, (int) Math.round(to[1] * 1e5) - lng);
        String distance = "<distance><value>" + metres + "</value><text>" + String.format(Locale.ROOT, "%.1f km", metres / 1000.0) + "</text></distance>";
        String duration = "<duration><value>" + seconds + "</value><text>" + Math.max(1, seconds / 60) + " mins</text></duration>";
        String step = "<step><travel_mode>" + (mode == null ? "WALKING" : mode.toUpperCase(Locale.ROOT)) + "</travel_mode>"
                + location("start_location", from) + location("end_location", to)
                + "<polyline><points>" + points + "</points></polyline>" + duration
                + "<html_instructions>Head straight to the destination</html_instructions>" + distance + "</step>";
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><summary>Straight line</summary>"
                + "<leg>" + step + duration + distance + location("start_location", from) + location("end_location", to)
                + "</leg></route></DirectionsResponse>";
    }

    /** "lat,lng" as two numbers, or null. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String location(String tag, double[] p) {
        return "<" + tag + "><lat>" + p[0] + "</lat><lng>" + p[1] + "</lng></" + tag + ">";
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** One value of the encoded polyline format: zigzag, then 5-bit chunks offset by 63. */
    private static void encode(StringBuilder out, int value) {
        int v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
