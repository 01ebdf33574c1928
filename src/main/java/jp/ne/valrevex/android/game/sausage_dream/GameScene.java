/*
 * Background layer whose sky follows how many sausages have been eaten once there are at least 50.
 * onUpdate turns that count into a phase from 0 to 9 and a percent within it, adds the moon,
 * planet and sausage sprites once on entering each phase, and spawns clouds up to phase 2;
 * drawBack paints the gradient and horizon from phase and percent, and CloudSprite reads phase
 * through getStage.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.ArgbColor;
import app.graphics.net.CanvasPainter;
import app.graphics.net.LinearGradientShader;
import app.graphics.net.NumberUtil;
import app.graphics.net.RandomHelper;
import app.graphics.net.Services;
import app.sprite.SpriteLayer;

public class GameScene extends SpriteLayer {
	private SausageGameScene gameView;
	private RandomHelper rand;
	private int nextCloudFrame;
	private int phase;
	private int percent;
	
	//単純な直線変化
	private final ArgbColor blendColor(int r1, int g1, int b1, int r2, int g2, int b2,
												int base, int diff){
		// Each channel moves from its start toward its target by base*diff and is clamped there;
		// e.g. base 10 and diff 5 give step 50, so 250,250,255 toward 255,200,100 becomes
		// 255,200,205.
		int step = diff*base;
		if(r1 < r2){
			r1 += step;
			if(r2 < r1) r1 = r2;
		} else if(r2 < r1){
			r1 -= step;
			if(r1 < r2) r1 = r2;
		}
		if(g1 < g2){
			g1 += step;
			if(g2 < g1) g1 = g2;
		} else if(g2 < g1){
			g1 -= step;
			if(g1 < g2) g1 = g2;
		}
		if(b1 < b2){
			b1 += step;
			if(b2 < b1) b1 = b2;
		} else if(b2 < b1){
			b1 -= step;
			if(b1 < b2) b1 = b2;
		}
		return new ArgbColor(r1, g1, b1);
	}
	
	public GameScene() {
		gameView = (SausageGameScene) Services.getRenderer();
		rand = new RandomHelper();
	}
	
	@Override
	public void onStart(int count) {
		nextCloudFrame = rand.nextInt(500);
		percent = 0;
		phase = 0;
	}

	@Override
	public void onUpdate(int count, int frame) {
		int sausageCount = gameView.getNumberOfSausage();
		if(50 <= sausageCount){
			// E.g. 200 sausages with 0.4 remaining gives 120 eaten and percent 70, which falls in
			// the 50 to 99 band and is rebased to 20 for phase 2.
			int eaten = NumberUtil.toInt((1.0 - gameView.getRemainSausageRate()) * sausageCount);
			percent = eaten - 50;
			int width = gameView.getDrawWidth();
			// Below 50 eaten, percent is reset and phase is left as it is.
			if(percent < 0){
				//特殊効果なし
				percent = 0;
			} else if(percent < 50){
				//朝から夕方
				phase = 1;
			} else if(percent < 100){
				//夕方から夜
				percent = percent - 50;
				// Each phase==N check adds its sprite only on the frame that enters the next
				// phase, so each one appears once.
				if(phase == 1){
					//月表示
					gameView.addBackSprite(new MoonSprite(0+width, gameView.getDrawHeight()-40, this));
				}
				phase = 2;
			} else if(percent < 300){
				//暗闇
				percent = percent - 100;
				phase = 3;
			} else if(percent < 500){
				//木星表示
				if(phase == 3){
					gameView.addBackSprite(new PlanetSprite(width/4, -250, 0));
				}
				phase = 4;
			} else if(percent < 700){
				//土星表示
				if(phase == 4){
					gameView.addBackSprite(new PlanetSprite(width*3/4, -250, 1));
				}
				phase = 5;
			} else if(percent < 850){
				//ソーセージ出現
				if(phase == 5){
					gameView.addBackSprite(new PlanetSprite(width/4, -250, 2));
				}
				phase = 6;
			} else if(percent < 950){
				//ソーセージ出現
				if(phase == 6){
					gameView.addBackSprite(new PlanetSprite(width*3/4, -250, 2));
				}
				phase = 7;
			} else if(percent < 1150){
				//ソーセージ出現
				if(phase == 7){
					gameView.addBackSprite(new PlanetSprite(width/3, -250, 2));
				}
				phase = 8;
			} else {
				//stage4画像表示
				if(phase == 8){
					gameView.addBackSprite(new PlanetSprite(width/2, -350, 3));
				}
				phase = 9;
			}
			
		}

		// The frame must equal nextCloudFrame exactly; each spawn moves the next spawn frame ahead
		// by a random gap.
		if(phase <= 2 && frame == nextCloudFrame){
			gameView.addBackSprite(new CloudSprite(-50, rand.nextIntInRange(50, 180), 1.5, 0, this));
			nextCloudFrame = frame + rand.nextIntInRange(200, 600);
		}
	}

	@Override
	public void drawBack(CanvasPainter painter, int count) {
		//背景
		int width = gameView.getDrawWidth();
		int height = gameView.getDrawHeight();
		ArgbColor upper;
		ArgbColor lower;
		// percent changes the colours only in phases 1 and 2; from phase 3 on the sky is fixed.
		if(phase == 0){
			upper = new ArgbColor(250, 250, 255);
			lower = new ArgbColor(180, 180, 240);
		} else if(phase == 1){
			upper = blendColor(250, 250, 255, 255, 200, 100, percent, 5);
			lower = blendColor(180, 180, 240, 255, 120, 0, percent, 5);
		} else if(phase == 2){
			upper = blendColor(255, 200, 100, 0, 0, 0, percent, 5);
			lower = blendColor(255, 120, 0, 0, 60, 100, percent, 5);
		} else {
			upper = ArgbColor.BLACK;
			lower = new ArgbColor(0, 60, 100);
		}
		painter.setShader(new LinearGradientShader(0f, 0f, upper, 0f, height, lower));
		painter.fillRect(0, 0, width, height);
		painter.setShader(null);
		//地平線
		if(phase <= 3){
			int pos = 0;
			// The strip slides down by percent pixels; from percent 30 on its top is at or below
			// height, so it is no longer visible.
			if(phase == 3){
				pos = percent;
			}
			painter.setColor(new ArgbColor(120, 40, 0));
			painter.fillRect(0, height - 30+pos, width, 30);
		}

	}



	public int getStage() {
		return phase;
	}

}
