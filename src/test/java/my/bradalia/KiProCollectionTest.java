/*
 * Runs KiProCollection end to end over HTTP against a KiProStandIn server on a free loopback port.
 * Each test gets a new server with the recorder already added, and the server is stopped after the
 * test. Requests run on KiProHttpInfo and KiProHttpPost threads, so every call that sends one is
 * followed by awaitRequests before any result is read. A call to tick counts as one timer pass. A
 * table row holds address, format, status and free space, in that order.
 */
package my.bradalia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.KiProStandIn;

/* drives KiProCollection as the window does, against a stand-in recorder on a free port */
class KiProCollectionTest {
    
    KiProCollection kipros = new KiProCollection();
    KiProStandIn standIn;
    String ip;
    
    @BeforeEach
    void addRecorder() throws Exception {
        
        // Port 0 lets the server pick a free port. The first row must show format LT and 73
        // percent free space.
        standIn = KiProStandIn.start(0, "ProRes 422 LT", 73);
        ip = "127.0.0.1:" + standIn.port();
        kipros.addKiPro(ip);
        // addKiPro starts the first poll on request threads, so the row is filled only once they
        // end.
        awaitRequests();
        
    }
    
    @AfterEach
    void stopRecorder() {
        
        standIn.stop();
        
    }
    
    /* polls, with a deadline, until no request thread of the program is alive */
    static void awaitRequests() throws InterruptedException {
        
        long deadline = System.currentTimeMillis() + 10000;
        // Scans every live thread in the JVM. The deadline turns a hung request into a test
        // failure instead of a hung build.
        while (Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t instanceof KiProHttpInfo || t instanceof KiProHttpPost)) {
            assertTrue(System.currentTimeMillis() < deadline, "request threads still running");
            Thread.sleep(20);
        }
        
    }
    
    /* one ControlTimer tick, waited for */
    void tick() throws InterruptedException {
        
        kipros.controlAllKiPros();
        awaitRequests();
        
    }
    
    String status() {
        
        // The tests that call this hold a single recorder, so row 0 column 2 is its status.
        return kipros.getTableData()[0][2];
        
    }
    
    @Test
    void addShowsTheRecorderOnce() throws Exception {
        
        assertArrayEquals(new String[] {ip, "ProRes 422 LT", "stopped", "73 %"}, kipros.getTableData()[0]);
        kipros.addKiPro(ip);
        assertEquals(1, kipros.getTableData().length);
        
    }
    
    @Test
    void recordAndStopByAddress() throws Exception {
        
        // Port 1 was never added, so these calls must leave the single row as it is.
        kipros.startKiProByIp("127.0.0.1:1");
        kipros.stopKiProByIp("127.0.0.1:1");
        awaitRequests();
        assertEquals(1, kipros.getTableData().length);
        
        kipros.startKiProByIp(ip);
        awaitRequests();
        // The server sets state 2 on command 3, so this proves the POST arrived. The status column
        // changes only after the next poll.
        assertEquals(2, standIn.transportState);
        tick();
        assertEquals("recording", status());
        
        kipros.stopKiProByIp(ip);
        awaitRequests();
        assertEquals(1, standIn.transportState);
        tick();
        assertEquals("stopped", status());
        
    }
    
    @Test
    void recordLatchRestartsUntilStop() throws Exception {
        
        kipros.startKiProByIp(ip);
        awaitRequests();
        tick();
        
        // Stopped behind the program's back; the next poll sees it, the tick after records again.
        new KiProHttpPost(kipros.getKiProByIp(ip), "paramName=eParamID_TransportCommand&newValue=4").run();
        tick();
        assertEquals("stopped", status());
        tick();
        assertEquals(2, standIn.transportState);
        
        // Stopping clears the record latch, so later ticks leave the recorder at state 1.
        kipros.stopKiProByIp(ip);
        awaitRequests();
        tick();
        assertEquals("stopped", status());
        tick();
        assertEquals(1, standIn.transportState);
        
    }
    
    @Test
    void switchedOffRecorderShowsNoConnection() throws Exception {
        
        standIn.stop();
        tick();
        assertEquals("no connection", status());
        
    }
    
    @Test
    void silentRecorderShowsNoConnection() throws Exception {
        
        // Switched off without refusing: connections are taken and never answered.
        int port = standIn.port();
        standIn.stop();
        // A plain socket bound to the same port with a backlog of 50 lets connects succeed while
        // nothing ever replies. Only the request timeouts end the poll.
        try (ServerSocket silent = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            tick();
            assertEquals("no connection", status());
        }
        
    }
    
    @Test
    void formatWithNoSelectedOptionKeepsPolling() throws Exception {
        
        // A format list with no option selected gives no format.
        kipros.getKiProByIp(ip).setRecordFormat(null);
        tick();
        // The tick reads the format from the server again, so the row shows ProRes 422 LT once
        // more.
        assertEquals("ProRes 422 LT", kipros.getTableData()[0][1]);
        
    }
    
    @Test
    void deleteRemovesTheRow() {
        
        // The row count is checked straight after deleteKiPro, with no wait for request threads.
        kipros.deleteKiPro(ip);
        assertEquals(0, kipros.getTableData().length);
        
    }
    
}
