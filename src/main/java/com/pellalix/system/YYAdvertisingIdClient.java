/*
 * Binds to the advertising-ID service, waits on a latch until the binder arrives, sends one
 * transaction and reads the ID from the reply. It unbinds before returning, so every call makes a
 * fresh connection.
 */
package com.pellalix.system;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising ID from Google Play services' advertising-ID service over its binder.
 * It blocks until the service answers, so it is called off the main thread.
 */
public class YYAdvertisingIdClient {

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A one-element array lets the anonymous connection hand the binder back to the waiting
        // thread.
        final IBinder[] binder = new IBinder[1];
        // onServiceConnected arrives on the main thread, so if this method ran there the latch
        // would not be counted down before the 10-second wait ran out.
        final CountDownLatch connected = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                connected.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // A false result means nothing was bound, so there is nothing to unbind and the method
        // throws before the try block.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Gives up after 10 seconds, or if the connection delivered a null binder.
            if (!connected.await(10, TimeUnit.SECONDS) || binder[0] == null) {
                throw new IOException("advertising ID service not connected");
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // The request carries only the interface token; the ID comes back as the reply's only
            // string.
            binder[0].transact(1, data, reply, 0);
            // Rethrows an exception that the service wrote into the reply, so a failure on the far
            // side is not read as an ID.
            reply.readException();
            return new AdInfo(reply.readString());
        } finally {
            reply.recycle();
            data.recycle();
            // Runs on success, timeout and failure alike, so the parcels go back to their pool and
            // the binding is always released.
            context.unbindService(connection);
        }
    }
}
