/*
 * Tests the page's audio calls against Robolectric's ShadowMediaPlayer, where any source reports a
 * length of one second. A create listener collects each player's shadow in creation order, so
 * player() is the newest one and the index checks follow the order of the calls. Time advances
 * only when play() idles the main looper, which lets each test count repeats in milliseconds.
 * start("{}") runs before every test.
 */
package com.drarezo.android.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends ViewerRun {
    private static final String PAGE = "http://localhost/m/index.html";

    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void registerMedia() throws Exception {
        // Every sound plays for one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
        // This is registered before start("{}") so that any player the viewer creates from then on
        // is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        start("{}");
    }

    private ShadowMediaPlayer player() {
        // Throws IndexOutOfBoundsException if no player has been created yet.
        return players.get(players.size() - 1);
    }

    private static void play(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aSoundPlaysOnce() {
        // The arguments are the page URL, a sound URL resolved against it and a play count.
        jai().audioStart(PAGE, "sound.mp3", 1);

        assertEquals(DataSource.toDataSource("http://localhost/m/sound.mp3"), player().getDataSource());
        assertTrue(player().isReallyPlaying());
        // 1100 ms covers the one-second sound plus a margin, so a single play has ended.
        play(1100);
        assertFalse(player().isReallyPlaying());
    }

    @Test
    public void aSoundPlaysTheGivenNumberOfTimes() {
        // Three plays last 3000 ms. At 2900 ms the third is still going, and at 3100 ms it has
        // ended.
        jai().audioStart(PAGE, "sound.mp3", 3);

        play(2900);
        assertTrue(player().isReallyPlaying());
        play(200);
        assertFalse(player().isReallyPlaying());
    }

    @Test
    public void aSoundLoopsForever() {
        // A count of -1 repeats without end, so after 10 seconds the sound is still playing.
        jai().audioStart(PAGE, "sound.mp3", -1);

        play(10000);
        assertTrue(player().isReallyPlaying());
    }

    @Test
    public void aRepeatRestartsTheSoundAndStopEndsIt() {
        jai().audioStart(PAGE, "sound.mp3", 1);
        play(1100);
        // Starting the same sound again reuses its player instead of creating a second one.
        jai().audioStart(PAGE, "sound.mp3", 1);

        assertEquals(1, players.size());
        assertTrue(player().isReallyPlaying());
        // Stop is keyed by the sound URL alone, with no page URL.
        jai().audioStop("sound.mp3");
        assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
    }

    @Test
    public void relativeUrlsResolveAgainstThePageAndItsContext() {
        // Expected results: a bare name resolves next to the page in /m/games/. A leading slash
        // goes under the /m context, so /beep.mp3 becomes /m/beep.mp3. A path that already starts
        // with /m is kept, and a full URL is used as it is.
        jai().audioStart("http://localhost/m/games/page.html", "beep.mp3", 1);
        jai().audioStart("http://localhost/m/games/page.html", "/beep.mp3", 1);
        jai().audioStart("http://localhost/m/games/page.html", "/m/beep.mp3", 1);
        jai().audioStart("http://localhost/m/games/page.html", "http://localhost/beep.mp3", 1);

        assertEquals(DataSource.toDataSource("http://localhost/m/games/beep.mp3"), players.get(0).getDataSource());
        assertEquals(DataSource.toDataSource("http://localhost/m/beep.mp3"), players.get(1).getDataSource());
        assertEquals(DataSource.toDataSource("http://localhost/m/beep.mp3"), players.get(2).getDataSource());
        assertEquals(DataSource.toDataSource("http://localhost/beep.mp3"), players.get(3).getDataSource());
    }

    @Test
    public void playingPausesWhileADialogIsUpOrTheAppIsPaused() {
        jai().audioStart(PAGE, "sound.mp3", -1);
        // While the native dialog is up, the looping sound is paused; clicking a button resumes
        // it.
        jai().alert("Sure?", 0, null, "[\"Yes\"]");
        idle();

        assertFalse(player().isReallyPlaying());
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(player().isReallyPlaying());

        // Pausing and resuming the app pauses and restarts the same player.
        app.pause();
        assertFalse(player().isReallyPlaying());
        app.resume();
        assertTrue(player().isReallyPlaying());
    }

    @Test
    public void preparePageClearsAudioAndMenu() {
        jai().audioStart(PAGE, "sound.mp3", -1);
        jai().addMenuItem("Settings", Controller.MENU_ITEM, (short) 1, "settings");
        // preparePage ends the player, leaving it in state END, and drops the page's menu items so
        // that only the built-in Exit remains.
        jai().preparePage();

        assertEquals(ShadowMediaPlayer.State.END, player().getState());
        RoboMenu menu = new RoboMenu(activity);
        activity.onPrepareOptionsMenu(menu);
        assertEquals("Exit", menu.getItem(0).getTitle());
        assertEquals(1, menu.size());
    }
}
