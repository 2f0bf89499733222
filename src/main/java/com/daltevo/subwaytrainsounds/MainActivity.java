/*
 * Single screen that cycles through twelve train pictures, each paired with the sound at the same
 * index, and can play that sound, set it as a ringtone and show an exit dialog listing other apps.
 * Its package-visible fields (index, buttons, player, playing flag, audio manager and dialog) are
 * the shared state that the separate click and seek-bar listeners read and write. onCreate builds
 * the views, the listeners, the dialog animation and the screen size, and starts the catalog
 * download when online. The download fills the static apps list that the dialog reads later.
 */
package com.daltevo.subwaytrainsounds;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Images and sounds are matched by position, so both arrays must stay the same length; the
	 * listeners wrap currentIndex using trainImages.length only.
	 */
	int[] trainImages = new int[] { R.drawable.train1, R.drawable.train2,
			R.drawable.train3, R.drawable.train4, R.drawable.train5,
			R.drawable.train6, R.drawable.train7, R.drawable.train8,
			R.drawable.train9, R.drawable.train10, R.drawable.train11, R.drawable.train12 };
	
	int[] trainSounds = new int[] { R.raw.blowingwhistle, R.raw.chuggingalong,
			R.raw.crossingsound, R.raw.doubletoot, R.raw.highwhistle,
			R.raw.longwhistle, R.raw.loudertrainhorn, R.raw.mediumhorn,
			R.raw.rollingtrain, R.raw.shorthorn, R.raw.tootinghorn, R.raw.trainwhistle };

	int currentIndex = 0;
	Button previousButton;
	Button playButton;
	Button pauseButton;
	Button nextButton;
	ImageView imageView;
	SeekBar volumeBar = null;
	AudioManager audioManager = null;
	/**
	 * Created for each playback by the play, next and previous listeners and released when
	 * replaced; it is null until the first play and again after onResume.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Static so the background parser can replace it; it stays null until a catalog root tag is
	 * parsed, and each read in onBackPressed checks for null and for at least four entries.
	 */
	public static List<AppInfo> apps;
	/**
	 * True between a play click and a pause click; next and previous restart the sound only while
	 * it is set.
	 */
	boolean playing = false;
	String folderPath;
	private ConnectionDetector connectionDetector;
	/**
	 * Sampled once in onCreate; it decides whether the catalog is loaded and whether app icons are
	 * sized and made clickable.
	 */
	private boolean connected = false;
	Dialog exitDialog;
	private int screenHeight;
	private int screenWidth;
	private Animation blinkAnimation;

	/**
	 * Back shows a non-cancelable exit dialog instead of leaving at once: its exit view finishes
	 * the activity and its cancel view only closes it. If building the dialog throws, the dialog
	 * is dismissed and the default back behaviour runs.
	 */
	@Override
	public void onBackPressed() {

		try {
			exitDialog = new Dialog(this);
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(R.layout.exit_layout);
			exitDialog.setCancelable(false);
			exitDialog.show();
			RelativeLayout rootLayout = exitDialog
					.findViewById(R.id.rootLayout);

			LinearLayout appsLayout = exitDialog
					.findViewById(R.id.appsbg);
			ImageView cancelView = exitDialog
					.findViewById(R.id.cancel);
			ImageView exitView = exitDialog.findViewById(R.id.exit);

			ImageView app1View = exitDialog.findViewById(R.id.app1);
			ImageView app2View = exitDialog.findViewById(R.id.app2);
			ImageView app3View = exitDialog.findViewById(R.id.app3);
			ImageView app4View = exitDialog.findViewById(R.id.app4);
			TextView app1NameView = exitDialog
					.findViewById(R.id.app1name);
			TextView app2NameView = exitDialog
					.findViewById(R.id.app2name);
			TextView app3NameView = exitDialog
					.findViewById(R.id.app3name);
			TextView app4NameView = exitDialog
					.findViewById(R.id.app4name);

			// Names are filled only when the catalog holds at least four entries; otherwise the
			// name views are left untouched.
			if (apps != null && apps.size() >= 4) {
				app1NameView.setText(apps.get(0).getAppName());
				app2NameView.setText(apps.get(1).getAppName());
				app3NameView.setText(apps.get(2).getAppName());
				app4NameView.setText(apps.get(3).getAppName());
			}

			// Sizes scale from a 480 by 800 reference screen; on a 1080 by 1920 screen the root
			// becomes 1080*450/480 = 1012 by 1920*750/800 = 1800 pixels, with integer division
			// truncating.
			rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
					screenWidth * 450 / 480,
					screenHeight * 750 / 800));

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					screenWidth * 300 / 480,
					screenHeight * 115 / 800);
			params.setMargins(screenWidth * 60 / 480,
					screenHeight * 450 / 800, 0, 0);
			exitView.setLayoutParams(params);

			RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(
					screenWidth * 300 / 480,
					screenHeight * 125 / 800);
			otherParams.setMargins(screenWidth * 60 / 480,
					screenHeight * 550 / 800, 0, 0);
			cancelView.setLayoutParams(otherParams);

			// The app grid spans the full width and about 91% of it in height; for example, 1080
			// wide gives 1080/1.1 = 981 pixels.
			otherParams = new RelativeLayout.LayoutParams(
					screenWidth,
					(int) (screenWidth / 1.1));
			otherParams.setMargins(screenWidth / 50, 0,
					screenWidth / 50, 0);
			appsLayout.setLayoutParams(otherParams);

			// Icon views are placed in two columns half a screen apart only when online; offline
			// they keep the sizes from the dialog layout.
			if (connected) {
				params = new RelativeLayout.LayoutParams(
						screenWidth / 3,
						screenHeight / 5);
				params.setMargins(screenWidth / 20,
						screenWidth / 9, 0, 0);
				app1View.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						screenWidth / 3,
						screenHeight / 5);
				params.setMargins(
						screenWidth / 20 + screenWidth / 2,
						screenWidth / 9, 0, 0);
				app2View.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						screenWidth / 3,
						screenHeight / 5);
				params.setMargins(screenWidth / 20,
						screenWidth / 9 + screenHeight / 5, 0, 0);
				app3View.setLayoutParams(params);

				params = new RelativeLayout.LayoutParams(
						screenWidth / 3,
						screenHeight / 5);
				params.setMargins(
						screenWidth / 20 + screenWidth / 2,
						screenWidth / 9 + screenHeight / 5, 0, 0);
				app4View.setLayoutParams(params);
			}

			// Name labels use the same two-column offsets but are placed regardless of
			// connectivity; the second row starts at screenHeight/2.1, for example 1920/2.1 = 914.
			params = new RelativeLayout.LayoutParams(
					screenWidth / 3,
					screenHeight / 5);
			params.setMargins(screenWidth / 25, 15, 0, 0);
			app1NameView.setLayoutParams(params);
			params = new RelativeLayout.LayoutParams(
					screenWidth / 3,
					screenHeight / 5);
			params.setMargins(
					screenWidth / 25 + screenWidth / 2, 15, 0, 0);
			app2NameView.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(
					screenWidth / 3,
					screenHeight / 5);
			params.setMargins(screenWidth / 25,
					(int) (screenHeight / 2.1), 0, 0);
			app3NameView.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(
					screenWidth / 3,
					screenHeight / 5);
			params.setMargins(
					screenWidth / 25 + screenWidth / 2,
					(int) (screenHeight / 2.1), 0, 0);
			app4NameView.setLayoutParams(params);

			if (apps != null && apps.size() >= 4) {
				app1View.setImageBitmap(apps.get(0).getImage());
				app2View.setImageBitmap(apps.get(1).getImage());
				app3View.setImageBitmap(apps.get(2).getImage());
				app4View.setImageBitmap(apps.get(3).getImage());
			}

			// Setting animation to the apps images
			app1View.startAnimation(blinkAnimation);
			// All four icons share the one endless pulse animation built in onCreate.
			app2View.startAnimation(blinkAnimation);
			app3View.startAnimation(blinkAnimation);
			app4View.startAnimation(blinkAnimation);

			// Icon clicks are wired only when online and when at least four entries exist, so an
			// icon without data never reacts.
			if (connected && apps != null && apps.size() >= 4) {
				app1View.setOnClickListener(new FirstAppClickListener(this));
				app2View.setOnClickListener(new SecondAppClickListener(this));
				app3View.setOnClickListener(new ThirdAppClickListener(this));
				app4View.setOnClickListener(new FourthAppClickListener(this));
			}

			cancelView.setOnClickListener(new CancelClickListener(this));
			exitView.setOnClickListener(new ExitClickListener(this));
		} catch (Exception e) {
			if (exitDialog != null)
				exitDialog.dismiss();
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		previousButton = findViewById(R.id.previous);
		playButton = findViewById(R.id.play);
		pauseButton = findViewById(R.id.pause);
		// Only one of play and pause is shown at a time, and the listeners swap them.
		pauseButton.setVisibility(View.GONE);
		nextButton = findViewById(R.id.next);
		imageView = findViewById(R.id.imageview);
		imageView.setImageResource(trainImages[currentIndex]);

		// Volume control
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		volumeBar = findViewById(R.id.seekbar);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The seek bar's range equals the music stream's volume steps, so its progress is a stream
		// volume; progress is set before the listener is attached, so startup changes no volume.
		volumeBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));

		findViewById(R.id.ringtone).setOnClickListener(new RingtoneClickListener(this));
		previousButton.setOnClickListener(new PreviousClickListener(this));
		playButton.setOnClickListener(new PlayClickListener(this));
		pauseButton.setOnClickListener(new PauseClickListener(this));
		nextButton.setOnClickListener(new NextClickListener(this));

		findViewById(R.id.moreapps).setOnClickListener(new MoreAppsClickListener(this));

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;

		// Blinking animation
		blinkAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Scales between 100% and 90% about the centre, 300 ms each way, reversing forever to give
		// a pulse.
		blinkAnimation.setDuration(300);
		blinkAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		blinkAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		blinkAnimation.setRepeatMode(Animation.REVERSE);

		connectionDetector = new ConnectionDetector(getApplicationContext());
		connected = connectionDetector.isConnectingToInternet();
		// The catalog loads only when online at start; otherwise apps is not refreshed here.
		if (connected) {
			// Initialize the list
			new AppListLoader(this).execute("");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * A stopped player cannot play again until it is recreated; onResume releases it and clears
	 * the field, so the next click builds a fresh one.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (mediaPlayer != null)
			mediaPlayer.stop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (mediaPlayer != null)
			mediaPlayer.release();
	}

	/**
	 * The playing flag is not reset here, so after returning, next or previous will create and
	 * start a new player for the current sound.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Copies a raw sound resource to examplefile.ogg in a package-named folder on external
	 * storage, overwriting any earlier copy. It then asks the media scanner to index the file and
	 * inserts a MediaStore row flagged as ringtone, notification and alarm. Returns false if
	 * reading or writing fails, otherwise true.
	 */
	public boolean saveas(int resourceId) {
		boolean saved = false;
		byte[] buffer = null;

		try (InputStream resourceStream = getBaseContext().getResources().openRawResource(resourceId)) {
			/* Read the whole resource at its available size */
			int size = resourceStream.available();
			// The buffer is sized by available() and filled with a single read call.
			buffer = new byte[size];
			resourceStream.read(buffer);
		} catch (IOException e) {
			return false;
		}

		/** Make sure our file path Exists **/

		folderPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/";
		// The folder name is the package name, so this path matches the one RingtoneClickListener
		// rebuilds the same way.
		folderPath += this.getClass().getPackage().getName() + "/";
		File folderFile = new File(folderPath);
		if (!(folderFile.exists())) {
			folderFile.mkdirs();
		}

		try (FileOutputStream save = new FileOutputStream(folderPath
					+ "examplefile.ogg")) {
			save.write(buffer);
			save.flush();
			saved = true;
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		}

		// Scanning and the row insert run only after a successful write, and their outcome does
		// not change the returned value.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
				.parse("file://" + folderPath + "examplefile.ogg")));
		File ringtoneFile = new File(folderPath, "examplefile.ogg");

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, "exampletitle");
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		values.put(MediaStore.Audio.Media.ARTIST, "cssounds ");
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
				.getAbsolutePath());
		this.getContentResolver().insert(uri, values);
		return saved;

	}

}
