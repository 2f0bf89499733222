/*
 * Click handler that swaps in the pause button, sets the playing flag and starts the current
 * train's sound from the beginning.
 */
package com.daltevo.subwaytrainsounds;

import android.media.MediaPlayer;
import android.view.View;
import android.view.View.OnClickListener;

final class PlayClickListener implements OnClickListener {
	final MainActivity activity;

	PlayClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.playButton.setVisibility(View.GONE);
		activity.pauseButton.setVisibility(View.VISIBLE);
		activity.playing = true;

		// A player is rebuilt on every click because a stopped one, as pause leaves it, cannot
		// start again without preparing; the old one is released first.
		if (activity.mediaPlayer == null) {
			activity.mediaPlayer = MediaPlayer.create(activity.getBaseContext(),
					activity.trainSounds[activity.currentIndex]);
		} else {
			activity.mediaPlayer.stop();
			activity.mediaPlayer.release();
			activity.mediaPlayer = MediaPlayer.create(activity.getApplicationContext(),
					activity.trainSounds[activity.currentIndex]);
		}

		activity.mediaPlayer.start();
	}
}
