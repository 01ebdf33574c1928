/*
 * Creates the MediaPlayer on a background thread while holding the lock shared with MusicStopTask.
 * If the task was cancelled during creation, the new player is released at once; otherwise it is
 * handed to the owner before starting, and paused straight away if setPaused(true) arrived
 * earlier.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;

class MusicPrepareTask extends AsyncTask<Integer, Integer, Integer> {
	private Context context;
	private MusicPlayer owner;
	private int resourceId;
	private boolean looping;
	private Object lock;
	private boolean paused;

	public MusicPrepareTask(MusicPlayer owner, Context context, int resourceId, boolean loop, Object lock){
		this.owner = owner;
		this.context = context;
		this.resourceId = resourceId;
		this.looping = loop;
		this.lock = lock;
	}
	@Override
	protected Integer doInBackground(Integer... params) {
		//MusicStopTaskと同期をとるためにロック
		synchronized(lock){
			// MediaPlayer.create returns null when it fails; the task then ends without calling
			// the owner.
			MediaPlayer mediaPlayer = MediaPlayer.create(context, resourceId);
			if(mediaPlayer != null){
				mediaPlayer.setLooping(looping);
				if (isCancelled()) {
					try{
						//キャンセルならここで解放
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
					} catch(Exception e){}
				} else {
					//所有者にplayerを設定させる
					owner.setPlayer(mediaPlayer);
					try{
						mediaPlayer.start();
						if(paused){
							mediaPlayer.pause();
						}
					} catch(Exception e){}
				}
			}
		}
		return null;
	}
	public void setPaused(boolean val){
		paused = val;
	}
}
