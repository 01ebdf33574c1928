/*
 * Hosts the game: a LinearLayout holding an adaptive banner and the SausageGameScene view, plus
 * one interstitial loaded at creation. showInterstitial shows that interstitial on the UI thread,
 * and the game's pending action runs when no ad is ready, when loading fails, when the ad is
 * dismissed or when it fails to show, so play goes on in each case. Lifecycle calls are passed on
 * to the game view and the banner.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import app.util.Logger;
import app.graphics.net.StringResolver;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

public class MainActivity extends Activity {
	private SausageGameScene gameView;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private boolean started;

	private AdSize createAdSize(){
		//アダプティブ広告サイズを取得
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive size takes the width in dp, so the pixel width is divided by the density;
        // e.g. 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}
	
	public void showInterstitial(){
		//インタースティシャル広告を表示
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (interstitialAd != null){
					interstitialAd.show(MainActivity.this);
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
		// Hardware volume keys then adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_main);

		//レイアウトを取得
		LinearLayout layout = findViewById(R.id.main_layout);

		Logger.setTag("SausageDream");
		StringResolver.setPackageName(this.getPackageName());

		//Admobの初期化
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		//テスト端末IDの設定
		List<String> testDeviceIds = Collections.emptyList();
		RequestConfiguration.Builder requestConfigurationBuilder = new RequestConfiguration.Builder();
		requestConfigurationBuilder.setTestDeviceIds(testDeviceIds);
		MobileAds.setRequestConfiguration(requestConfigurationBuilder.build());

		// One request object serves both the banner and the interstitial.
		AdRequest adRequest = new AdRequest.Builder().build();

		adView = new AdView(this);

		//バナー広告のユニットＩＤを設定(自分の広告ユニットＩＤに変更すること)
		adView.setAdUnitId("BANNER_AD_UNIT_ID");

		//広告サイズを設定
		adView.setAdSize(createAdSize());

		//広告リクエストを送信
		adView.loadAd(adRequest);

		//広告の表示状態などを処理するAdListener
		adView.setAdListener(new AdListener (){
			@Override
			public void onAdFailedToLoad(LoadAdError error) {
				Logger.logWarning("receive ad failed (" + error + ").");
			}
		});
		
		//レイアウトにAdViewを追加
		layout.addView(adView);
		
        // Only one interstitial is requested, here; onAdShowedFullScreenContent clears the
        // reference, so later showInterstitial calls run the pending action without an ad.
        InterstitialAd.load(
				this,
                "INTERSTITIAL_AD_UNIT_ID",
                 adRequest,
                 new InterstitialAdLoadCallback() {
                   @Override
                   public void onAdFailedToLoad(LoadAdError loadAdError) {
                     // Handle the error
                     Logger.logError(
                         "InterstitialAd.onAdFailedToLoad: " + loadAdError.getMessage());
                     interstitialAd = null;
                     // A failed load runs the pending action too, whether or not showInterstitial
                     // has been called.
                     gameView.runPendingAction();
                   }

                   @Override
                   public void onAdLoaded(InterstitialAd interstitial) {
                     // The interstitialAd reference will be null until
                     // an ad is loaded.
                     interstitialAd = interstitial;
                     interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                       @Override
                       public void onAdDismissedFullScreenContent() {
                         Logger.logError("InterstitialAd: The ad was dismissed.");
                         gameView.runPendingAction();
                       }

                       @Override
                       public void onAdFailedToShowFullScreenContent(AdError adError) {
                         // Called when fullscreen content failed to show.
                         Logger.logError("InterstitialAd: The ad failed to show. " + adError);
                         gameView.runPendingAction();
                       }

                       @Override
                       public void onAdShowedFullScreenContent() {
                         // Clear the reference so the ad is not shown a second time.
                         interstitialAd = null;
                       }
                     });
                   }
                 }
         );

		// started stays false until the first onResume, which initialises the game once; later
		// resumes only refresh the language and resume the view.
		started = false;
		gameView = new SausageGameScene(this);
		layout.addView(gameView);

		// Updates the security provider and builds a TLSv1.3 context; any of the listed failures
		// is only logged, and creation continues.
		try{
			ProviderInstaller.installIfNeeded(getApplicationContext());
			SSLContext sslc = SSLContext.getInstance("TLSv1.3");
			sslc.init(null, null, null);
			sslc.createSSLEngine();
		}catch(GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException | NoSuchAlgorithmException | KeyManagementException e){
			Logger.logWarning("SSL handshake error");
		}

	}
	@Override
	public void onDestroy() {
		gameView.stop();
		adView.destroy();
		super.onDestroy();
	}
	@Override
	public void onPause() {
		gameView.pause();
		adView.pause();
		super.onPause();
	}
	@Override
	public void onResume() {
		if(!started){
			started = true;
			gameView.initGame();
		}
		gameView.initLanguage();
		gameView.onResume();
		super.onResume();
		adView.resume();
	}
}
