/*
 * Click handler that advances to the next train, wrapping from the last index (11) to 0, and shows
 * its picture. Only while playing does it replace any player with one for the new sound and start
 * it.
 */
package com.daltevo.subwaytrainsounds;

import android.media.MediaPlayer;
import android.view.View;
import android.view.View.OnClickListener;

final class NextClickListener implements OnClickListener {
	final MainActivity activity;

	NextClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.currentIndex < activity.trainImages.length - 1)
			activity.currentIndex++;
		else
			activity.currentIndex = 0;

		activity.imageView.setImageResource(activity.trainImages[activity.currentIndex]);
		if (activity.playing) {
			if (activity.mediaPlayer == null) {
				activity.mediaPlayer = MediaPlayer.create(activity.getBaseContext(),
						activity.trainSounds[activity.currentIndex]);
			} else {
				// The old player is stopped and released before a new one is made, so only one
				// player is held.
				activity.mediaPlayer.stop();
				activity.mediaPlayer.release();
				activity.mediaPlayer = MediaPlayer.create(activity.getApplicationContext(),
						activity.trainSounds[activity.currentIndex]);
			}

			activity.mediaPlayer.start();
		}
	}
}
