/*
 * Click handler that swaps back to the play button, clears the playing flag and stops the current
 * player without releasing it; the next play click releases and replaces that player.
 */
package com.daltevo.subwaytrainsounds;

import android.view.View;
import android.view.View.OnClickListener;

final class PauseClickListener implements OnClickListener {
	final MainActivity activity;

	PauseClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.pauseButton.setVisibility(View.GONE);
		activity.playButton.setVisibility(View.VISIBLE);
		activity.playing = false;
		if (activity.mediaPlayer != null)
			activity.mediaPlayer.stop();
	}
}
