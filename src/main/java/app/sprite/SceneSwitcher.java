/*
 * Pause toggle button whose pressed icon is a tinted copy of its normal icon. On a click it shows
 * the normal icon if the renderer is paused and the paused icon if not, then calls requestPause
 * and the base click handling.
 */
package app.sprite;

import app.graphics.net.BitmapFilterApplier;
import app.graphics.net.BitmapTile;
import app.graphics.net.BitmapTinter;
import app.graphics.net.Services;

public class SceneSwitcher extends GradientPanel {
    private BitmapTile normalIcon;
    private BitmapTile pausedIcon;

    public SceneSwitcher(BitmapTile normalIcon, BitmapTile pausedIcon) {
        super(normalIcon, 0, 0);
        BitmapTinter tinter = new BitmapTinter();
        BitmapTile pressedIcon = BitmapFilterApplier.applyFilter(normalIcon, tinter);
        setSelectedIcon(pressedIcon);
        setPadding(5, 5);
        this.normalIcon = normalIcon;
        this.pausedIcon = pausedIcon;
    }

    @Override
    public void fireClick() {
        if (Services.getRenderer().isPaused()) {
            // The icon is chosen from the pause state read before requestPause runs.
            this.icon = this.normalIcon;
        } else {
            this.icon = this.pausedIcon;
        }
        Services.getRenderer().requestPause();
        super.fireClick();
    }

    /**
     * Resets the icon without touching the renderer's pause state.
     */
    public void showNormal() {
        this.icon = this.normalIcon;
    }
}
