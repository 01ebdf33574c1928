/*
 * One entry of a clipped panel: an icon button, a title, a subtitle, body lines and an optional
 * click target widget. init must run before setPosition, draw or isButtonHit, since they all use
 * the button. The offset shifts drawing and hit tests by the same amount: pointer coordinates get
 * the offset added, and drawing ends up shifted by minus the offset. So setOffset can scroll the
 * item while clicks stay aligned. draw moves into the item's box and clips to it, and drawContents
 * lays out text relative to the button's center.
 */
package app.shop.purchase;

import app.graphics.net.BitmapTile;
import app.graphics.net.CanvasPainter;
import app.graphics.net.SynchronizedList;
import app.graphics.net.TextStyle;
import app.graphics.net.TextWidget;

class MenuItem {
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int offsetX;
    private int offsetY;
    private String title;
    private String subtitle;
    private SynchronizedList<String> lines;
    private TextWidget clickTarget;
    private TextStyle titleFont;
    private TextStyle lineFont;
    private Button button;
    private boolean visible = true;

    public MenuItem() {
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isButtonHit(double px, double py) {
        // The offset is added so a pointer in view space is compared against the button's
        // unscrolled position.
        return this.button.contains(px + this.offsetX, py + this.offsetY);
    }

    public boolean isInside(double px, double py) {
        px += this.offsetX;
        py += this.offsetY;
        // Both edges are inclusive, so a point exactly on the right or bottom edge counts as
        // inside.
        return (this.originX <= px && px <= this.originX + this.width)
           && (this.originY <= py && py <= this.originY + this.height);
    }

    public boolean tryClick(double px, double py) {
        if (this.clickTarget == null)
            return false;
        // A hit fires the target's click and reports the press as consumed.
        if (this.clickTarget.contains(px + this.offsetX, py + this.offsetY)) {
            this.clickTarget.fireClick();
            return true;
        }
        return false;
    }

    protected void drawContents(CanvasPainter canvas) {
        // Cancels the origin part of draw's translation, because setPosition places the button in
        // absolute coordinates. The net shift left is minus the offset.
        canvas.translate(-this.originX, -this.originY);
        this.button.draw(canvas);
        if (this.clickTarget != null)
            this.clickTarget.draw(canvas);
        canvas.setColor(app.graphics.net.ArgbColor.WHITE);

        canvas.applyTextStyle(this.titleFont);
        int centerX = this.button.getCenterX();
        int centerY = this.button.getCenterY();
        // The title starts 70 px right of the button center. For example, a center x of 100 puts
        // the title at 170 and the body lines at 190.
        int titleX = centerX + 60 + 10;
        canvas.drawText(this.title, titleX, centerY + 5);

        canvas.applyTextStyle(this.lineFont);
        int lineX = titleX + 20;
        // Line i sits at centerY + 29 + 14*i, so three lines land at +29, +43 and +57.
        for (int i = this.lines.size() - 1; i >= 0; i--) {
            canvas.drawText(this.lines.get(i), lineX, (centerY + 29 + i * 14));
        }

        if (this.clickTarget != null)
            this.clickTarget.setTop(centerY + 29 + this.lines.size() * 14);
        // The subtitle is drawn 20 px above the center in lineFont, the style still applied from
        // the body lines.
        canvas.drawText(this.subtitle, titleX, centerY - 20);
        canvas.translate(this.originX, this.originY);
    }

    public void draw(CanvasPainter canvas) {
        if (!this.visible) return;

        canvas.saveMatrix();
        canvas.translate(this.originX - this.offsetX, this.originY - this.offsetY);
        canvas.clipToRect(0, 0, this.width, this.height);

        drawContents(canvas);
        canvas.restore();
        canvas.restoreMatrix();
    }

    public void setButtonSelected(boolean selected) {
        this.button.updateChecked(selected);
    }

    public void setButtonEnabled(boolean enabled) {
        // The click target is always re-enabled here, whatever value enabled has.
        this.button.setEnabled(enabled);
        if (this.clickTarget != null)
            this.clickTarget.setEnabled(true);
    }

    public void setFonts(TextStyle titleFont, TextStyle bodyFont) {
        this.titleFont = titleFont;
        this.lineFont = bodyFont;
    }

    public void setOffset(int ox, int oy) {
        this.offsetX = ox;
        this.offsetY = oy;
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setPosition(int x, int y) {
        this.originX = x;
        this.originY = y;
        // Puts the button's left edge 10 px right of x and its center 40 px below y. For a 60 px
        // button at x = 0, the center x is 40 and the left edge is 10.
        this.button.setCenter(x + this.button.getWidth() / 2 + 10, y + 50 - 10);
        if (this.clickTarget != null)
            this.clickTarget.setLeft(this.button.getLeft() + this.button.getWidth() + 10);
    }

    public void init(BitmapTile buttonIcon, String title, String subtitle, SynchronizedList<String> lines, TextWidget clickTarget) {
        this.button = new Button(buttonIcon);
        this.button.setPadding(30, 5);
        this.button.setVisible(true);
        this.title = title;
        this.subtitle = subtitle;
        this.lines = lines;
        this.clickTarget = clickTarget;
    }
}
