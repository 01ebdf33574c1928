/*
 * A cloud that drifts with the velocity it is given, sized from its bitmap. From scene phase 3 it
 * switches to falling straight down at the planets' speed (1.5, then 2.0 from phase 4), and it
 * releases itself once its x passes half its width beyond the right edge.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.Services;
import app.sprite.Sprite;

public class CloudSprite extends Sprite {

	private BitmapTile image;
	private GameScene stage;
	
	public CloudSprite(int _x, int _y, double vX, double vY, GameScene _stage) {
		super(_x, _y, 0);
		stage = _stage;
		image = new BitmapTile(R.raw.cloud);
		keepAlive = true;
		velX = vX;
		velY = vY;
		width = image.getDisplayWidth();
		height = image.getDisplayHeight();
	}

	@Override
	protected void preUpdate() {
		int stageLevel = stage.getStage();
		if(4 <= stageLevel){
			velX = 0;
			velY = 2.0;
		} else if(3 <= stageLevel){
			velX = 0;
			velY = 1.5;
		}
		if(Services.getRenderer().getDrawWidth() + width/2 < intX){
			release();
			return;
		}
	}

	@Override
	protected void drawContent(CanvasPainter painter) {
		painter.drawBitmap(image, (int) (posX - width/2), prevY - height/2);
	}


}
