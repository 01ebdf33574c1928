/*
 * A sprite drawn as an 11-point line figure from a coordinate template. The figure is scaled,
 * faces by the sign of its horizontal velocity, and is rotated by tilt while drawing. setSize
 * derives the scale, size and collision box, and setTemplate copies coordinates into points. Each
 * frame transformAndDraw writes mirrored, scaled and translated copies into the workPoints scratch
 * arrays, and drawOutline joins selected pairs. getPointX and getPointY apply the same mirror and
 * scale to give a template point's position.
 */
package app.sprite;

import app.graphics.net.ArgbColor;
import app.graphics.net.CanvasPainter;

public class Creature extends EntityGroup {
    // Mirror flag.
    protected boolean mirrored;
    protected boolean useIntPosition;
    protected double tilt;
    protected double scale;
    /**
     * Row 0 holds x and row 1 holds y for 11 points. Index 6, at (0, -15), is the point getCenterX
     * and getCenterY return.
     */
    protected int[][] template = {{-12, -6, -12, -6, 0, 0, 0, 6, 12, 6, 12},
        {20, 12, 4, -2, 4, -8, -15, -2, 4, 12, 20}};
    protected int[][] points;
    protected int[][] workPoints;
    protected ArgbColor normalColor;
    protected ArgbColor altColor;
    protected int colorSet;

    public Creature(double x, double y, int flags) {
        super(x, y, flags);

        // colorSet 0 draws in altColor and any other value in normalColor.
        colorSet = 1;
        initialHealth = 1;

        // points is pre-sized to 11 entries per row. setTemplate copies that many, so each
        // template row needs at least 11 values.
        points = new int[2][11];
        // Scratch arrays sized from the template; transformAndDraw writes one entry per input
        // point.
        workPoints = new int[2][(this.template[0]).length];
        altColor = normalColor = ArgbColor.BLACK;

        setSize(1.0);
        setTemplate(template);
    }

    @Override
    protected void preUpdate() {
        updateMirror();
    }

    @Override
    protected void drawContent(CanvasPainter canvas) {
        // Rotation is about the previous x and the previous y plus half the height, with the angle
        // negated, while the figure itself is drawn at intX, intY.
        double cx = prevX, cy = prevY + this.height / 2, a = this.tilt;
        applyColor(canvas);
        canvas.saveMatrix();
        canvas.rotate(-a, cx, cy);
        drawAt(canvas, this.intX, this.intY, this.scale, this.mirrored);
        canvas.restoreMatrix();
    }

    public void setTemplate(int[][] template) {
        if (this.points == null) {
            this.points = new int[2][];
            this.points[0] = new int[(template[0]).length];
            this.points[1] = new int[(template[1]).length];
        }
        System.arraycopy(template[0], 0, this.points[0], 0, (this.points[0]).length);
        System.arraycopy(template[1], 0, this.points[1], 0, (this.points[1]).length);
    }

    public double getPointX(int idx) {
        return mirroredCoord(this.points[0], idx);
    }

    public double mirroredCoord(int[] coords, int idx) {
        if (coords == null) return 0;
        // Mirroring negates the template x before scaling. For example, x = -12 mirrored at scale
        // 1.5 with posX 100 gives 12 * 1.5 + 100 = 118.
        double v = (this.mirrored ? -1 : 1) * coords[idx];
        // useIntPosition selects the integer position (intX) over the double position (posX).
        return v * this.scale + (this.useIntPosition ? this.intX : this.posX);
    }

    public double getPointY(int idx) {
        return scaledCoord(this.points[1], idx);
    }

    public double scaledCoord(int[] coords, int idx) {
        if (coords == null) return 0;
        double v = coords[idx];
        return v * this.scale + (this.useIntPosition ? this.intY : this.posY);
    }

    public double getCenterX() {
        return getPointX(6);
    }

    public double getCenterY() {
        return getPointY(6);
    }

    protected void drawAt(CanvasPainter canvas, int cx, int cy, double scale, boolean mirror) {
        transformAndDraw(canvas, this.points[0], this.points[1], cx, cy, scale, mirror);
    }

    protected void transformAndDraw(CanvasPainter canvas, int[] xs, int[] ys,
                                    int cx, int cy, double scale, boolean mirror) {
        for (int i = 0; i < xs.length; i++) {
            this.workPoints[0][i] = xs[i];
            this.workPoints[1][i] = ys[i];
        }

        for (int i = 0; i < xs.length; i++) {
            if (mirror) {
                this.workPoints[0][i] *= -1;
            }
            // Mirroring happens before scaling, and the int cast truncates toward zero. For
            // example, x = 6 mirrored at scale 1.5 becomes -6, then -9, then -9 + cx.
            this.workPoints[0][i] = (int) (this.workPoints[0][i] * scale);
            this.workPoints[1][i] = (int) (this.workPoints[1][i] * scale);
            this.workPoints[0][i] += cx;
            this.workPoints[1][i] += cy;
        }
        drawOutline(canvas, this.workPoints[0], this.workPoints[1], scale);
    }

    protected void drawDetails(CanvasPainter canvas, int[] xs, int[] ys, double scale) {
    }

    protected void drawOutline(CanvasPainter canvas, int[] xs, int[] ys, double scale) {
        // Start indices whose segment to the next point is skipped.
        final int[] NO_LINE_INDICES = {1, 3, 6, 8};

        // Draw lines between consecutive points, skipping certain indices.
        for (int i = 0; i < xs.length - 1; i++) {
            // This skips segments 1-2, 3-4, 6-7 and 8-9, leaving 0-1, 2-3, 4-5, 5-6, 7-8 and 9-10.
            if (i == NO_LINE_INDICES[0] || i == NO_LINE_INDICES[1]) {
                continue;
            }
            if (i == NO_LINE_INDICES[2] || i == NO_LINE_INDICES[3]) {
                continue;
            }
            canvas.drawLine(xs[i], ys[i], xs[i + 1], ys[i + 1]);
        }

        // Connect specific points forming part of the outline.
        canvas.drawLine(xs[1], ys[1], xs[4], ys[4]);
        canvas.drawLine(xs[3], ys[3], xs[5], ys[5]);
        canvas.drawLine(xs[7], ys[7], xs[5], ys[5]);
        canvas.drawLine(xs[9], ys[9], xs[4], ys[4]);
        // drawDetails is empty here, so subclasses can add marks using the same transformed
        // points.
        this.drawDetails(canvas, xs, ys, scale);
    }

    protected void applyColor(CanvasPainter canvas) {
        canvas.setColor((this.colorSet == 0 ? this.altColor : this.normalColor));
    }

    public void setSize(double size) {
        // Size 1 gives scale 1.5, a 36 by 60 box and an 18 by 30 collision area.
        this.scale = size * 1.5;
        // (size 24x40)
        this.width = (int) (24 * this.scale);
        this.height = (int) (40 * this.scale);

        this.collisionWidth = this.width >> 1;
        this.collisionHeight = this.height >> 1;
    }

    public void updateMirror() {
        // A zero velocity keeps the last facing, and a positive velocity mirrors the figure.
        if (this.velX != 0) {
            this.mirrored = (0 < this.velX);
        }
    }
}
