package app.sprite;

import app.graphics.net.BitmapFilterApplier;
import app.graphics.net.BitmapTile;
import app.graphics.net.BitmapTinter;
import app.graphics.net.Services;

/**
 * Toggle button: clicking it asks the renderer to pause, and the icon shown depends on whether the
 * game was already paused.
 */
public class SceneSwitcher extends GradientPanel {
    private BitmapTile normalScene;
    private BitmapTile alternateScene;

    public SceneSwitcher(BitmapTile normalBg, BitmapTile alternateBg) {
        super(normalBg, 0, 0);
        BitmapTinter colorInfo = new BitmapTinter();
        // The selected (pressed) look is a tinted copy of the normal image.
        BitmapTile pressedIcon = BitmapFilterApplier.applyFilter(normalBg, colorInfo);
        setSelectedIcon(pressedIcon);
        setPadding(5, 5);
        this.normalScene = normalBg;
        this.alternateScene = alternateBg;
    }

    @Override
    public void fireClick() {
        // The icon is chosen before requestPause, so it reflects the pause state before this
        // click.
        if (Services.getRenderer().isPaused()) {
            this.icon = this.normalScene;
        } else {
            this.icon = this.alternateScene;
        }
        Services.getRenderer().requestPause();
        super.fireClick();
    }

    public void showNormal() {
        this.icon = this.normalScene;
    }
}
