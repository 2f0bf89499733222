/*
 * Click handler that makes the current train's sound the phone's default ringtone.
 * MainActivity.saveas first copies the sound to external storage, and this handler then rebuilds
 * the same file path. It fills MediaStore metadata, including the file size and a duration read
 * from a temporary player, deletes rows for that path, inserts a fresh row and passes the returned
 * URI to RingtoneManager. A toast reports the outcome of the copy.
 */
package com.daltevo.subwaytrainsounds;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.File;

final class RingtoneClickListener implements OnClickListener {
	final MainActivity activity;

	RingtoneClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {

		boolean worked = activity.saveas(activity.trainSounds[activity.currentIndex]);
		if (worked) {
			activity.folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
			activity.folderPath += activity.getClass().getPackage().getName() + "/";

			String savePath = activity.folderPath + "/examplefile.ogg";
			File ringtoneFile = new File(savePath);
			

			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName());
			values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
			values.put(MediaStore.Audio.Media.ARTIST, "artist");
			// A throwaway player is built only to read the sound's length in milliseconds and is
			// released right after.
			MediaPlayer player = MediaPlayer.create(activity.getApplicationContext(),
					activity.trainSounds[activity.currentIndex]);
			values.put(MediaStore.Audio.Media.DURATION, player.getDuration());
			player.release();
			values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
			values.put(MediaStore.Audio.Media.IS_ALARM, false);
			values.put(MediaStore.Audio.Media.IS_MUSIC, false);

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile
					.getAbsolutePath());
			// Rows with this file path are deleted first, so the insert below yields a new row
			// whose URI becomes the default ringtone.
			activity.getApplicationContext()
					.getContentResolver()
					.delete(uri,
							MediaStore.MediaColumns.DATA + "=\""
									+ ringtoneFile.getAbsolutePath() + "\"", null);
			Uri newUri = activity.getApplicationContext().getContentResolver()
					.insert(uri, values);

			RingtoneManager.setActualDefaultRingtoneUri(
					activity.getApplicationContext(),
					RingtoneManager.TYPE_RINGTONE, newUri);

			// The toast reflects only whether the copy succeeded; the database and ringtone calls
			// are not checked.
			Toast.makeText(activity.getApplicationContext(), "sucess",
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity.getApplicationContext(), "fail",
					Toast.LENGTH_LONG).show();
		}
	}
}
