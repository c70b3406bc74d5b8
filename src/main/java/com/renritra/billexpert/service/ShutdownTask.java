package com.renritra.billexpert.service;

class ShutdownTask implements Runnable {
    
    final LocationService service;
    
    ShutdownTask (LocationService s) {
        this.service = s;
    }
    
    @Override
    public void run () {
        
        // The scheduler is shut down first so OpenConnectTask stops. Any exception skips the
        // remaining steps, leaving the factory running.
        try {
            service.scheduler.shutdown ();
            service.scheduler = null;
            service.pushConnection.close ();
            service.pushConnection = null;
            service.socketClient = null;
            service.socketFactory.stop ();
            service.socketFactory = null;
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }
}
