/*
 * A timed title card on a black screen. At tick 50 a centered title text is created and ticks
 * toward white. At tick 269 it is retargeted to black, and at tick 350 the scene disposes itself,
 * so the whole intro runs 350 ticks.
 */
package app.shop.purchase;

import app.graphics.net.ArgbColor;
import app.graphics.net.CanvasPainter;
import app.graphics.net.TextSprite;
import app.graphics.net.TextStyle;

public class IntroScene extends Scene {
    private TextSprite title;

    public IntroScene() {
        reset();
    }

    @Override
    protected void onDraw(CanvasPainter canvas) {
        canvas.setColor(ArgbColor.BLACK);
        canvas.fillRect(0, 0, this.width + 1, this.height);
        // The title stays null until tick 50, so drawing, ticking and resizing all guard against
        // null.
        if (this.title != null)
            this.title.draw(canvas);        
    }

    @Override
    protected void onUpdate() {
        if (this.tickCount == 50) {
            this.width = this.game.getBaseDrawWidth();
            this.height = this.game.getBaseDrawHeight();
            TextStyle fontStyle = new TextStyle(TextStyle.DEFAULT_STYLE, 28);
            this.title = new TextSprite(fontStyle, "Acme presents", true, this.width / 2, this.height / 2);
            this.title.setColorAndTarget(0, 0, 0, 255, 255, 255, 8, 8, 8);
        }

        // 350 - 31 - 50 = 269, which starts the fade back to black before the scene closes at 350.
        if (this.tickCount == 350 - 31 - 50)
            this.title.setTargetColor(0, 0, 0);
        if (this.title != null)
            this.title.tick();
        if (350 <= this.tickCount)
            dispose();
    }

    @Override
    public void resize(int w, int h) {
        super.resize(w, h);
        // Before the title exists there is nothing to reposition. After that it is re-centered on
        // the current draw size rather than the base size used at creation.
        if (this.title != null) {
            this.width = this.game.getDrawWidth();
            this.height = this.game.getDrawHeight();
            this.title.setPosition(this.width / 2, this.height / 2);
        }
    }
}
