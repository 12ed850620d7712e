/*
 * Maps four notification actions onto the static MusicPlayer state: pause and resume mediaPlayer,
 * stop it and remove notification 1111, or bring the player screen forward. Pause and resume both
 * go through showPlaying. It swaps the in-app button image and the notification's Play and Pause
 * buttons, then reposts the same notification object under the same id so it updates in place.
 */
package com.syvivio.player.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.syvivio.player.R;

/**
 * Acts on the buttons of the player notification (id 1111) that MusicPlayer.setListeners wires.
 */
public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.syvivio.audioplayer.play".equals(action)) {
            // Sent by btnPause while playing.
            MusicPlayer.mediaPlayer.pause();
            showPlaying(false);
        } else if ("com.syvivio.audioplayer.pause".equals(action)) {
            // Sent by btnPlay while paused.
            MusicPlayer.mediaPlayer.start();
            showPlaying(true);
        } else if ("com.syvivio.audioplayer.delete".equals(action)) {
            MusicPlayer.mediaPlayer.stop();
            MusicPlayer.notificationmanager.cancel(1111);
        } else if ("com.syvivio.audioplayer.gotoplayer".equals(action)) {
            Intent i = new Intent(context, MusicPlayer.class);
            i.putExtra("POS", "player");
            // A receiver has no activity task of its own, so NEW_TASK is needed to start an
            // activity from here. CLEAR_TOP brings back an existing MusicPlayer in the task
            // instead of stacking another one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        }
    }

    private void showPlaying(boolean playing) {
        MusicPlayer.play.setImageResource(playing ? R.drawable.pausebuttonanim : R.drawable.playbuttonanim);
        MusicPlayer.builder.contentView.setViewVisibility(R.id.btnPause, playing ? View.VISIBLE : View.GONE);
        MusicPlayer.builder.contentView.setViewVisibility(R.id.btnPlay, playing ? View.GONE : View.VISIBLE);
        MusicPlayer.notificationmanager.notify(1111, MusicPlayer.builder);
    }
}
