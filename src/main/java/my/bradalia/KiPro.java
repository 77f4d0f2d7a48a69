package my.bradalia;

import com.apple.crypto.provider.Debug;
import java.util.Objects;

public class KiPro {
        
    String ip = "";
    String recordFormat = "";
    /**
     * 0 = no connection, 1 = stopped, 2 = recording, as shown by the table.
     */
    int recordStatus = 0;
    int freeSpace = 0;
    
    /* a KiPro is forced to record, if the "record" button has been pressed. It
    can then only be stopped, by pressing the "stop" button. This prevents the
    KiPro from stopping on its own */
    private boolean forceRecord;
    
    /* set while an information request thread is running for this KiPro */
    public boolean threadRunning = false;
    
    KiProCollection kiproCollection;
    
    /**
     * Leaves kiproCollection null, so any setter that sees a changed value would throw.
     */
    KiPro() {
        
    }
    
    KiPro(KiProCollection kiproCollection, String ip) {
        
        this.kiproCollection = kiproCollection;
        this.ip = ip;
        Debug.println("Added KiPro: " + this.ip);
        // Must follow setting kiproCollection, because the started request thread calls the
        // setters.
        updateInformation();
        
    }
    
    /* checking for changes is done at this level, so that the parent object
    (KiPro Collection) can know, if the GUI table needs to be redrawn */
    
    public void setRecordFormat(String recordFormat) {
        
        // Only a real change marks the collection, so unchanged polls don't redraw the table.
        if (Objects.equals(this.recordFormat, recordFormat)) return;
        this.kiproCollection.informationChanged = true;
        this.recordFormat = recordFormat;
        
    }
    
    public void setRecordStatus(int recordStatus) {
        
        if (this.recordStatus == recordStatus) return;
        this.kiproCollection.informationChanged = true;
        this.recordStatus = recordStatus;
        
    }
    
    public void setFreeSpace(int freeSpace) {
        
        if (this.freeSpace == freeSpace) return;
        this.kiproCollection.informationChanged = true;
        this.freeSpace = freeSpace;
        
    }
    
    public void startRecord() {
        
        // Set before the status check so the latch also holds when already recording.
        this.forceRecord = true;
        if (this.recordStatus == 2) return;
        Debug.println("Record started for KiPro: " + this.ip);
        // Transport command 3 starts recording; 4 stops it.
        String ajaCommand = "paramName=eParamID_TransportCommand&newValue=3";
        KiProHttpPost kiproPost = new KiProHttpPost(this, ajaCommand);
        kiproPost.start();
        
    }
    
    public void stopRecord() {
        
        // Clears the latch and sends stop whatever the current status is.
        this.forceRecord = false;
        Debug.println("Record stopped for KiPro: " + this.ip);
        String ajaCommand = "paramName=eParamID_TransportCommand&newValue=4";
        KiProHttpPost kiproPost = new KiProHttpPost(this, ajaCommand);
        kiproPost.start();
        
    }
    
    public void updateInformation() {
        
        // One request thread at a time, so a slow recorder does not gather threads.
        if (this.threadRunning) return;
        KiProHttpInfo kiproInfo = new KiProHttpInfo(this);
        kiproInfo.start();
        
    }
    
    public void controlState() {
        
        // Re-sends record only when the device reports stopped (1); with no connection (0) it just
        // polls.
        if (this.forceRecord && this.recordStatus == 1) startRecord();
        updateInformation();
        
    }
    
}
