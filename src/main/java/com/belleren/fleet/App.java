/*
 * At startup, ensures the shared Server instance exists, then hands its service to Apis so later
 * requests can be built.
 */
package com.belleren.fleet;

import com.belleren.fleet.network.Apis;
import com.belleren.fleet.network.Server;
import com.tornerio.android.context.BaseApplication;

public class App extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Server.assertInstance();
        Apis.setServer(Server.Instance.getService());
    }
}
