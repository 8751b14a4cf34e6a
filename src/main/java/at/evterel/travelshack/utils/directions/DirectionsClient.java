/*
 * Fetches a directions response as XML over HTTP and flattens it into one ordered list of map
 * coordinates. fetchDirectionsXml builds the query from two points and a travel mode and returns a
 * parsed DOM, or null when the request or parsing fails. parseSteps then walks every step element,
 * using findChildIndex to locate named children and decodePolyline to expand each step's encoded
 * path. The class keeps no state, so one instance can serve a fetch followed by a parse.
 */
package at.evterel.travelshack.utils.directions;

import at.evterel.atlibrary.utils.LogUtils;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DirectionsClient {


    /**
     * Returns the index of the first node whose name equals nodeName, or -1 if none matches.
     * Searching by name is needed because a DOM element's child list also holds text nodes, such
     * as whitespace between tags, so a child's position is not fixed.
     */
    private int findChildIndex(NodeList nodes, String nodeName) {


        for (int i = 0; i < nodes.getLength(); i++) {
            Node currentNode = nodes.item(i);
            if (currentNode.getNodeName().equals(nodeName)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Decodes the encoded polyline format. Each coordinate is a delta from the previous one,
     * written as 5-bit chunks offset by 63, low chunk first, with 0x20 set on every chunk but the
     * last. Latitude and longitude deltas alternate and are summed into running totals, so each
     * point depends on all before it. An empty string yields an empty list.
     */
    private ArrayList<LatLng> decodePolyline(String encodedPolyline) {


        ArrayList<LatLng> points = new ArrayList<>();

        int index = 0, len = encodedPolyline.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The lowest bit carries the sign: result 4 gives 4 >> 1 = 2, while result 3 gives ~(3
            // >> 1) = ~1 = -2.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encodedPolyline.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            // Totals are kept in units of 1e-5 degrees, so a running total of 4812345 becomes
            // 48.12345.
            LatLng p = new LatLng(lat / 100000.0, lng / 100000.0);

            points.add(p);
        }


        return points;

    }

    /**
     * For each step in document order, appends its start location, then every point of its decoded
     * polyline, then its end location. getElementsByTagName matches step elements at any depth. A
     * document without step elements returns an empty list.
     */
    public ArrayList<LatLng> parseSteps(Document doc) {


        ArrayList<LatLng> directionsPoints = new ArrayList<>();

        NodeList steps = doc.getElementsByTagName("step");

        if (steps.getLength() > 0) {
            for (int i = 0; i < steps.getLength(); i++) {


                NodeList stepDeatailInformation = steps.item(i).getChildNodes();

                int s = findChildIndex(stepDeatailInformation, "start_location");

                Node start_location = stepDeatailInformation.item(s);

                NodeList location_tags = start_location.getChildNodes();


                double start_lat = Double.parseDouble(location_tags.item(findChildIndex(location_tags, "lat")).getTextContent());
                double start_lng = Double.parseDouble(location_tags.item(findChildIndex(location_tags, "lng")).getTextContent());


                LatLng start_loc = new LatLng(start_lat, start_lng);
                directionsPoints.add(start_loc);


// read in the polyline tags for each step
                final int polyIndex = findChildIndex(stepDeatailInformation, "polyline");
                Node polyline_node = stepDeatailInformation.item(polyIndex);
                NodeList polyline_points_tags = polyline_node.getChildNodes();
                Node polyline_points = polyline_points_tags.item(findChildIndex(polyline_points_tags, "points"));
                final String pointsText = polyline_points.getTextContent();
                ArrayList<LatLng> polylinePoints = decodePolyline(pointsText);
                for (int cr = 0; cr < polylinePoints.size(); cr++) {
                    directionsPoints.add(new LatLng(polylinePoints.get(cr).latitude, polylinePoints.get(cr).longitude));
                }


                final int e = findChildIndex(stepDeatailInformation, "end_location");
                Node end_location_nodes = stepDeatailInformation.item(e);

                NodeList end_location_tags = end_location_nodes.getChildNodes();

                final double end_lat = Double.parseDouble(end_location_tags.item(findChildIndex(end_location_tags, "lat")).getTextContent());
                final double end_lng = Double.parseDouble(end_location_tags.item(findChildIndex(end_location_tags, "lng")).getTextContent());


                LatLng end_loc = new LatLng(end_lat, end_lng);

                directionsPoints.add(end_loc);


            }
        }


        return directionsPoints;
    }


    /**
     * Returns null if the server answers with anything but HTTP 200. It also returns null if any
     * exception occurs while connecting, reading or parsing; such exceptions are printed, not
     * rethrown.
     */
    public Document fetchDirectionsXml(LatLng startPoint, LatLng endPoint, String directionsMode) {

        // The system property app.directions, when set, replaces the default endpoint, and the
        // query parameters are appended to it directly.
        String server = System.getProperty("app.directions", "http://maps.googleapis.com/maps/api/directions/xml?");

        String origin = "origin=" + startPoint.latitude + "," + startPoint.longitude;

        final String destination = "&destination=" + endPoint.latitude + "," + endPoint.longitude;

        final String sensor = "&sensor=false&units=metric";

        final String mode = "&mode=" + directionsMode;

        String url = server + origin + destination + sensor + mode;

        InputStream is = null;
        Document doc = null;
        try {
            URL directionsUrl = new URL(url);
            HttpURLConnection httpcon = (HttpURLConnection) directionsUrl.openConnection();
            // The read timeout is 10 seconds and the connect timeout 15 seconds.
            httpcon.setReadTimeout(10000);
            httpcon.setConnectTimeout(15000);
            httpcon.setRequestMethod("POST");
            httpcon.setDoInput(true);

// Starts the query
            httpcon.connect();
            final int response = httpcon.getResponseCode();
            if (response == HttpURLConnection.HTTP_OK) {

                is = httpcon.getInputStream();


                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                try {
                    // refuse DOCTYPE declarations where the parser supports it
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // feature not supported by this parser
                }
                DocumentBuilder db = dbf.newDocumentBuilder();
                doc = db.parse(is);
            } else {
                LogUtils.error("response:" + response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed whether parsing succeeded or threw; it is only opened after a
            // 200 response.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return doc;
    }


}
