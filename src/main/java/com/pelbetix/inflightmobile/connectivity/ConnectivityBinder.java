/*
 * Binder subclass that holds one IConnectionService, set once at construction, and hands it back
 * unchanged through getService.
 */
package com.pelbetix.inflightmobile.connectivity;

import android.os.Binder;

import com.pelbetix.inflightmobile.connectivity.interfaces.IConnectionService;

public class ConnectivityBinder extends Binder {
    private IConnectionService service;

    /**
     * Package-private, so only classes in this package can create one.
     */
    ConnectivityBinder(IConnectionService service) {
        super();
        this.service = service;
    }

    public IConnectionService getService() {
        return service;
    }
}
