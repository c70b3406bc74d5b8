package com.renritra.billexpert.service;

import com.renritra.billexpert.support.LogUtils;

// 打开连接
class OpenConnectTask implements Runnable {
    
    OpenConnectTask (LocationService s) {
        this.service = s;
    }
    
    final LocationService service;
    
    /**
     * If keepAlive throws, the executor suppresses all later runs of this task.
     */
    @Override
    public void run () {
        service.pushConnection.keepAlive (service.messageHandler);
        LogUtils.debug (LocationService.TAG , "openServiceConnect !!");
    }
    
}
