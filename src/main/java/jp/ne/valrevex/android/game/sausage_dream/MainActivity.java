package jp.ne.valrevex.android.game.sausage_dream;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.l;
import com.google.android.gms.ads.m;
import com.google.android.gms.ads.o;
import com.google.android.gms.ads.r;

import app.util.Logger;
import app.graphics.net.StringResolver;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

public class MainActivity extends Activity {
	private SausageGameScene gameView;
	private com.google.android.gms.ads.i adView;
	private com.google.android.gms.ads.v.c_2 interstitialAd;
	private boolean started;

	/**
	 * The adaptive banner width is in dp: 1080 px at density 3.0 gives 360.
	 */
	private com.google.android.gms.ads.g createAdSize(){
		//アダプティブ広告サイズを取得
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The integer cast drops any fraction of a dp.
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.g.a(this, adWidth);
	}
	
	/**
	 * Runs on the UI thread because the ad calls need it; with no ad loaded the game's pending
	 * action runs at once, so the game never waits.
	 */
	public void showInterstitial(){
		//インタースティシャル広告を表示
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (interstitialAd != null){
					interstitialAd.d(MainActivity.this);
				} else {
					Logger.logError("The interstitial ad wasn't ready yet.");
					gameView.runPendingAction();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hardware volume keys then control music volume, matching the stream the sound pools use.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);

		//レイアウトを取得
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_layout);

		Logger.setTag("SausageDream");
		StringResolver.setPackageName(this.getPackageName());

		//Admobの初期化
		o.a(this, new com.google.android.gms.ads.z.c_2() {
			@Override
			public void a(com.google.android.gms.ads.z.b_2 initializationStatus) {
			}
		});

		//テスト端末IDの設定
		List<String> testDeviceIds = Collections.emptyList();
		r.a requestConfigurationBuilder = new r.a();
		requestConfigurationBuilder.b(testDeviceIds);
		o.b(requestConfigurationBuilder.a());

		// One request is shared by the banner and the interstitial load.
		com.google.android.gms.ads.v.a adRequest = new com.google.android.gms.ads.v.a.a_2().c();

		adView = new com.google.android.gms.ads.i(this);

		//バナー広告のユニットＩＤを設定(自分の広告ユニットＩＤに変更すること)
		adView.setAdUnitId("BANNER_AD_UNIT_ID");

		//広告サイズを設定
		adView.setAdSize(createAdSize());

		//広告リクエストを送信
		adView.b(adRequest);

		//広告の表示状態などを処理するAdListener
		adView.setAdListener(new com.google.android.gms.ads.c_2 (){
			@Override
			public void n(m error) {
				Logger.logWarning("receive ad failed (" + error + ").");
			}
		});
		
		//レイアウトにAdViewを追加
		layout.addView(adView);
		
        // Each outcome of the interstitial (load failure, dismissal, failure to show) runs the
        // game's pending action so play can continue.
        com.google.android.gms.ads.v.c_2.e(
				this,
                "INTERSTITIAL_AD_UNIT_ID",
                 adRequest,
                 new com.google.android.gms.ads.v.d_2() {
                   @Override
                   public void a(m loadAdError) {
                     // Handle the error
                     Logger.logError(
                         "InterstitialAd.onAdFailedToLoad: " + loadAdError.c());
                     // gameView is assigned later in onCreate; a callback arriving earlier would
                     // find it null.
                     interstitialAd = null;
                     gameView.runPendingAction();
                   }

                   @Override
                   public void b(com.google.android.gms.ads.v.c_2 interstitial) {
                     // The interstitialAd reference will be null until
                     // an ad is loaded.
                     interstitialAd = interstitial;
                     interstitialAd.b(new l() {
                       @Override
                       public void b() {
                         Logger.logError("InterstitialAd: The ad was dismissed.");
                         gameView.runPendingAction();
                       }

                       @Override
                       public void c(com.google.android.gms.ads.a adError) {
                         // Called when fullscreen content failed to show.
                         Logger.logError("InterstitialAd: The ad failed to show. " + adError);
                         gameView.runPendingAction();
                       }

                       @Override
                       public void e() {
                         // Clear the reference so the ad is not shown a second time.
                         interstitialAd = null;
                       }
                     });
                   }
                 }
         );

		// gameView must exist before onResume, which relies on it.
		started = false;
		gameView = new SausageGameScene(this);
		layout.addView(gameView);

		// Asks Play services to update the security provider and then checks that a TLS 1.3
		// context can be built; failures are only logged.
		try{
			d.a.b.a.c.a.a(getApplicationContext());
			SSLContext sslc = SSLContext.getInstance("TLSv1.3");
			sslc.init(null, null, null);
			sslc.createSSLEngine();
		}catch(com.google.android.gms.common.f | com.google.android.gms.common.e_2 | NoSuchAlgorithmException | KeyManagementException e){
			Logger.logWarning("SSL handshake error");
		}

	}
	@Override
	public void onDestroy() {
		gameView.stop();
		adView.a();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		gameView.pause();
		adView.c();
		super.onPause();
	}
	@Override
	public void onResume() {
		// initGame runs once per activity instance; language and resume run every time.
		if(!started){
			started = true;
			gameView.initGame();
		}
		gameView.initLanguage();
		gameView.onResume();
		super.onResume();
		adView.d();
	}
}
