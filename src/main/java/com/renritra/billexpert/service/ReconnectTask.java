package com.renritra.billexpert.service;

class ReconnectTask implements Runnable {
    
    final LocationService service;
    
    ReconnectTask (LocationService s) {
        this.service = s;
    }
    
    /**
     * Waits 1500 ms between closing and reopening. openConnection(true) reuses the existing
     * PushSocket and calls keepAlive at once.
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
