// Stand-in for Google Play services sign-in (only what this project calls): the API client (the project never creates one).
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean isConnected();
}
