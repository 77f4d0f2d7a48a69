/*
 * Keeps the recorders, keyed by IP address, and passes user commands and timer polls on to them.
 * Each recorder's setters raise informationChanged when a polled value differs, and the timer task
 * clears the flag and redraws from getTableData. A recorder starts its first poll while it is
 * being constructed, before it joins the list.
 */
package my.bradalia;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class KiProCollection {
    
    /**
     * Raw list of KiPro objects in insertion order, which is also the row order of getTableData;
     * each entry is cast back to KiPro.
     */
    List kiProCollection = new LinkedList();
    public boolean informationChanged = false; /* set to true, if table needs to
    be redrawn */
    
    public boolean kiProExists(String ip) {
        
        for (Iterator kiproIterator = kiProCollection.iterator(); kiproIterator.hasNext();) {
            KiPro curKiPro = (KiPro) kiproIterator.next();
            if (curKiPro.ip.equals(ip))
                return true;
        }
        return false;
        
    }

    public void addKiPro(String ip) {
        
        // The existence check keeps IPs unique, so getKiProByIp and deleteKiPro meet at most one
        // match for any IP added here.
        if (kiProExists(ip) != true) {
            // The constructor already launches the first information request in its own thread.
            KiPro newKiPro = new KiPro(this, ip);
        
            this.kiProCollection.add(newKiPro);
        }
        
    }
    
    public KiPro getKiProByIp(String ip) {
        
        for (Iterator kiproIterator = kiProCollection.iterator(); kiproIterator.hasNext();) {
            KiPro curKiPro = (KiPro) kiproIterator.next();
            if (curKiPro.ip.equals(ip))
                return curKiPro;
        }
        return null;
        
    }
    
    public void deleteKiPro(String ip) {
        
        // Removing through the iterator rather than the list avoids a
        // ConcurrentModificationException inside the loop.
        for (Iterator kiproIterator = kiProCollection.iterator(); kiproIterator.hasNext();) {
            KiPro curKiPro = (KiPro) kiproIterator.next();
            if (curKiPro.ip.equals(ip))
                kiproIterator.remove();
        }
        
    }
    
    public void stopKiProByIp(String ip) {
        
        KiPro curKiPro = getKiProByIp(ip);
        // An unknown IP is ignored.
        if (curKiPro == null) return;
        curKiPro.stopRecord();
        // Asks for fresh state at once; this is skipped if a poll for the recorder is still
        // running.
        curKiPro.updateInformation();
        
    }
    
    public void startKiProByIp(String ip) {
        
        KiPro curKiPro = getKiProByIp(ip);
        if (curKiPro == null) return;
        curKiPro.startRecord();
        curKiPro.updateInformation();
        
    }
    
    public String[][] getTableData() {
        
        int rows = kiProCollection.size();
        // Four columns per recorder: IP, record format, status text and free space.
        String[][] tableData = new String[rows][4];
        
        int i = 0;
        
        for (Iterator kiproIterator = kiProCollection.iterator(); kiproIterator.hasNext();) {
            KiPro curKiPro = (KiPro) kiproIterator.next();
            tableData[i][0] = curKiPro.ip;
            tableData[i][1] = curKiPro.recordFormat;
            // Status codes outside 0 to 2 leave the status cell null.
            switch (curKiPro.recordStatus) {
                case 0:
                    tableData[i][2] = "no connection";
                    break;
                case 1:
                    tableData[i][2] = "stopped";
                    break;
                case 2:
                    tableData[i][2] = "recording";
                    break;
            }
            // For example, a freeSpace of 42 gives "42 %".
            tableData[i][3] = String.valueOf(curKiPro.freeSpace) + " %";
            i++;
        }
        
        return tableData;
        
    }
    
    public void controlAllKiPros() {
        
        for (Iterator kiproIterator = kiProCollection.iterator(); kiproIterator.hasNext();) {
            KiPro curKiPro = (KiPro) kiproIterator.next();
            // Re-sends record to a forced recorder that now reports stopped, then starts a poll.
            curKiPro.controlState();
        }
        
    }
    
}
