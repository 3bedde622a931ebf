/*
 * Runs as a started service that creates the overlay view and stays in the foreground with an
 * ongoing notification; tapping the notification opens HideActivity. onCreate builds the overlay
 * at the display's width, records itself in a static field and goes foreground. The static stop()
 * uses those fields to stop the service and remove the view from other code. moveToForeground and
 * moveToBackground track foreground state in the foreground, id and cancelNotification fields.
 */
package com.ralralio.buddyv2.Overlay;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.ralralio.buddyv2.R;

public class OverlayService extends Service {
    /**
     * Static so that stop() can reach the running service without holding a reference; it is set
     * in onCreate.
     */
    private static OverlayService instance;

    private static mOverlayView overlayView;

    protected boolean foreground = false;
    protected boolean cancelNotification = false;
    protected int id = 0;



    /**
     * Hook for subclasses. Returning null here makes the two-argument moveToForeground do nothing,
     * since both of its branches need a non-null notification.
     */
    protected Notification foregroundNotification(int id) { return null; }

    public void moveToForeground(int id, boolean cancelNotification) {
        moveToForeground(id, foregroundNotification(id), cancelNotification);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        WindowManager window = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        int width = window.getDefaultDisplay().getWidth();
        overlayView = new mOverlayView(this, width);

        instance = this;

        // Calls startForeground with id 1 and a notification on the "Buddy Notification" channel.
        GenerateNotificationBarIcon();

    }

    @Override
    public IBinder onBind(Intent intent){
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after it is killed, and that
        // recreation runs onCreate again to rebuild the overlay.
        return START_STICKY;
    }
    private void createNotificationChannel(){
        // Notification channels exist only from API 26. The id "Buddy Notification" must match the
        // one the builder below uses, or the notification is not shown on those versions.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            CharSequence name = "Buddy Channel";
            String description = "Buddy Channel for use of prompting to users";
            String id = "Buddy Notification";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(id,name,importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }
    protected void GenerateNotificationBarIcon() {
        int notificationId = 1;
        String message = "Click to Hide ";
        createNotificationChannel();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,"Buddy Notification")
                .setContentTitle("BUDDY")
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentIntent(notificationIntent())
                .setOngoing(true)
                .setAutoCancel(true);
        startForeground(notificationId,builder.build());

    }

    private PendingIntent notificationIntent(){
        Intent mIntent = new Intent(this, HideActivity.class);
        // With request code 0 and FLAG_UPDATE_CURRENT, the same PendingIntent is reused each time
        // and its extras are replaced.
        return PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void moveToForeground(int id, Notification notification, boolean cancelNotification) {
        // The first call with a notification starts foreground mode and stores the id and cancel
        // choice. Later calls with a different positive id only post that notification under the
        // new id; for example, id 3 after id 2 calls notify(3, ...).
        if(!foreground && notification != null) {
            foreground = true;
            this.id = id;
            this.cancelNotification = cancelNotification;
            super.startForeground(id, notification);
        }
        else if(this.id != id && id > 0 && notification != null) {
            this.id = id;
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }

    public void moveToBackground(int id, boolean cancelNotification) {
        foreground = false;
        super.stopForeground(cancelNotification);
    }

    public void moveToBackground(int id) {
        moveToBackground(id, cancelNotification);
    }

    public static void stop() {
        if(instance != null)
            instance.stopSelf();
        if(overlayView != null)
            overlayView.destroy();
    }
}
