/*
 * Receives Firebase Cloud Messaging pushes and turns data messages whose type is "alarm" into
 * system notifications that open MainActivity with the message's code and a numeric category.
 * onMessageReceived reads the data map, maps the category letter through TipBul and hands
 * everything to sendNotification. That method builds a channel-based notification on Android 8.0
 * and later, or a compat one below, and then also plays the default notification sound. The static
 * notifyID counter supplies both the notification id and the PendingIntent request code.
 */
package com.zalmenia.altinfiyatlari;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zalmenia.altinfiyatlari.enums.EnumListelemeTipi;

import org.json.JSONObject;

public class MesajServisi extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    // Shared by every instance and seeded from the clock, so notifications keep their own ids
    // and request codes when the service or the process is started again between messages.
    static int notifyID = (int) System.currentTimeMillis();
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            try {
                Log.d(TAG, remoteMessage.getData().get("message"));
                new JSONObject(remoteMessage.getData());
                String code = remoteMessage.getData().get("code");

                // The title is always "Alarm" and the channel id always 1. If the "category" or
                // "type" key is missing, TipBul or sendNotification throws on the null value, the
                // catch below logs it, and no notification is shown.
                sendNotification(remoteMessage.getData().get("message"), "Alarm", 1,code,TipBul( remoteMessage.getData().get("category")),remoteMessage.getData().get("type"));

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            // Runs whether or not the notification step threw, and only writes a log line.
            scheduleJob();

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Maps a one- or two-letter category code to the numeric type of an EnumListelemeTipi
     * constant; for example "cr" yields Bitcoin's numeric type. The codes are distinct, so at most
     * one branch matches, and an unknown code returns 0. A null text throws.
     */
    int TipBul(String text){
        int tip=0;
        if (text.equals("g"))
            tip= EnumListelemeTipi.Altin.getNumericType();
        if (text.equals("e"))
            tip= EnumListelemeTipi.Doviz.getNumericType();
        if (text.equals("s"))
            tip= EnumListelemeTipi.Borsa.getNumericType();
        if (text.equals("cr"))
            tip= EnumListelemeTipi.Bitcoin.getNumericType();
        if (text.equals("p"))
            tip= EnumListelemeTipi.Pariteler.getNumericType();
        if (text.equals("c"))
            tip= EnumListelemeTipi.Emita.getNumericType();
        if (text.equals("i"))
            tip= EnumListelemeTipi.Endex.getNumericType();
        return tip;
    }


    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void scheduleJob() {

        Log.d("asd","servis başatıldı");


    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Does nothing; the token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Shows a notification for messages of type "alarm" and plays the default notification sound.
     */
    private void sendNotification(String messageBody,String title,int id , final String code,final int tip, final String type) {
        // Any other type value, including different letter case, shows nothing and plays no sound.
        if(type.equals("alarm")){
            Intent i = new Intent(this, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity at the top of the task
            // instead of stacking a new one, so the extras arrive through a new intent.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.putExtra("kod", code);
            i.putExtra("tip", tip);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

            stackBuilder.addNextIntentWithParentStack(i);
            // A fresh request code per notification keeps the PendingIntents distinct, so
            // FLAG_UPDATE_CURRENT cannot overwrite the "kod" and "tip" extras of earlier
            // notifications that are still showing. FLAG_IMMUTABLE is required on Android 12 and
            // later.
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(this, ++notifyID, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification.Builder notificationBuilder=null;
            Log.d("asd","Build.VERSION_CODES.O");
            // From Android 8.0 on, sound, vibration, lights and importance belong to the channel,
            // not the notification, so they are set on mChannel here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = new Notification.Builder(getApplicationContext(), id + "")
                        .setSmallIcon(R.drawable.ic_notifi_icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // Channel id "1" matches the builder's id + "". Creating an existing channel again
                // only updates its name and description, so sound, vibration and importance keep
                // the values from the first creation.
                NotificationChannel mChannel = new NotificationChannel(
                        String.valueOf(id), "LiveScore", importance);
                mChannel.setSound(defaultSoundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());

                mChannel.setDescription(messageBody);
                mChannel.enableLights(true);
                mChannel.setLightColor(Color.GRAY);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mChannel.setVibrationPattern(new long[]{0, 1000});
                mChannel.enableVibration(true);
                notificationManager.createNotificationChannel(mChannel);
                Log.d("asd","notifyID");
                // notifyID is pre-incremented for the PendingIntent, so each notification's intent
                // has the notification's id as its request code.
                notificationManager.notify(notifyID, notificationBuilder.build());
            } else {
                // Below Android 8.0 there are no channels, so sound, vibration, lights and
                // priority are set on each notification.
                NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.drawable.ic_notifi_icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{0, 1000})
                        .setLights(Color.GREEN, 5000, 5000)
                        .setPriority(Notification.PRIORITY_MAX)
                        .setSound(defaultSoundUri).setContentIntent(pendingIntent);
                // Builds the notification and issues it.
                Log.d("asd","notifyID");
                notificationManager.notify(notifyID, mNotifyBuilder.build());
            }

            // Runs after notify, so a failure here is caught and cannot stop the notification from
            // being posted.
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
