/*
 * Turns each connectivity broadcast into one connected or disconnected flag and hands it, with the
 * receiving context, to the listener held by the LATASController singleton.
 */
package com.pelbetix.inflightmobile.latasclient.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbetix.inflightmobile.latasclient.controller.LATASController;

/**
 * Passes connectivity changes on to LATASController, which resumes its connection chain.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both come out as false here,
        // so neither case throws.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        boolean isConnected = info != null && info.isConnected();
        LATASController.getInstance().getLatasUpdateListener().updateConnectivity(context, isConnected);
    }
}
