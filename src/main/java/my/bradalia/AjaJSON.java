package my.bradalia;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the key/value pairs from one AJA response text; only the keys "Percent", "Record Format"
 * and the quoted key of a "var" response are ever filled.
 */
public class AjaJSON {
    
    Map<String, String> jsonValues = new HashMap<>();

    /* parses an AJA response into key/value pairs */
    AjaJSON (String jsonString) {
        
        jsonString = jsonString.trim();
        
        // Needs at least three characters after trimming, or substring throws; any other leading
        // text leaves the map empty.
        if (jsonString.substring(0, 3).equals("var")) {
            String[] splittedString = jsonString.split("\"");
            // Key is the first quoted string and value the second.
            jsonValues.put(splittedString[1], splittedString[3]);
        } else if (jsonString.substring(0, 1).equals("[")) {
            String[] splittedString = jsonString.split("\"");
            // Seven pieces means exactly three quoted strings; the first is the percentage.
            if (splittedString.length == 7) {
                jsonValues.put("Percent", splittedString[1]);
            } else {
                /* every eighth value there's an "option selected" value for the
                record format two values before it */
                for (int i = 7; i < splittedString.length; i+=8) {
                    if (splittedString[i].equals("true")) {
                        jsonValues.put("Record Format", splittedString[i-2]);
                    }
                }
            }
        }
        
    }
    
    public String getKeyValue(String key) {
        
        return jsonValues.get(key);
        
    }
    
}
