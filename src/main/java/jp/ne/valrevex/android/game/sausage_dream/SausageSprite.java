/*
 * Wraps a TextSprite, advancing and drawing it each frame; once the text is above the top third of
 * the screen it gets a fully transparent target colour, and the sprite releases itself after 50
 * ticks once that alpha reaches 0.
 */
package jp.ne.valrevex.android.game.sausage_dream;

import app.graphics.net.CanvasPainter;
import app.graphics.net.Services;
import app.graphics.net.TextSprite;
import app.sprite.Sprite;

public class SausageSprite extends Sprite {
	private TextSprite body;

	public SausageSprite(TextSprite _body) {
		super(1.0, 1.0, 0);
		body = _body;
	}

	@Override
	protected void preUpdate() {
		body.tick();
		if(body.y < Services.getRenderer().getDrawHeight()/3){
			body.setTargetColorWithAlpha(255, 255, 255, 0);
		}
		if(50 < ticks && body.getColor().getAlpha() == 0){
			release();
		}
	}

	@Override
	protected void drawContent(CanvasPainter painter) {
		body.draw(painter);
	}

	public void setColor(int red, int green, int blue) {
		body.setColor(red, green, blue);
	}

}
