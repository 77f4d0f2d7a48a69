/*
 * Sends one command string to a recorder as a form-encoded POST to its /values path, on a thread
 * of its own, so the caller does not wait on the network. The address is read from the KiPro's ip
 * field when the thread runs, not when it is built. The reply is read and thrown away. A bad URL
 * or a failed request is logged and the thread ends with no retry and no result for the caller.
 */
package my.bradalia;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

class KiProHttpPost extends Thread {
    
    KiPro kipro;
    String ajaCommand;
    
    /* AJA specific network string; values are set where they are read */
    private String netValues = "/values";
    
    KiProHttpPost(KiPro kipro, String ajaCommand) {
        
        this.kipro = kipro;
        this.ajaCommand = ajaCommand;
        
    }
    
    /* the command is sent in a separate thread */
    @Override
    public void run() {
        
        URL url = null;
        try {
            url = new URL("http://" + this.kipro.ip + this.netValues);
        } catch (MalformedURLException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
            return;
        }
        
        try {
            URLConnection conn = url.openConnection();
            // Four-second limits stop the thread from blocking forever on an address that takes
            // connections but never answers.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);
            // With output enabled, an HTTP connection sends a POST instead of a GET.
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(this.ajaCommand.getBytes(StandardCharsets.UTF_8));
            }
            // Reading the answer completes the request.
            try (InputStream in = conn.getInputStream()) {
                in.readAllBytes();
            }
        } catch (IOException ex) {
            Logger.getLogger(KiPro.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
}
