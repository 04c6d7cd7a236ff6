/*
 * Exercises the music screens of a speaker behind one camera: the library of categories, albums
 * and tracks with favourites and history, and BlueToothMusicActivity with its tabs, playlist, play
 * controls, volume and seek bars. connectedSpeaker saves and registers the camera and builds the
 * main screen, whose device row musicFromLiveView taps to reach the music screen as a user does.
 * The other tests build the music screen directly from device_uid. Most checks open a screen a
 * second time with the same intent, so they read what the speaker kept, not what the first screen
 * remembered.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylato.IOTC.StandInCamera;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.AlbumsInfoActivity;
import com.velbevo.MusicLibraryActivity;
import com.velbevo.ysee.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Music on the speaker behind a camera: its library, playing, favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobsTest {

    /**
     * StartApp.CAMERAS[1]; it is saved as Speaker and registered with StandInCamera before each
     * test.
     */
    private static final String CAM = StartApp.CAMERAS[1];
    /**
     * Built in connectedSpeaker; musicFromLiveView taps its device row.
     */
    private MainActivity main;

    @Before
    public void connectedSpeaker() throws Exception {
        DeviceDb.instance = null;
        DeviceListFragment.instance = null;
        DeviceListFragment.allDevices.clear();
        // The link is freed before the camera is added, so no link from an earlier test is reused.
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAM);
        StandInCamera.add(CAM, StartApp.PASSWORD);
        DeviceDb.getInstance().addDevice("Speaker", CAM, "", "", "admin", StartApp.PASSWORD, 1, 0, 0, 0, 0, 4, 1, 0, 0, 1);
        // Building the main screen loads the saved device into DeviceListFragment, where library
        // finds it through getDeviceByUid.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StartApp.settle();
    }

    /** Leaves the app's registry and link as a fresh start finds them, for the tests that follow. */
    @After
    public void forgetCamera() {
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().Free(CAM);
        DeviceListFragment.allDevices.clear();
        DeviceListFragment.instance = null;
        DeviceDb.instance = null;
    }

    /** The library as the live view's music button opens it, on the tab given. */
    private static MusicLibraryActivity library() throws Exception {
        // The screen is given the whole device record as deviceInfo, looked up in the list the
        // main screen loaded.
        Intent intent = new Intent().putExtra("deviceInfo", DeviceListFragment.getDeviceByUid(CAM));
        MusicLibraryActivity screen = Robolectric.buildActivity(MusicLibraryActivity.class, intent).setup().get();
        StartApp.settle();
        return screen;
    }

    private static View row(ListView list, int position) {
        // getView with a null convertView builds a new row on every call, bound to the adapter's
        // current data and listeners; it is not the row on screen, so it must be built again to
        // see a change.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void categoriesAlbumTracksPlayFavouriteAndHistory() throws Exception {
        MusicLibraryActivity screen = library();
        ListView categories = (ListView) screen.findViewById(R.id.category_listview);
        assertEquals(3, categories.getAdapter().getCount());
        // Category 1 expands, and a second row(categories, 1) after settle holds its albums list
        // with two entries.
        row(categories, 1).performClick();
        StartApp.settle();
        ListView albums = (ListView) row(categories, 1).findViewById(R.id.albums_listview);
        assertEquals(2, albums.getAdapter().getCount());
        row(albums, 0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // The album screen is built from the intent that the album row started.
        AlbumsInfoActivity album = Robolectric.buildActivity(AlbumsInfoActivity.class, open).setup().get();
        StartApp.settle();
        ListView tracks = (ListView) album.findViewById(R.id.album_song_listview);
        assertEquals(3, tracks.getAdapter().getCount());
        TextView playing = (TextView) album.findViewById(R.id.cur_music_name_tv);
        // Track 0 plays first, then track 2 is played and marked with collection_img; these two
        // plays are what history counts at the end.
        row(tracks, 0).performClick();
        StartApp.settle();
        assertEquals("Music 1-1", playing.getText().toString());
        row(tracks, 2).performClick();
        row(tracks, 2).findViewById(R.id.collection_img).performClick();
        StartApp.settle();
        assertEquals("Music 1-3", playing.getText().toString());

        // A new library screen shows the track still playing, Music 1-3, as the speaker reports
        // it.
        screen = library();
        assertEquals("Music 1-3", ((TextView) screen.findViewById(R.id.cur_music_name_tv)).getText().toString());
        screen.findViewById(R.id.my_favorite_music_tv).performClick();
        StartApp.settle();
        ListAdapter favourites = ((ListView) screen.findViewById(R.id.my_favorite_listview)).getAdapter();
        assertEquals(1, favourites.getCount());
        // Deleting the only favourite empties the same adapter, so its count is read again without
        // fetching the adapter anew.
        row((ListView) screen.findViewById(R.id.my_favorite_listview), 0).findViewById(R.id.collection_music_del_img).performClick();
        StartApp.settle();
        assertEquals(0, favourites.getCount());
        screen.findViewById(R.id.history_music_tv).performClick();
        StartApp.settle();
        ListAdapter history = ((ListView) screen.findViewById(R.id.history_music_listview)).getAdapter();
        // Two history entries: Music 1-1 and Music 1-3, the two tracks played above.
        assertEquals(2, history.getCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp") // on a phone-size screen, each tab's list and controls have height
    public void bluetoothMusicOpensAndListsTheSpeakersPlaylist() throws Exception {
        Intent open = musicFromLiveView();
        com.velbevo.BlueToothMusicActivity music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
        StartApp.settle();
        // voice_state is visible and the heights are above zero, so the tabs were laid out at this
        // screen size.
        assertEquals(View.VISIBLE, music.findViewById(R.id.voice_state).getVisibility());
        org.junit.Assert.assertTrue(music.findViewById(R.id.music_list_rel).getHeight() > 0 && music.findViewById(R.id.music_lib_tv).getHeight() > 0);
        music.findViewById(R.id.music_lib_tv).performClick();
        // The playlist intent is taken before the tab switch, so it is the one music_lib_tv
        // started.
        Intent list = shadowOf(music).getNextStartedActivity();
        music.findViewById(R.id.voice_ll).performClick(); // the voice tab shows its own controls, not the files'
        StartApp.settle();
        org.junit.Assert.assertTrue(music.findViewById(R.id.bntRecord).isShown());
        org.junit.Assert.assertFalse(music.findViewById(R.id.play_next_ll).isShown());
        org.junit.Assert.assertTrue(music.findViewById(R.id.voice_device_list).getHeight() > 0 && music.findViewById(R.id.voice_send_img).getHeight() > 0);
        // The playlist screen lists the speaker's three files, and row 1 reads Lullaby.
        com.velbevo.BtMusicPlayListActivity playlist = Robolectric.buildActivity(com.velbevo.BtMusicPlayListActivity.class, list).setup().get();
        StartApp.settle();
        ListView files = (ListView) playlist.findViewById(R.id.music_play_list);
        assertEquals(3, files.getAdapter().getCount());
        StringBuilder second = new StringBuilder();
        StartApp.collectTexts(row(files, 1), second);
        assertEquals("Lullaby", second.toString().trim());
    }

    @Test
    public void bluetoothPlayPauseNextAndLastChangeWhatPlays() throws Exception {
        // Built straight from device_uid, without going through the live view.
        Intent open = new Intent().putExtra("device_uid", CAM);
        com.velbevo.BlueToothMusicActivity music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
        StartApp.settle();
        TextView title = (TextView) music.findViewById(R.id.music_title_tv);
        android.widget.ImageView button = (android.widget.ImageView) music.findViewById(R.id.music_play_pause_ok_img);
        String[] shown = new String[3];
        // i = 0 taps next, i = 1 taps last and i = 2 taps next again; the first and third titles
        // must match and the middle one must differ, so both buttons moved.
        for (int i = 0; i < 3; i++) { // next, last, next: a file, the one before it, the same file again
            music.findViewById(i == 1 ? R.id.play_last_ll : R.id.play_next_ll).performClick();
            StartApp.settle();
            shown[i] = title.getText().toString();
        }
        assertEquals(shown[0], shown[2]);
        org.junit.Assert.assertNotEquals(shown[0], shown[1]);
        // Each round checks the icon and then taps: music_pause, then music_play, then music_pause
        // again; the icon after the third tap is not checked.
        for (int icon : new int[] {R.drawable.music_pause, R.drawable.music_play, R.drawable.music_pause}) {
            // getCreatedFromResId gives the resource the drawable was loaded from.
            assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
            music.findViewById(R.id.play_pause_ok_ll).performClick();
            StartApp.settle();
        }
    }

    /** From the device row to the live view, which reads the settings record (music support), then to the music. */
    private Intent musicFromLiveView() throws Exception {
        ListView devices = (ListView) main.findViewById(R.id.device_list_lv);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The live view is built from the intent the row tap started, and its right_image then
        // opens the music screen.
        ActivityController<com.velbevo.LiveViewCSeeIPCActivity> view = Robolectric.buildActivity(com.velbevo.LiveViewCSeeIPCActivity.class, intent).setup();
        StartApp.settle();
        Activity live = view.get();
        live.findViewById(R.id.right_image).performClick();
        // The live view is paused and stopped, as when a user leaves it, before the music intent
        // is taken.
        view.pause().stop();
        return shadowOf(live).getNextStartedActivity();
    }

    @Test
    public void volumeIsChangedAndReadBack() throws Exception {
        Intent open = musicFromLiveView();
        ActivityController<com.velbevo.BlueToothMusicActivity> screen = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup();
        StartApp.settle();
        com.velbevo.BlueToothMusicActivity music = screen.get();
        SeekBar volume = (SeekBar) music.findViewById(R.id.music_voice_seekbar);
        // The volume starts at 8, as the speaker reports it.
        assertEquals(8, volume.getProgress());
        music.findViewById(R.id.music_sound_img).performClick();
        StartApp.settle();
        // The panel shows the bar; a tap at 9/15 of its track sets the volume there.
        int x = volume.getPaddingLeft() + (volume.getWidth() - volume.getPaddingLeft() - volume.getPaddingRight()) * 9 / 15;
        // A down and an up at x, mid-height, make a tap on the track. For example, width 300 with
        // 20 px padding on each side gives a 260 px track, 260 * 9 / 15 = 156 and x = 176;
        // multiplying before dividing keeps the integer maths from rounding 9 / 15 down to 0.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            volume.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, volume.getHeight() / 2f, 0));
        StartApp.settle();
        // The screen is destroyed and a new one is built from the same intent, so the progress of
        // 9 must come from the speaker.
        screen.pause().stop().destroy();
        music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
        StartApp.settle();
        assertEquals(9, ((SeekBar) music.findViewById(R.id.music_voice_seekbar)).getProgress());
    }

    /** A seek on the network tab's bar is kept by the speaker: the screen, opened again, shows the track from there. */
    @Test
    public void networkSeekIsKeptAndShownAgain() throws Exception {
        // Choosing the list holding 1004 first gives the network tab a track to seek in.
        com.tutk.IOTC.CPPPPIPCChannelManagement.getInstance().playSelectMusics(CAM, java.util.Arrays.asList(1004));
        Intent open = new Intent().putExtra("device_uid", CAM);
        SeekBar bar = null;
        for (int i = 0; i < 2; i++) {
            com.velbevo.BlueToothMusicActivity music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
            StartApp.settle();
            music.findViewById(R.id.network_music_ll).performClick();
            StartApp.settle();
            bar = (SeekBar) music.findViewById(R.id.xmly_music_play_seekbar);
            // The second pass only opens the screen again and reads the bar.
            if (i > 0) break;
            bar.setProgress(60); // released there (the screen counts on by itself each second)
            // setProgress does not call onStopTrackingTouch, so the test calls it as the release,
            // which is what sends the seek.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            StartApp.settle();
        }
        // At least 60 rather than exactly 60, because the screen keeps counting up after the seek.
        org.junit.Assert.assertTrue(bar.getProgress() >= 60);
    }

    @Test
    public void bluetoothTabSwitchesTheInputAndTheMusicTabReloadsTheFiles() throws Exception {
        Intent open = musicFromLiveView();
        com.velbevo.BlueToothMusicActivity music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
        StartApp.settle();
        music.findViewById(R.id.bluetooth_ll).performClick();
        StartApp.settle();
        // The Bluetooth tab switches the speaker's input: the status reads VelbeVoJie and the
        // Bluetooth controls take the place of the file controls.
        assertEquals(music.getString(R.string.VelbeVoJie), ((TextView) music.findViewById(R.id.bt_connet_status_tv)).getText().toString());
        org.junit.Assert.assertTrue(music.findViewById(R.id.bt_play_next_ll).isShown());
        org.junit.Assert.assertFalse(music.findViewById(R.id.play_next_ll).isShown());
        // Opened again, the screen finds the speaker on Bluetooth and lists no files until the music tab switches it back.
        music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
        StartApp.settle();
        ListAdapter files = ((ListView) music.findViewById(R.id.music_list)).getAdapter();
        // The adapter is kept, so the same instance must later hold the three files once the tabs
        // switch back.
        assertEquals(0, files.getCount());
        // Switching to the network tab and then to the music tab brings the input back to files.
        music.findViewById(R.id.network_music_ll).performClick();
        StartApp.settle();
        music.findViewById(R.id.music_ll).performClick();
        StartApp.settle();
        assertEquals(3, files.getCount());
        org.junit.Assert.assertTrue(music.findViewById(R.id.play_next_ll).isShown() && !music.findViewById(R.id.bt_play_next_ll).isShown());
        // Back on its own files, the screen has learnt the input again: next plays another file.
        TextView title = (TextView) music.findViewById(R.id.music_title_tv);
        String before = title.getText().toString();
        // Next must change the title, which shows the input really went back to files.
        music.findViewById(R.id.play_next_ll).performClick();
        StartApp.settle();
        org.junit.Assert.assertNotEquals(before, title.getText().toString());
    }

    /** A tap at mid-bar seeks the speaker's own file there: the screen, opened again, shows the file from there. */
    @Test
    public void tapAtMidBarSeeksTheFile() throws Exception {
        Intent open = musicFromLiveView();
        SeekBar bar = playBar(open);
        // The middle of the track, between the left and right padding.
        int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0));
        StartApp.settle();
        bar = playBar(open);
        // The reopened screen must show the file at or past half of the bar's max.
        org.junit.Assert.assertTrue(bar.getProgress() >= bar.getMax() / 2);
    }

    /** The own-files play bar of the music screen, opened anew with the intent. */
    private static SeekBar playBar(Intent open) throws Exception {
        com.velbevo.BlueToothMusicActivity music = Robolectric.buildActivity(com.velbevo.BlueToothMusicActivity.class, open).setup().get();
        StartApp.settle();
        // music_play_seekbar is the bar for the speaker's own files, and each call reads it from a
        // newly built screen.
        return (SeekBar) music.findViewById(R.id.music_play_seekbar);
    }
}
