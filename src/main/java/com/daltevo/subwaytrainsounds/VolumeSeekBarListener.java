/*
 * Seek-bar handler that sets the music stream volume straight from the bar position, which
 * onCreate limits to the stream's volume steps. Flag 0 shows no system volume UI, and starting or
 * stopping a drag does nothing.
 */
package com.daltevo.subwaytrainsounds;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

final class VolumeSeekBarListener implements OnSeekBarChangeListener {
	final MainActivity activity;

	VolumeSeekBarListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// change the music volume according the bar position
		activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

}
