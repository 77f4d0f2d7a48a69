package my.bradalia;

import java.util.TimerTask;

class ControlTimer extends TimerTask{
    
    BradaLiaUI mainObject;
    
    ControlTimer (BradaLiaUI mainObject) {
        
        this.mainObject = mainObject;
        
    }
    
    @Override
    public void run() {

        // Requests started here finish on their own threads, so this redraw may show results from
        // earlier ticks.
        mainObject.kipros.controlAllKiPros();
        if (mainObject.kipros.informationChanged) {
            // Cleared before the redraw, so a change made after the check waits for the next tick.
            mainObject.kipros.informationChanged = false;
            mainObject.updateTable();
        }
        
    }
    
}
