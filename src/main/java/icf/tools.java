/*
 * Appends a string map to a URL as a UTF-8, URL-encoded query string.
 */
package icf;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class tools {
    /**
     * Adds the map to the url as a URL-encoded query.
     */
    public static String mapToUrl(String url, HashMap<String, String> query) {
        StringBuilder result = new StringBuilder(url);
        // The first pair starts with & when the URL already has a query. For example, "a?x=1" plus
        // {y: "2"} gives "a?x=1&y=2", and "a" gives "a?y=2".
        String separator = url.contains("?") ? "&" : "?";
        try {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                result.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                // Every pair after the first is joined with &.
                separator = "&";
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 support is required of every Java platform, so this is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        return result.toString();
    }
}
