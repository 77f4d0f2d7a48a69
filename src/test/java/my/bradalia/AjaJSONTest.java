/*
 * Checks AjaJSON.getKeyValue against the three reply shapes a recorder sends: a var line of
 * transport values, a one-option list for free space, and a format option list whose selected
 * option's text is returned. It also checks that asking a format list for Percent gives null.
 */
package my.bradalia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AjaJSONTest {
    
    @Test
    void readsTheThreeResponseShapes() {
        
        assertEquals("2", new AjaJSON("  var values = {\"Transport State\":\"2\"};\n").getKeyValue("Transport State"));
        assertEquals("41", new AjaJSON("[{value:\"41\", text:\"41%\", selected:\"true\"}]").getKeyValue("Percent"));
        
        String formats = "[{value:\"0\", short:\"HQ\", text:\"ProRes 422 HQ\", selected:\"false\"}, "
                + "{value:\"1\", short:\"LT\", text:\"ProRes 422 LT\", selected:\"false\"}, "
                + "{value:\"2\", short:\"DX\", text:\"DNxHD 220x\", selected:\"true\"}]";
        AjaJSON json = new AjaJSON(formats);
        assertEquals("DNxHD 220x", json.getKeyValue("Record Format"));
        assertEquals(null, json.getKeyValue("Percent"));
        
    }
    
}
