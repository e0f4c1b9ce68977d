/*
 * Plays the device's default ringtone as a started service: each start looks up the current
 * default and plays it, and onDestroy stops the one last stored in the field.
 */
package com.lorverio.babycare.Services;

import android.app.Service;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.IBinder;

public class RingtonePlayingService extends Service {
    private Ringtone ringtone;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set ringtone
        ringtone = RingtoneManager.getRingtone(this,
                RingtoneManager.getActualDefaultRingtoneUri(
                        getApplicationContext(), RingtoneManager.TYPE_RINGTONE));
        // Play ringtone
        ringtone.play();
        // The system does not recreate this service after killing it, so playback never restarts
        // on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        ringtone.stop();

    }
}
