/*
 * Polls one recorder over HTTP in its own thread, making three GET requests in turn: record format
 * options, transport state, then available media. Each response body is read whole, parsed by
 * AjaJSON and passed through the KiPro setters, which flag the collection for a redraw only when a
 * value changes. A failure on the first request marks the recorder as having no connection.
 * Failures on the later two only log and end the poll, keeping the values already set.
 */
package my.bradalia;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class KiProHttpInfo extends Thread {
    
    /**
     * Recorder being polled; its ip builds every URL and its setters receive the results.
     */
    KiPro kipro;
    
    /* AJA specific network strings */
    private String netTransportState = "/values?eParamID_TransportState";
    private String netRecordFormat = "/options?eParamID_RecordFormat";
    private String netFreeSpace = "/options?eParamID_CurrentMediaAvailable";
    
    KiProHttpInfo(KiPro kipro) {
        
        this.kipro = kipro;
        
    }
    
    /* the http requests are performed in a separate thread */
    @Override
    public void run() {
                
        // Cleared when a request fails and at the end; an exception further on ends the thread and
        // leaves it set, so updateInformation starts no later poll.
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
            // Four-second connect and read limits bound how long one poll can keep threadRunning
            // set.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            try (Scanner scanner = new Scanner(conn.getInputStream())) {
                // The \Z delimiter makes next() return the whole stream up to its end as one
                // string.
                response = scanner.useDelimiter("\\Z").next();
            }
        } catch (IOException ex) {
            // Refused or timed out, as from a recorder that is switched off.
            kipro.setRecordStatus(0); /* update KiPro state to "no connection" */
            kipro.threadRunning = false;
            return;
        }
        
        /* get recent recordFormat */
        AjaJSON json = new AjaJSON(response);
        // getKeyValue returns null when no option is marked selected, and setRecordFormat then
        // stores that null.
        kipro.setRecordFormat(json.getKeyValue("Record Format"));
        json = null;
        
        try {
            url = new URL("http://" + this.kipro.ip + this.netTransportState);
        } catch (MalformedURLException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            try (Scanner scanner = new Scanner(conn.getInputStream())) {
                response = scanner.useDelimiter("\\Z").next();
            }
        } catch (IOException ex) {
            // Unlike the first request, a failure here keeps the last status instead of setting no
            // connection.
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
            kipro.threadRunning = false;
            return;
        }
        
        AjaJSON transportJson = new AjaJSON(response);
        // Integer.parseInt turns the transport state into the code that getTableData shows as 0 no
        // connection, 1 stopped or 2 recording.
        kipro.setRecordStatus(Integer.parseInt(transportJson.getKeyValue("Transport State")));
        transportJson = null;
        
        try {
            url = new URL("http://" + this.kipro.ip + this.netFreeSpace);
        } catch (MalformedURLException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
        try {
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            try (Scanner scanner = new Scanner(conn.getInputStream())) {
                response = scanner.useDelimiter("\\Z").next();
            }
        } catch (IOException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
            kipro.threadRunning = false;
            return;
        }
        
        AjaJSON freeSpaceJson = new AjaJSON(response);
        // For example, a response whose first quoted value is 57 stores a freeSpace of 57.
        kipro.setFreeSpace(Integer.parseInt(freeSpaceJson.getKeyValue("Percent")));
        freeSpaceJson = null;
        
        // Reached only when all three requests succeed, so the next updateInformation can start a
        // new poll.
        kipro.threadRunning = false;
        
    }
    
}
