/*
 * Broadcast receiver that turns an incoming intent's title, message and id extras into a system
 * notification which opens MainActivity when tapped. On Android 8.0 and later it registers a
 * notification channel and uses the platform builder; earlier releases use the compat builder and
 * add the large icon and accent color only from 5.0. Posting again with the same id replaces the
 * shown notification instead of adding another.
 */
package com.doodlemobile.realbaseball;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Must match the id passed to the builder below; createNotificationChannel keeps an existing
     * channel with this id, so calling it on every broadcast does not duplicate it.
     */
    String channelID = "my_channel_01";
    String channelName = "BaseballChannelName";
    /**
     * Parsed by Color.parseColor on each notification to set the accent color.
     */
    String ColorStr = "#53c95b";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String message = intent.getStringExtra("message");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel(channelID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);

            Notification.Builder builder = new Notification.Builder(context, channelID);
            PendingIntent pendingIntent = null;
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
            // PendingIntent, updated in place rather than created anew.
            int requestCode = 0;
            // FLAG_IMMUTABLE is only defined from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= 23){
                pendingIntent = PendingIntent.getActivity(context, requestCode,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else {
                pendingIntent = PendingIntent.getActivity(context, requestCode,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // A missing id defaults to 0, so broadcasts without one overwrite each other's
            // notification.
            int id = intent.getIntExtra("id", 0);
            builder.setSmallIcon(R.mipmap.app_icon_mipmap)
                    .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.mipmap.app_icon)))
                    .setContentIntent(pendingIntent)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setColor(Color.parseColor(ColorStr));
            Notification notification = builder.build();

            manager.notify(id, notification);
            Log.i("Notification", "onReceive" + message);
        } else {
            // Channels do not exist before 8.0, so the compat builder is created without a channel
            // id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            PendingIntent pendingIntent = null;
            Intent notificationIntent = new Intent(context, MainActivity.class);
            int requestCode = 0;
            if (Build.VERSION.SDK_INT >= 23){
                pendingIntent = PendingIntent.getActivity(context, requestCode,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            }else {
                pendingIntent = PendingIntent.getActivity(context, requestCode,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            int id = intent.getIntExtra("id", 0);
            // Large icon and accent color are set only from 5.0; older devices get just the small
            // icon, title, text and tap action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = builder.setSmallIcon(R.mipmap.app_icon_mipmap)
                        .setLargeIcon(getBitmapFromDrawable(context.getResources().getDrawable(R.mipmap.app_icon)))
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setColor(Color.parseColor(ColorStr));
                Notification notification = builder.build();
                manager.notify(id, notification);
            } else {
                //向下兼容
                builder = builder.setSmallIcon(R.mipmap.app_icon_mipmap)
                        .setContentIntent(pendingIntent)
                        .setContentTitle(title)
                        .setContentText(message);
                Notification notification = builder.build();
                manager.notify(id, notification);
            }
            Log.i("Notification", "onReceive" + message);
        }
    }

    /**
     * Renders the drawable into a new ARGB_8888 bitmap of its intrinsic size because setLargeIcon
     * takes a Bitmap; a drawable with no intrinsic size reports -1, which makes createBitmap
     * throw.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, otherwise the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
