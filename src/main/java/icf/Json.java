/*
 * Turns a string-to-string map into the text of a JSON object.
 */
package icf;

import java.util.HashMap;

import org.json.JSONObject;

public class Json {
    public static String json_encode(HashMap<String, String> map) {
        return new JSONObject(map).toString();
    }
}
