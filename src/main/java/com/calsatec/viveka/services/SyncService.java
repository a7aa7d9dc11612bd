/*
 * Service that, when started while Utility.isOnline reports a connection, runs a SyncInteractor
 * sync and calls stopSelf when onSyncCompleted is called back. An offline start does not call
 * stopSelf. The loading and error callbacks it must implement are empty.
 */
package com.calsatec.viveka.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.calsatec.viveka.interactor.SyncCompleteView;
import com.calsatec.viveka.interactor.SyncInteractor;
import com.calsatec.viveka.pojo.EventDetail;
import com.calsatec.viveka.utilites.Utility;

import java.util.List;

public class SyncService extends Service implements SyncCompleteView {

    private BroadcastReceiver networkChangeReceiver;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is the Context passed to the online check and the interactor.
        context = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Utility.isOnline(context)){
            syncNow();
        }
        return START_STICKY;
    }

    private void syncNow() {
        // Passes this service as the SyncCompleteView, so completion is reported to
        // onSyncCompleted.
        final SyncInteractor syncInteractor = new SyncInteractor(context, this);
        syncInteractor.startSync();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSyncCompleted(List<EventDetail> details) {
        // Stops the service once the sync reports completion; the received details are not used
        // here.
        stopSelf();
        if (networkChangeReceiver != null)
            unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void showLoading(String s) {}

    @Override
    public void hideLoading() {}

    @Override
    public void showError(String s) {}


}
