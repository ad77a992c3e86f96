package app.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.TorteRix.Utils.Application.NotificationHelper;

/** Started by the reminder alarms: shows the reminder, which opens the launcher when tapped. */
public class ReminderService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.showNotification(this, intent, AndroidLauncher.class);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
