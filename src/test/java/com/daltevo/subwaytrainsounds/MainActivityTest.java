/*
 * Robolectric tests that drive MainActivity through its views and lifecycle. A local HTTP server
 * is started once per class, and the JVM's HTTP proxy is pointed at it, so the activity's catalog
 * requests are answered from files on disk. Each test clears the static app list, launches the
 * activity and polls until the catalog has loaded. It then clicks views and checks the shown
 * drawable, the shadow media player's source and state, the music stream volume, the saved
 * ringtone file, the toasts and the intents the activity starts.
 */
package com.daltevo.subwaytrainsounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import server.CatalogServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so tests can drive lifecycle steps, such as pause, after launch.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * Runs once per class; start returns early if a server already exists, so a repeated call does
	 * not open a second port.
	 */
	@BeforeClass
	public static void startCatalogServer() throws Exception {
		CatalogServer.start();
	}

	@Before
	public void setUp() {
		// The list is static and survives between tests in one JVM, so it is cleared to make each
		// launch's polling wait for that run's own fetch, and to let the offline test see null.
		MainActivity.apps = null;
		// a device finds the app's sounds; Robolectric's player is told they exist
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo());
	}

	private void launch() throws InterruptedException {
		// setup runs create, start and resume, so the views and their listeners are ready on
		// return.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Waits at most 200 × 25 ms = 5 s for five entries and returns without error on timeout,
		// so a failed load only shows up in later assertions; offline runs wait the whole 5 s.
		for (int i = 0; i < 200 && (MainActivity.apps == null || MainActivity.apps.size() < 5); i++)
			Thread.sleep(25);
	}

	private void click(int id) {
		// performClick returns true only when a click listener ran, so this also proves the view
		// has one.
		assertTrue(activity.findViewById(id).performClick());
	}

	private void assertTrain(int drawable) {
		ImageView image = activity.findViewById(R.id.imageview);
		// Drawables are new objects on each lookup, so sameness is checked through their shared
		// constant state.
		assertEquals(activity.getDrawable(drawable).getConstantState(), image.getDrawable().getConstantState());
	}

	private void assertPlaying(int sound) {
		// The shadow records the raw resource the player was created from, which identifies the
		// sound.
		assertEquals(sound, shadowOf(activity.mediaPlayer).getSourceResId());
		assertEquals(State.STARTED, shadowOf(activity.mediaPlayer).getState());
	}

	@Test
	public void launchShowsFirstTrainPlayButtonAndMusicVolume() throws Exception {
		launch();
		assertTrain(R.drawable.train1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		SeekBar volume = activity.findViewById(R.id.seekbar);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		assertEquals(audio.getStreamVolume(AudioManager.STREAM_MUSIC), volume.getProgress());
	}

	@Test
	public void playAndPauseSwapButtonsAndSound() throws Exception {
		launch();
		click(R.id.play);
		assertPlaying(R.raw.blowingwhistle);
		assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());

		click(R.id.pause);
		// Pause leaves the player STOPPED rather than PAUSED.
		assertEquals(State.STOPPED, shadowOf(activity.mediaPlayer).getState());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pause).getVisibility());
	}

	@Test
	public void nextAndPreviousWrapAndPlayTheNewTrainWhilePlaying() throws Exception {
		launch();
		// Not playing yet, so stepping trains must not create a player.
		click(R.id.next);
		assertTrain(R.drawable.train2);
		assertNull(activity.mediaPlayer);

		click(R.id.play);
		click(R.id.previous);
		// Index walk: train2 to train1, then train1 wraps back to train12; playing continues with
		// each new train's sound.
		click(R.id.previous);
		assertTrain(R.drawable.train12);
		assertPlaying(R.raw.trainwhistle);
		// Next from train12 wraps forward to train1.
		click(R.id.next);
		assertTrain(R.drawable.train1);
		assertPlaying(R.raw.blowingwhistle);
	}

	@Test
	public void volumeBarSetsMusicVolume() throws Exception {
		launch();
		((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(3);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void ringtoneSavesCurrentSoundAndSetsIt() throws Exception {
		launch();
		// After one next the current train is train2, whose sound is chuggingalong.
		click(R.id.next);
		click(R.id.ringtone);
		File saved = new File(Environment.getExternalStorageDirectory(),
				"com.daltevo.subwaytrainsounds/examplefile.ogg");
		try (InputStream raw = activity.getResources().openRawResource(R.raw.chuggingalong)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		// The toast text is matched exactly as the activity spells it.
		assertEquals("sucess", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ringtoneFailsWhenFileCannotBeWritten() throws Exception {
		launch();
		// A plain file where the app's folder belongs makes the save fail, which exercises the
		// failure branch.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "com.daltevo.subwaytrainsounds").createNewFile());
		click(R.id.ringtone);
		assertEquals("fail", ShadowToast.getTextOfLatestToast());
		assertNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void moreAppsOpensTheStore() throws Exception {
		launch();
		click(R.id.moreapps);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:Daltevo", intent.getDataString());
	}

	@Test
	public void pauseStopsThePlayingSound() throws Exception {
		launch();
		click(R.id.play);
		// Lifecycle pause alone, with no button press, must stop the sound.
		controller.pause();
		assertEquals(State.STOPPED, shadowOf(activity.mediaPlayer).getState());
	}

	@Test
	public void catalogLoadsAppsAndSkipsMissingImage() throws Exception {
		launch();
		// Five entries load; the fifth has no image on the server, so it is kept with a null image
		// instead of being dropped.
		assertEquals(5, MainActivity.apps.size());
		for (int i = 0; i < 4; i++)
			assertNotNull(MainActivity.apps.get(i).getImage());
		assertEquals("Steam Engine Sounds", MainActivity.apps.get(0).getAppName());
		assertEquals("market://details?id=com.daltevo.steamenginesounds", MainActivity.apps.get(0).getAppUrl());
		AppInfo last = MainActivity.apps.get(4);
		assertEquals("Monorail Chimes", last.getAppName());
		assertEquals("market://details?id=com.daltevo.monorailchimes", last.getAppUrl());
		assertNull(last.getImage());
	}

	@Test
	public void exitDialogShowsAndOpensTheCatalogsApps() throws Exception {
		launch();
		// Back shows the exit dialog rather than finishing straight away.
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		int[] images = { R.id.app1, R.id.app2, R.id.app3, R.id.app4 };
		int[] names = { R.id.app1name, R.id.app2name, R.id.app3name, R.id.app4name };
		for (int i = 0; i < 4; i++) {
			AppInfo app = MainActivity.apps.get(i);
			assertEquals(app.getAppName(), ((TextView) dialog.findViewById(names[i])).getText().toString());
			ImageView image = dialog.findViewById(images[i]);
			// Each dialog slot shows the bitmap of the matching list entry.
			assertEquals(app.getImage(), ((BitmapDrawable) image.getDrawable()).getBitmap());
			assertTrue(image.performClick());
			// getNextStartedActivity consumes intents in order, so each click is checked against
			// its own intent.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(app.getAppUrl(), intent.getDataString());
		}
	}

	@Test
	public void exitDialogCancelKeepsActivityAndExitFinishesIt() throws Exception {
		launch();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel only dismisses the dialog.
		assertTrue(dialog.findViewById(R.id.cancel).performClick());
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// A second back press must show a dialog again after the cancel.
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(dialog.findViewById(R.id.exit).performClick());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void offlineFetchesNothingAndExitDialogStillWorks() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector reports offline, so no fetch runs and the
		// list stays null.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		launch();
		assertNull(MainActivity.apps);
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Without a catalog, the app images get no click handlers, so tapping them cannot reach
		// the null list.
		assertFalse(dialog.findViewById(R.id.app1).hasOnClickListeners());
		assertTrue(dialog.findViewById(R.id.exit).performClick());
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
	}
}
