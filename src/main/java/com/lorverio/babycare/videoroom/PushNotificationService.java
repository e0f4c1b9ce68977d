/*
 * Keeps the room running as a foreground service. Each start command posts RoomNotification's
 * "Room" notification with id 1 and asks the system to restart the service if it is killed.
 */
package com.lorverio.babycare.videoroom;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class PushNotificationService extends Service {



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service works only when started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        Log.d("Result","onStartCommand Service");
        super.onStartCommand(intent,flags,startId);

        startForeground(1,new RoomNotification(getApplicationContext()).buildNotification("Room"));
        return START_STICKY;
    }

    @Override
    public boolean stopService(Intent name) {
        Log.d("Result","onStop Service");
        // false drops foreground status but leaves the notification showing.
        this.stopForeground(false);
        this.stopSelf();
        return super.stopService(name);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("Result","Destroy Service");
    }
}
