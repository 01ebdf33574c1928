/*
 * Stops, resets and releases one player on a background thread, under the lock shared with
 * MusicPrepareTask; exceptions from the player's state are ignored.
 */
package app.audio;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class MusicStopTask extends AsyncTask<Integer, Integer, Integer> {
	private MediaPlayer player;
	private Object lock;

	public MusicStopTask(MediaPlayer player, Object lock){
		this.player = player;
		this.lock = lock;
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		//MusicPrepareTaskと同期をとるためにロック
		synchronized(lock){
			try{
				player.stop();
				player.reset();
				player.release();
			} catch(Exception e){
			}
		}
		return null;
	}
}
