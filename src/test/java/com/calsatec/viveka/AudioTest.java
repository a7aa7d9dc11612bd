/*
 * Robolectric tests of audio on the thought and talk screens, run against a local TestServer that
 * records requests and serves byte arrays by path. ShadowMediaPlayer plays only data sources that
 * have a registered MediaInfo, so localAudio registers each path before a screen tries to play it.
 * Each activity's private mediaPlayer field is read by reflection to check playback. Every test
 * gets a new server and resets QueryClass.SERVER_NAME, because that static field keeps its value
 * across tests in the same process.
 */
package com.calsatec.viveka;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calsatec.viveka.helpers.Database;
import com.calsatec.viveka.helpers.QueryClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.calsatec.viveka.CalendarTest.waitFor;
import static com.calsatec.viveka.ThoughtsTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * The path the download tests serve bytes on, and expect the thought screen to request, for
     * topic 1, thought 1.
     */
    static final String THOUGHT_AUDIO = "/app/android/vovapp/english/strength_1.mp3";

    /**
     * A new server per test, so its requests and files start empty.
     */
    TestServer server;

    @Before
    public void startServer() throws Exception {
        server = new TestServer();
        // A new process starts with the server path of no language yet.
        QueryClass.SERVER_NAME = QueryClass.SERVER_INITIAL_NAME;
    }

    @After
    public void stopServer() {
        // Runs after every test, including failing ones, so no server is left running into the
        // next test.
        server.close();
    }

    /**
     * getDeclaredField finds only fields declared on the activity's own class, which both screens
     * do. The result is null before the first play.
     */
    static MediaPlayer player(Object activity) throws Exception {
        Field field = activity.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    /** The local copy of a thought's audio, known to the player as a file of the given length. */
    static File localAudio(String name, int milliseconds) {
        // The folder the thought screen plays from and downloads into; tests write the file here
        // or expect it to appear here.
        File file = new File(Environment.getExternalStorageDirectory(), "/Vivekananda_Audio/" + name);
        // MediaInfo takes the duration and the preparation delay in ms; a delay of 0 lets
        // preparation finish without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(milliseconds, 0));
        return file;
    }

    @Test
    public void aStoredThoughtAudioPlaysWithTheSeekBarFollowingAndPausePauses() throws Exception {
        // The file's bytes don't matter, since the shadow player plays for the registered 4000 ms.
        File audio = localAudio("strength_1.mp3", 4000);
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), new byte[] {1, 2, 3});
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        CheckBox play = thoughts.findViewById(R.id.play_pause_checkbox);

        // The file exists, so the first click plays at once with no permission request or
        // download.
        play.performClick();
        assertTrue(play.isChecked());
        assertTrue(player(thoughts).isPlaying());
        // 2000 of 4000 ms gives 50, so the bar runs from 0 to 100, and its updates run as
        // main-looper tasks that idleFor executes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(50, ((SeekBar) thoughts.findViewById(R.id.seekbar_stream)).getProgress());

        play.performClick();
        assertFalse(player(thoughts).isPlaying());
        // The local copy was used, so the server saw no request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void aMissingAudioIsDownloadedOnceStoragePermissionIsGivenThenPlays() throws Exception {
        // Each byte is i * 31 truncated to a byte, for example i = 9 gives 279, which stores as
        // 23. A truncated or reordered copy therefore fails the array check.
        byte[] served = new byte[5000];
        for (int i = 0; i < served.length; i++) {
            served[i] = (byte) (i * 31);
        }
        server.files.put(THOUGHT_AUDIO, served);
        // The path is registered but the file is not written, so the screen must download it.
        File audio = localAudio("strength_1.mp3", 2000);
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        View progress = thoughts.findViewById(R.id.progressBar_audio);

        thoughts.findViewById(R.id.play_pause_checkbox).performClick();
        // Without the permission, the first click asks for WRITE_EXTERNAL_STORAGE with request
        // code 123 instead of downloading.
        ShadowActivity.PermissionsRequest request = shadowOf(thoughts).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The permission is granted in the shadow app before the result is delivered by hand,
        // since Robolectric shows no permission dialog and later permission checks must pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        thoughts.onRequestPermissionsResult(123, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // The download has started, shown by the visible progress bar.
        assertEquals(View.VISIBLE, progress.getVisibility());
        // While the download runs, paging is refused with a toast and the counter stays at 1/3.
        thoughts.findViewById(R.id.next_btn_thoughts).performClick();
        assertEquals("Audio streaming is in progress. Please wait.", ShadowToast.getTextOfLatestToast());
        assertEquals("1/3", ((TextView) thoughts.findViewById(R.id.quote_number_thoughts)).getText().toString());
        // Resets the toasts so the next check sees only the toast from the second play click.
        ShadowToast.reset();
        thoughts.findViewById(R.id.play_pause_checkbox).performClick();
        assertEquals("Audio streaming is in progress. Please wait.", ShadowToast.getTextOfLatestToast());

        // CalendarTest.waitFor holds the test until the progress bar stops being visible, which
        // happens when the download ends.
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertArrayEquals(served, Files.readAllBytes(audio.toPath()));
        // Playback starts by itself after the download, honouring the click made before the
        // permission request.
        assertTrue(player(thoughts).isPlaying());
    }

    @Test
    public void aFailedDownloadToastsAndKeepsNoFileToPlay() {
        // Nothing is put on the server for this path, so the download gets no audio.
        File audio = localAudio("strength_1.mp3", 2000);
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        // The permission is granted up front, so the click goes straight to the download with no
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CheckBox play = thoughts.findViewById(R.id.play_pause_checkbox);
        play.performClick();

        View progress = thoughts.findViewById(R.id.progressBar_audio);
        waitFor(() -> progress.getVisibility() != View.VISIBLE);
        assertEquals("Audio download failed. Please try again.", ShadowToast.getTextOfLatestToast());
        // No partial file is kept, and the play box is unchecked again.
        assertFalse(audio.exists());
        assertFalse(play.isChecked());
    }

    @Test
    public void aRefusedStoragePermissionToastsAndDownloadsNothing() {
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        thoughts.findViewById(R.id.play_pause_checkbox).performClick();

        // The permission was never granted, and the denial is delivered by hand.
        thoughts.onRequestPermissionsResult(123, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals("Storage permission required!", ShadowToast.getTextOfLatestToast());
        // The progress bar stays INVISIBLE, not GONE, and no request reaches the server.
        assertEquals(View.INVISIBLE, thoughts.findViewById(R.id.progressBar_audio).getVisibility());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void offlineAMissingAudioAlerts() {
        // With no network and no local copy, the click shows an alert rather than starting a
        // download.
        CalendarTest.goOffline();
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        thoughts.findViewById(R.id.play_pause_checkbox).performClick();

        assertEquals("Can't connect to the network. Check your data connection and try again.",
                SearchTest.latestDialogMessage());
    }

    @Test
    public void pagingResetsThePlayerSoTheNextPlayTakesTheNewThoughtsAudio() throws Exception {
        // Both thoughts get local copies of 3000 ms, so no download or permission is needed.
        for (String name : new String[] {"strength_1.mp3", "strength_2.mp3"}) {
            File audio = localAudio(name, 3000);
            audio.getParentFile().mkdirs();
            Files.write(audio.toPath(), new byte[] {1});
        }
        ThoughtsActivity thoughts = open(1, 1, "HomeActivity");
        CheckBox play = thoughts.findViewById(R.id.play_pause_checkbox);
        // Play, then pause, the first thought's audio.
        play.performClick();
        play.performClick();

        // Paging must drop the old player, so the next play loads the second thought's file.
        thoughts.findViewById(R.id.next_btn_thoughts).performClick();
        play.performClick();

        assertTrue(player(thoughts).isPlaying());
        // localAudio registers the path again and returns it; the data source shows which file the
        // new player loaded.
        assertEquals(DataSource.toDataSource(localAudio("strength_2.mp3", 3000).getAbsolutePath()),
                shadowOf(player(thoughts)).getDataSource());
    }

    @Test
    public void aTalkWithAnAudioPathPlaysItAndATalkWithoutShowsNoAudioControl() throws Exception {
        // The talk's stored audio URL must equal this string, SERVER_INITIAL_NAME followed by the
        // talk path, for the shadow player to prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(QueryClass.SERVER_INITIAL_NAME + "english/talk_1.mp3"),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeechActivityNew.class).putExtra("ID", 1);
        SpeechActivityNew talk = Robolectric.buildActivity(SpeechActivityNew.class, intent).setup().get();
        CheckBox play = talk.findViewById(R.id.speech_play_checkbox);
        assertEquals(View.VISIBLE, play.getVisibility());

        play.performClick();
        // prepareAsync finishes on the main looper; idle runs onPrepared, which starts playback
        // because the box is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(player(talk).isPlaying());
        play.performClick();
        assertFalse(player(talk).isPlaying());

        // After these rows are deleted, talk 1 opens with an empty audio URL, as the GONE check
        // below shows.
        new Database(talk).getWritableDatabase().execSQL("DELETE FROM SPEECHES WHERE type = 7");
        // The same intent builds a new screen that reads the changed table.
        SpeechActivityNew silent = Robolectric.buildActivity(SpeechActivityNew.class, intent).setup().get();
        assertEquals(View.GONE, silent.findViewById(R.id.speech_play_checkbox).getVisibility());
    }
}
