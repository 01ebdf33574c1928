/*
 * Plays short sounds through a SoundPool of up to five streams. loadSound maps each key to a sound
 * id, and every successful play adds its stream id to that key's list, so stopSound, stopAll and
 * STOP_PREVIOUS can stop those streams later; a list is emptied only when its streams are stopped.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SoundEffectPlayer extends AudioPlayer{
	private SoundPool soundPool = null;
	private Map<String, Integer> soundIds;	//音声リソースのキーとID
	private Map<String, ArrayList<Integer>> streamIds;	//キーと再生中のstreamID

	public SoundEffectPlayer(Context ctx){
		super(ctx);
		// AudioAttributes and SoundPool.Builder exist from Lollipop on; older versions use the
		// deprecated constructor.
		soundPool = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
			createLegacyPool():
			createPool();
		soundIds = new HashMap<>();
		streamIds = new HashMap<>();
	}

	@SuppressWarnings("deprecation")
	private final SoundPool createLegacyPool() {
		return new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
	}

	@SuppressLint("NewApi")
	private final SoundPool createPool() {
		AudioAttributes attributes = new AudioAttributes.Builder()
				.setUsage(AudioAttributes.USAGE_GAME)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
				.build();
		return new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(5).build();
	}

	private final void stopStreams(ArrayList<Integer> streamList){
		//streamListに存在するstreamを全て停止
		for(int i = streamList.size()-1; 0 <= i; --i){
			try{
				soundPool.stop(streamList.get(i));
			} catch(Exception e){}
		}
		streamList.clear();
	}

	@Override
	public void playWithMode(String key, boolean loop, PlayMode mode) {
		if(!isActive())return;
		if(!soundIds.containsKey(key))return;

		// SoundPool.load works asynchronously, so a play right after loading can return stream id
		// 0, which is then not recorded.
		int id = soundIds.get(key);
		ArrayList<Integer> idList = streamIds.get(key);
		if(idList == null){
			idList = new ArrayList<>();
			streamIds.put(key, idList);
		}
		if(mode == PlayMode.STOP_PREVIOUS){
			//STOP_PREVIOUSなら指定のkeyのstreamを全て停止
			stopStreams(idList);
		}
		//loopがtrueなら-1を渡してループ再生、falseなら0を渡して1回だけ再生
		int streamId = soundPool.play(id, 1, 1, 0, loop?-1:0, 1.0f);
		if(streamId != 0){
			idList.add(streamId);	//再生に失敗したのでない限り再生中のstreamIdを登録
		}
	}

	@Override
	public void finalize() {
	}
	public boolean loadSound(String key, int resId) {
		// A repeated key replaces its mapped id while the earlier sound stays loaded in the pool;
		// the result is true in every case.
		int soundId = soundPool.load(getContext(), resId, 1);
		soundIds.put(key, soundId);
		return true;
	}
	public void stopSound(String key) {
		if(soundIds.containsKey(key)){
			//String keyを指定してstreamを全て停止
			ArrayList<Integer> idList = streamIds.get(key);
			if(idList != null){
				stopStreams(idList);
			}
		}
	}

	public void stopAll() {
		// Keys that were never played have no stream list, which stopSound skips.
		for (Map.Entry<String, Integer> e : soundIds.entrySet()){
			stopSound(e.getKey());
		}
	}
}
