package my.bradalia;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KiProHttpInfo extends Thread {
    
    KiPro kipro;
    
    /* AJA specific network strings */
    private String netTransportState = "/values?eParamID_TransportState";
    /**
     * The options endpoints return an array; the values endpoint returns a "var" line.
     */
    private String netRecordFormat = "/options?eParamID_RecordFormat";
    private String netFreeSpace = "/options?eParamID_CurrentMediaAvailable";
    
    KiProHttpInfo(KiPro kipro) {
        
        this.kipro = kipro;
        
    }
    
    /* the http requests are performed in a separate thread */
    @Override
    public void run() {
                
        // Cleared on the connect-failure paths and at the end; an exception further on ends the
        // thread and leaves it set.
        kipro.threadRunning = true;
        URL url = null;
        try {
            url = new URL("http://" + this.kipro.ip + this.netRecordFormat);
        } catch (MalformedURLException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        String response = null;
        try {
            URLConnection conn = url.openConnection();
            // These 4-second timeouts cover only this first request; the later openStream calls
            // use the defaults.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            // "\\Z" makes the whole body a single token.
            response = new Scanner(conn.getInputStream())
                    .useDelimiter("\\Z").next();
        } catch (ConnectException ex) {
            // Only a refused connection marks "no connection"; other I/O errors, timeouts
            // included, keep the old status.
            kipro.setRecordStatus(0); /* update KiPro state to "no connection" */
            kipro.threadRunning = false;
            return;
        } catch (IOException ex) {
            kipro.threadRunning = false;
            return;
        }
        
        /* get recent recordFormat */
        AjaJSON json = new AjaJSON(response);
        kipro.setRecordFormat(json.getKeyValue("Record Format"));
        json = null;
        
        try {
            url = new URL("http://" + this.kipro.ip + this.netTransportState);
        } catch (MalformedURLException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            // If this read fails, response still holds the previous body, which is parsed next.
            response = new Scanner(url.openStream()).useDelimiter("\\Z").next();
        } catch (IOException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        AjaJSON transportJson = new AjaJSON(response);
        // A missing key makes parseInt throw, which ends this thread.
        kipro.setRecordStatus(Integer.parseInt(transportJson.getKeyValue("Transport State")));
        transportJson = null;
        
        try {
            url = new URL("http://" + this.kipro.ip + this.netFreeSpace);
        } catch (MalformedURLException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            response = new Scanner(url.openStream()).useDelimiter("\\Z").next();
        } catch (IOException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        AjaJSON freeSpaceJson = new AjaJSON(response);
        kipro.setFreeSpace(Integer.parseInt(freeSpaceJson.getKeyValue("Percent")));
        freeSpaceJson = null;
        
        kipro.threadRunning = false;
        
    }
    
}
