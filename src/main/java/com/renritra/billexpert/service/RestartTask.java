package com.renritra.billexpert.service;

class RestartTask implements Runnable {
    
    final LocationService service;
    
    RestartTask (LocationService s) {
        this.service = s;
    }
    
    /**
     * Same close, 1500 ms wait and openConnection(true) as ReconnectTask, triggered by
     * ACTION_RESTART.
     */
    @Override
    public void run () {
        service.pushConnection.close ();
        try {
            Thread.sleep (1500);
        } catch (InterruptedException e) {
            e.printStackTrace ();
        }
        service.openConnection (true);
        
    }
}
