/*
 * Exercises MusicPlayer against a three-song playlist written through DbAdapter before each test.
 * ShadowMediaPlayer is given each song's length, so playback, completion and seeking can run
 * inside Robolectric. MusicPlayer keeps its MediaPlayer and current row in static fields, which
 * the tests reset and read to tell what is playing. The player's notification, id 1111, is rebuilt
 * from its RemoteViews so its buttons can be clicked like ordinary views. Rows are selected
 * through the list's action mode, and deletion is confirmed through the player's dialog.
 */
package com.syvivio.player.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syvivio.player.AppTest;
import com.syvivio.player.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Jobs 10 and 11: the playlist player, its controls and editing, and the notification's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTest {

    /**
     * Song names in playlist order. Row i streams file 1-(i+1).mp3, the same pattern that
     * playing() rebuilds.
     */
    static final String[] SONGS = {"First_01.mp3", "Second_02.mp3", "Third_03.mp3"};
    private final Context app = RuntimeEnvironment.getApplication();

    /** The playlist as FinalPage stores it; each song's media info is the host's part. */
    @Before
    public void fillPlaylist() {
        DbAdapter db = new DbAdapter(app).open();
        for (int i = 0; i < SONGS.length; i++) {
            // This URL is stored with the row and is also the key of its media info, so the shadow
            // player can prepare it.
            String url = "http://player-backend.example/site/mp3/files/1-" + (i + 1) + ".mp3";
            // Album names come out as Album 0, Album 1 and Album 2. The notification test reads
            // Album 1 back for row 1.
            db.AddtoPlaylist("", SONGS[i], "Album " + i, SONGS[i], url, "", "", "TAGART");
            // Each row adds an hour of length: 150000 ms (2:30), 3750000 ms (1:02:30) and 7350000
            // ms (2:02:30). The 0 is the preparation delay, so songs prepare at once.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)),
                    new ShadowMediaPlayer.MediaInfo(150000 + i * 3600000, 0));
        }
        // Closes this helper's connection; later reads open their own.
        db.close();
        // The player's statics outlive a test; each test starts as a new process would.
        MusicPlayer.currentposition = 0;
        // A fresh MediaPlayer replaces one that an earlier test may have released, which the
        // shadow would otherwise treat as ended.
        MusicPlayer.mediaPlayer = new MediaPlayer();
    }

    private MusicPlayer start(String pos) {
        return opened(pos).get();
    }

    /**
     * POS is the row to play, as a string. The value player only shows the screen, so nothing is
     * played and no wait is made.
     */
    private ActivityController<MusicPlayer> opened(String pos) {
        ActivityController<MusicPlayer> player = Robolectric.buildActivity(MusicPlayer.class,
                new Intent(app, MusicPlayer.class).putExtra("POS", pos)).setup();
        if (!pos.equals("player")) {
            // Returns only once the requested row plays and the notification has been posted.
            waitUntil(() -> playing(Integer.parseInt(pos)) && notification() != null);
        }
        return player;
    }

    /** Whether the player plays the playlist's row. */
    private boolean playing(int row) {
        // Row r's URL ends in 1-(r+1).mp3, as in fillPlaylist. The playing flag, the static row
        // and the data source must all agree, so a player that is playing the wrong file fails the
        // check.
        Uri song = Uri.parse("http://player-backend.example/site/mp3/files/1-" + (row + 1) + ".mp3");
        return MusicPlayer.mediaPlayer.isPlaying() && MusicPlayer.currentposition == row
                && DataSource.toDataSource(app, song).equals(shadowOf(MusicPlayer.mediaPlayer).getDataSource());
    }

    private View notification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1111 is the id the player posts under. Applying contentView inflates the custom layout
        // into a real view tree, and a missing notification yields null.
        android.app.Notification n = shadowOf(nm).getNotification(1111);
        return n == null ? null : n.contentView.apply(app, null);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Row 1 fills the screen title and the notification's song and album. The play button toggles
     * playback, and when paused the notification shows its play button instead of pause.
     */
    @Test
    public void playsTheRowFinalPageNamesAndPostsItsNotification() {
        MusicPlayer player = start("1");
        assertEquals("Second_02.mp3", text(player.getWindow().getDecorView(), R.id.songnammer));
        assertEquals("Second_02.mp3", text(notification(), R.id.textSongName));
        assertEquals("Album 1", text(notification(), R.id.textAlbumName));
        assertEquals(View.VISIBLE, notification().findViewById(R.id.btnPause).getVisibility());

        player.findViewById(R.id.playbutton).performClick();
        assertFalse(MusicPlayer.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.btnPlay).getVisibility());
        player.findViewById(R.id.playbutton).performClick();
        assertTrue(MusicPlayer.mediaPlayer.isPlaying());
    }

    /**
     * From the last row, next wraps to row 0. Previous at row 0 stays on row 0 but builds a new
     * MediaPlayer and releases the old one. 151 s of looper time runs past the first song's 150 s,
     * so completion moves on to row 1.
     */
    @Test
    public void nextWrapsPreviousStopsAtFirstAndFinishedSongMovesOn() {
        MusicPlayer player = start("2");
        player.findViewById(R.id.nextbutton).performClick();
        waitUntil(() -> playing(0));
        MediaPlayer first = MusicPlayer.mediaPlayer;
        player.findViewById(R.id.previousbutton).performClick();
        waitUntil(() -> MusicPlayer.mediaPlayer != first && playing(0));
        // END is the shadow's state after release, so the old player was released, not just
        // stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(151000));
        waitUntil(() -> playing(1));
    }

    /**
     * A row whose source throws IOException must hide the buffering view and leave the player
     * stopped, while next still plays row 0.
     */
    @Test
    public void songThatCannotLoadLeavesTheControlsAndNextWorking() {
        String broken = "http://player-backend.example/site/mp3/files/9-9.mp3";
        // Setting this source fails with IOException, as an unreachable file would.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(broken)), new java.io.IOException("unreachable"));
        // As on a phone, a call the player's state does not allow fails.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // The broken song becomes row 3, after fillPlaylist's three rows.
        new DbAdapter(app).open().AddtoPlaylist("", "Broken_04.mp3", "Album 3", "Broken_04.mp3", broken, "", "", "TAGART");
        MusicPlayer player = Robolectric.buildActivity(MusicPlayer.class,
                new Intent(app, MusicPlayer.class).putExtra("POS", "3")).setup().get();
        // The buffering view being gone shows the failed load was handled.
        waitUntil(() -> player.findViewById(R.id.buffeeerplayer).getVisibility() == View.GONE);
        assertFalse(MusicPlayer.mediaPlayer.isPlaying());
        player.findViewById(R.id.nextbutton).performClick();
        waitUntil(() -> playing(0));
    }

    /**
     * Seeking to 50 on the third song lands at 7350000 / 2 = 3675000 ms. The total label shows
     * 2:02:30, and the bar still reads 50 after the refresh.
     */
    @Test
    public void seekBarSeeksAndTimesShow() {
        MusicPlayer player = start("2");
        SeekBar bar = player.findViewById(R.id.songProgressBar);
        bar.setProgress(50);
        // The listener is called directly, since setProgress alone reports no end of touch.
        player.onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals((150000 + 2 * 3600000) / 2, MusicPlayer.mediaPlayer.getCurrentPosition());
        // 200 ms of looper time lets the labels and bar refresh from the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("2:02:30", MusicPlayer.totalduration.getText().toString());
        assertEquals(50, bar.getProgress());

        // Utilities cases: 59999 ms truncates to 0:59; 3665000 ms is 1 h 1 min 5 s; 30000 of
        // 120000 is 25; a zero length gives 0 instead of dividing; 25 percent of 120000 ms is
        // 30000 ms.
        Utilities utils = new Utilities();
        assertEquals("0:00", utils.milliSecondsToTimer(0));
        assertEquals("0:59", utils.milliSecondsToTimer(59999));
        assertEquals("1:01:05", utils.milliSecondsToTimer(3665000));
        assertEquals(25, utils.getProgressPercentage(30000, 120000));
        assertEquals(0, utils.getProgressPercentage(0, 0));
        assertEquals(30000, utils.progressToTimer(25, 120000));
    }

    /** Long-press selects rows. */
    private static ActionMode select(MusicPlayer player, int... positions) {
        // Checking items on a multiple-choice-modal list starts its action mode, as a long press
        // would. The mode is read from the ListView's private field because the list has no getter
        // for it.
        ListView list = player.findViewById(R.id.listView1);
        for (int position : positions) {
            list.setItemChecked(position, true);
        }
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    /** Long-press selects rows; Delete asks, then removes them. */
    private void deleteRows(MusicPlayer player, int... positions) {
        // Runs Delete from the action mode's menu. It must open a confirm dialog whose title ends
        // in a space, and confirming removes the rows.
        select(player, positions).getMenu().performIdentifierAction(R.id.item_delete, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Delete selected songs ", text(confirm.getWindow().getDecorView(), R.id.dtitle22));
        confirm.findViewById(R.id.yesok).performClick();
    }

    private Cursor rows() {
        // A new cursor on each call, so counts reflect the database after the last change.
        return new DbAdapter(app).open().fetchAllSongs();
    }

    /**
     * Rows 0 and 2 are selected while row 0 plays, yet the database and the list must both keep
     * two rows with First_01 first, so the playing row survives.
     */
    @Test
    public void deletingSelectedRowsKeepsThePlayingOne() {
        MusicPlayer player = start("0");
        deleteRows(player, 0, 2);
        assertEquals(2, rows().getCount());
        assertEquals(2, ((ListView) player.findViewById(R.id.listView1)).getCount());
        Cursor left = rows();
        left.moveToFirst();
        assertEquals("First_01.mp3", left.getString(left.getColumnIndexOrThrow("songname")));
    }

    /**
     * Finishing the first action mode must clear its selection, so the later delete of row 2
     * removes only Third and leaves First at the top.
     */
    @Test
    public void cancelledSelectionIsNotDeleted() {
        MusicPlayer player = start("player");
        select(player, 0).finish();
        deleteRows(player, 2);
        Cursor left = rows();
        assertEquals(2, left.getCount());
        left.moveToFirst();
        assertEquals("First_01.mp3", left.getString(left.getColumnIndexOrThrow("songname")));
    }

    /**
     * Removing row 0 while row 1 plays shifts the playing song to index 0, and its title must stay
     * on screen.
     */
    @Test
    public void deletingARowAboveThePlayingOneKeepsItsLabels() {
        MusicPlayer player = start("1");
        deleteRows(player, 0);
        assertEquals(0, MusicPlayer.currentposition);
        assertEquals("Second_02.mp3", text(player.getWindow().getDecorView(), R.id.songnammer));
    }

    /**
     * Returning after a song was added must refresh the list to four rows, while the same
     * MediaPlayer object keeps playing row 0.
     */
    @Test
    public void songsAddedWhileAwayShowOnReturnAndPlaybackGoesOn() {
        ActivityController<MusicPlayer> player = opened("0");
        MediaPlayer playing = MusicPlayer.mediaPlayer;
        addWhileAway(player);
        assertEquals(4, ((ListView) player.get().findViewById(R.id.listView1)).getCount());
        assertTrue(playing == MusicPlayer.mediaPlayer && playing(0));
    }

    /** Leaves the player, adds a song as FinalPage does, and comes back. */
    private void addWhileAway(ActivityController<MusicPlayer> player) {
        // Pause then stop, and restart then resume, are the lifecycle steps of leaving the player
        // and coming back.
        player.pause().stop();
        // This row is never played, so it needs no media info.
        new DbAdapter(app).open().AddtoPlaylist("", "Fourth_04.mp3", "Album 3", "Fourth_04.mp3", "http://x/4.mp3", "", "", "TAGART");
        player.restart().resume();
    }

    /**
     * Emptying the playlist shows the notext message in place of the list. A song added while away
     * must hide the message and show the list again.
     */
    @Test
    public void emptiedPlaylistShowsItsMessageUntilASongIsAdded() {
        ActivityController<MusicPlayer> opened = opened("player");
        MusicPlayer player = opened.get();
        deleteRows(player, 0, 1, 2);
        assertEquals(0, rows().getCount());
        assertEquals(View.VISIBLE, player.findViewById(R.id.notext).getVisibility());
        assertTrue(text(player.getWindow().getDecorView(), R.id.notext).startsWith("No Songs Added to Playlist"));
        addWhileAway(opened);
        assertEquals(View.GONE, player.findViewById(R.id.notext).getVisibility());
        assertEquals(View.VISIBLE, player.findViewById(R.id.listView1).getVisibility());
    }

    /**
     * The notification's pause, play, open-player and delete buttons each act on the player.
     * Opening asks for MusicPlayer with POS player, which only shows the screen. Delete must stop
     * playback and remove the notification.
     */
    @Test
    public void notificationButtonsControlThePlayer() {
        start("0");
        // Each call to notification() inflates a fresh copy, so the checks after a click read the
        // latest posted state.
        notification().findViewById(R.id.btnPause).performClick();
        // The click goes out through a PendingIntent, and its effect arrives later, hence the
        // wait.
        waitUntil(() -> !MusicPlayer.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.btnPlay).getVisibility());
        assertEquals(View.GONE, notification().findViewById(R.id.btnPause).getVisibility());

        notification().findViewById(R.id.btnPlay).performClick();
        waitUntil(() -> MusicPlayer.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, notification().findViewById(R.id.btnPause).getVisibility());

        notification().findViewById(R.id.gotoplayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MusicPlayer.class.getName(), open.getComponent().getClassName());
        assertEquals("player", open.getStringExtra("POS"));

        notification().findViewById(R.id.btnDelete).performClick();
        waitUntil(() -> !MusicPlayer.mediaPlayer.isPlaying());
        assertNull(notification());
        assertFalse(MusicPlayer.mediaPlayer.isPlaying());
    }
}
