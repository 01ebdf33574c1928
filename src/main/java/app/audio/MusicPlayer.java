/*
 * Plays one keyed raw resource at a time with a MediaPlayer built off the main thread by
 * MusicPrepareTask, which hands it back through setPlayer; releasing passes the player to a
 * MusicStopTask. Both tasks lock the same object, so creating and releasing a player never
 * overlap. A pause made while a task is still preparing is passed on to the task, which pauses the
 * player right after starting it.
 */
package app.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.Map;

public class MusicPlayer extends AudioPlayer {
	private boolean rememberLast;
	private MediaPlayer mediaPlayer;
	private Map<String, Integer> resourceIds;
	private String currentKey;
	private Object lock;
	private boolean paused;
	private MusicPrepareTask prepareTask;

	public MusicPlayer(Context ctx, boolean remember){
		super(ctx);
		rememberLast = remember;
		resourceIds = new HashMap<>();
		lock = new Object();
	}
	@Override
	public void playWithMode(String key, boolean loop, PlayMode mode) {
		// Unknown keys are ignored; with rememberLast the key is recorded even while the player is
		// disabled.
		if(!resourceIds.containsKey(key))return;
		if(rememberLast){
			currentKey = key;
		}
		if(!isEnabled())return;
		currentKey = key;
		if(mediaPlayer != null || prepareTask != null){
			// The old player, or the task still preparing it, is released under the new currentKey,
			// but releasePlayer does not read its key argument.
			releasePlayer(currentKey);
		}
		paused = false;
		// A fresh task is built for each play; the key was checked above, so the lookup yields a
		// real id to unbox.
		prepareTask = new MusicPrepareTask(this, getContext(), resourceIds.get(key), loop, lock);
		prepareTask.execute(0);
	}

	@Override
	public void finalize() {
		stop();
	}

	public boolean addResource(String key, int resourceId) {
		try{
			resourceIds.put(key, resourceId);
		} catch (Exception e){
			return false; //登録失敗
		}
		return true;  //登録成功
	}

	public void pause(){
		if(currentKey == null)return;
		pausePlayback(currentKey);
	}

	/**
	 * The key argument is not read; the flag is set first so resume can tell a pause from a track
	 * that ended.
	 */
	public void pausePlayback(String key) {
		paused = true;
		if(mediaPlayer != null){
			try{
				mediaPlayer.pause();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		if(prepareTask != null){
			try{
				prepareTask.setPaused(true);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void resume(){
		if(currentKey == null)return;
		if(mediaPlayer == null)return;
		if(mediaPlayer.isPlaying())return;

		// A pause is undone by restarting the player; a track that ended on its own (not playing,
		// not paused) is replayed from the start with its looping setting, so a finished one-shot
		// track plays again.
		if(paused){
			paused = false;
			if(prepareTask == null){
				mediaPlayer.start();	
			} else {
				try{
					prepareTask.setPaused(false);
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		} else {
			play(currentKey, mediaPlayer.isLooping());
		}
	}

	public void clearCurrent(){
		currentKey = null;
	}

	/**
	 * Called from the task's background thread; clearing prepareTask marks preparation as
	 * finished.
	 */
	public void setPlayer(MediaPlayer player) {
		mediaPlayer = player;
		prepareTask = null;
		//MusicPrepareTaskからmediaPlayerの設定を行うメソッド
	}

	public final void stopCurrent(){
		if(currentKey == null)return;
		releasePlayer(currentKey);
	}

	/**
	 * A prepare task still running is cancelled, so the player it creates is released at once;
	 * a player that already exists is released in the background.
	 */
	public void releasePlayer(String key){
		if(prepareTask != null){
			try{
				prepareTask.cancel(true);
				prepareTask = null;
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		if(mediaPlayer != null){
			(new MusicStopTask(mediaPlayer, lock)).execute(0);
			mediaPlayer = null;
		}
	}

	public void stop() {
		stopCurrent();
	}
}
