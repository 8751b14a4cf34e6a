// Stand-in for the app's backend: the directions request, answered with one straight step.
package server;

/**
 * Builds the XML directions reply that DirectionsClient.parseSteps reads: one step from origin to
 * destination, with its start, its end and the two points as an encoded polyline.
 */
class Directions {

    /**
     * Only "lat,lng" is accepted, unlike the real directions service, which also takes addresses;
     * anything else gives INVALID_REQUEST.
     */
    static String straightRoute(String origin, String destination) {
        double[] from = point(origin);
        double[] to = point(destination);
        if (from == null || to == null) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>INVALID_REQUEST</status></DirectionsResponse>";
        }
        StringBuilder points = new StringBuilder();
        int lat = (int) Math.round(from[0] * 1e5), lng = (int) Math.round(from[1] * 1e5);
        encode(points, lat);
        encode(points, lng);
        encode(points, (int) Math.round(to[0] * 1e5) - lat);
        encode(points, (int) Math.round(to[1] * 1e5) - lng);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse><status>OK</status><route><leg><step>"
                + location("start_location", from) + "<polyline><points>" + points + "</points></polyline>"
                + location("end_location", to) + "</step></leg></route></DirectionsResponse>";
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
