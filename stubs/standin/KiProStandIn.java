package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.StringJoiner;

/*
 * Stand-in for an AJA Ki Pro recorder, which is a device: a small HTTP server on 127.0.0.1 that
 * keeps a transport state (1 stopped, 2 recording) and answers the requests the program sends,
 * in the shapes its parser AjaJSON reads. Start several on several ports and add each to the
 * program as 127.0.0.1:PORT.
 */
public class KiProStandIn {
    
    /* the formats offered; the one given on the command line is added when missing */
    private static final String[] FORMATS = {"ProRes 422 HQ", "ProRes 422", "ProRes 422 LT", "DNxHD 220x"};
    
    String recordFormat;
    int freeSpace;
    public volatile int transportState = 1;
    HttpServer server;
    
    /* starts a stand-in on a port of 127.0.0.1; port 0 takes a free one */
    public static KiProStandIn start(int port, String recordFormat, int freeSpace) throws IOException {
        
        KiProStandIn standIn = new KiProStandIn();
        standIn.recordFormat = recordFormat;
        standIn.freeSpace = freeSpace;
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        standIn.server.createContext("/", standIn::answer);
        standIn.server.start();
        return standIn;
        
    }
    
    public int port() {
        
        return server.getAddress().getPort();
        
    }
    
    /* stops answering, as a recorder that is switched off */
    public void stop() {
        
        server.stop(0);
        
    }
    
    void answer(HttpExchange exchange) throws IOException {
        
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = null;
        
        if (exchange.getRequestMethod().equals("POST") && path.equals("/values")) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Transport command 3 starts recording; 4 stops it.
            if (form.contains("paramName=eParamID_TransportCommand")) {
                if (form.contains("newValue=3")) transportState = 2;
                if (form.contains("newValue=4")) transportState = 1;
            }
            body = transportLine();
        } else if (path.equals("/values") && "eParamID_TransportState".equals(query)) {
            body = transportLine();
        } else if (path.equals("/options") && "eParamID_RecordFormat".equals(query)) {
            body = formatOptions();
        } else if (path.equals("/options") && "eParamID_CurrentMediaAvailable".equals(query)) {
            body = "[{value:\"" + freeSpace + "\", text:\"" + freeSpace + "%\", selected:\"true\"}]";
        }
        
        byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        
    }
    
    String transportLine() {
        
        return "var values = {\"Transport State\":\"" + transportState + "\"};";
        
    }
    
    /* every option has four quoted values: value, short name, name, selected */
    String formatOptions() {
        
        StringJoiner options = new StringJoiner(", ", "[", "]");
        for (int i = 0; i < FORMATS.length; i++) {
            options.add(option(i, FORMATS[i]));
        }
        if (!Arrays.asList(FORMATS).contains(recordFormat)) options.add(option(FORMATS.length, recordFormat));
        return options.toString();
        
    }
    
    String option(int value, String name) {
        
        return "{value:\"" + value + "\", short:\"" + name.replace(" ", "") + "\", text:\"" + name
                + "\", selected:\"" + name.equals(recordFormat) + "\"}";
        
    }
    
    /* arguments: port, record format name, free space in percent */
    public static void main(String[] args) throws IOException {
        
        if (args.length != 3) {
            System.err.println("usage: KiProStandIn PORT \"RECORD FORMAT\" FREE_PERCENT");
            System.exit(2);
        }
        KiProStandIn standIn = start(Integer.parseInt(args[0]), args[1], Integer.parseInt(args[2]));
        System.out.println("Stand-in recorder on 127.0.0.1:" + standIn.port());
        
    }
    
}
