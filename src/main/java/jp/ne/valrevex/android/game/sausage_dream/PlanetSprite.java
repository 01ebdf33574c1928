/*
 * A falling background body chosen by kind: 1, 2 and 3 pick their own bitmaps and any other value
 * picks the jupiter image; kind 3 is drawn at twice its size and falls at 2.0 instead of 1.5, and
 * kind 2 picks a random spin direction.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.Services;
import app.sprite.Sprite;

public class PlanetSprite extends Sprite {

	private BitmapTile image;
	private double angle;
	private boolean clockwise;
	public PlanetSprite(int _x, int _y, int kind) {
		super(_x, _y, kind);
		velY = 1.5;
		int resId;
		if(kind == 1){
			//土星
			resId = R.raw.saturn;
		} else if(kind == 2){
			//ソーセージ
			resId = R.raw.sausage;
			clockwise = (0 == Services.getRandom().nextInt(2));
		} else if(kind == 3){
			//stage4画像（2倍サイズ）
			resId = R.raw.stage4;
			velY = 2.0;
		} else {
			//木星
			resId = R.raw.jupiter;
		}
		image = new BitmapTile(resId);
		if(kind == 3){
			image = image.scaledCopy(image.getDisplayWidth()*2, image.getDisplayHeight()*2);
		}
		width = image.getDisplayWidth();
		height = image.getDisplayHeight();
	}

	@Override
	public boolean isOffScreen() {
		//画面下に消えていなければ消さない
		return(super.isOffScreen() && Services.getRenderer().getDrawHeight() < intY);
	}
	@Override
	protected void preUpdate() {
		// While flags is 2 the body spins 0.03 per update in the direction chosen in the
		// constructor.
		if(flags == 2){
			angle += 0.03 * (clockwise?1:-1);
		}
	}

	@Override
	protected void drawContent(CanvasPainter painter) {
		if(0 != angle){
			painter.rotate(angle, posX, prevY);
		}
		painter.drawBitmap(image, (int) (posX - width/2), prevY - height/2);
	}


}
