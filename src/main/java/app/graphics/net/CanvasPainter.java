/*
 * Wraps an Android Canvas and one shared Paint behind drawing calls that take int coordinates.
 * Each fill and stroke method switches the paint style for its own draw and then sets it to
 * FILL_AND_STROKE, which callers can treat as the resting state. Colour and shader share the same
 * paint: setColor removes any shader, and setShader resets the colour first. Two save mechanisms
 * exist side by side: clipToRect pairs with restore through the canvas save stack, while
 * saveMatrix and restoreMatrix keep their own list of matrices.
 */
package app.graphics.net;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CanvasPainter
{
	/**
	 * Returns the baseline origin that centres the label on (x, y).
	 */
	public static final PointF getTextCenter(Paint paint, String label, int x, int y)
	{
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Full line height from font metrics, truncated to int.
		int height = (int) (fm.bottom - fm.top);
		float textWidth = paint.measureText(label);
		// Example: top -20, bottom 5 and descent 4 give height 25, so the baseline sits at y + 12
		// - 4 = y + 8; x moves left by half the measured width.
		return new PointF(x - textWidth / 2, y + (height >> 1) - fm.descent);
	}

	private Canvas canvas;

	private Paint paint;

	/**
	 * Matrices pushed by saveMatrix and popped in last-in, first-out order by restoreMatrix.
	 */
	private List<android.graphics.Matrix> matrixStack;

	@SuppressWarnings("unused")
	public CanvasPainter(Object canvas)
	{
		this.setCanvas(new Canvas());
		this.setPaint(new Paint());
		this.matrixStack = new ArrayList<android.graphics.Matrix>();
		new ArrayList<Rect>();
	}

	public void setColor(ArgbColor color)
	{
		paint.setShader(null);
		paint.setColor(color.getArgb());
	}

	public void setPaint(Paint p)
	{
		paint = p;
	}

	public void applyTextStyle(TextStyle textstyle)
	{
		textstyle.getFont().applyTo(paint);
	}

	public void setShader(ShaderProvider value)
	{
		paint.setColor(Color.BLACK);
		paint.setShader(value == null ? null : value.getShader());
	}

	public int measureText(String text)
	{
		return (int) paint.measureText(text);
	}

	public void translate(double dx, double dy)
	{
		canvas.translate((float) dx, (float) dy);
	}

	public void restore()
	{
		canvas.restore();
	}

	public void clipToRect(int x, int y, int w, int h)
	{
		// Saving before clipping lets restore() end the clip, so each clipToRect call needs
		// exactly one restore.
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void drawOutlinedText(String text, int x, int y, ArgbColor fillColor, ArgbColor strokeColor)
	{
		drawOutlinedTextWithWidth(text, x, y, fillColor, strokeColor, 2);
	}

	public void drawOutlinedTextWithWidth(String text, int x, int y, ArgbColor fillColor,
			ArgbColor strokeColor, int strokeWidth)
	{
		// The stroke pass is drawn first; the fill pass on top covers the inner half of the
		// stroke, leaving an outline around the glyphs.
		paint.setColor(strokeColor.getArgb());
		// The width is saved so the fill pass and later drawing use the paint's previous stroke
		// width rather than the outline width.
		float savedStrokeWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		drawCenteredText(text, x, y);
		paint.setColor(fillColor.getArgb());
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(savedStrokeWidth);
		drawCenteredText(text, x, y);
		// The fill colour stays on the paint after this call.
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void drawCenteredText(String text, int x, int y)
	{
		PointF center = CanvasPainter.getTextCenter(paint, text, x, y);
		canvas.drawText(text, center.x, center.y, paint);
	}

	public void drawBitmap(BitmapTile tile, int x, int y)
	{
		int alpha = tile.getAlpha();
		// A fully transparent tile draws nothing.
		if (alpha == 0)
			return;
		Bitmap bitmap = tile.getBitmap();
		paint.setAlpha(alpha);
		// The source is the whole bitmap and the destination uses the display size, so the bitmap
		// is scaled to any size set with withSize.
		Rect rectSrc = new Rect(0, 0, tile.getWidth(), tile.getHeight());
		Rect rectDst = new Rect(x, y, x + tile.getDisplayWidth(), y + tile
				.getDisplayHeight());
		canvas.drawBitmap(bitmap, rectSrc, rectDst, paint);
		// Alpha is reset only when it was changed, so later draws use the paint at full opacity.
		if (alpha != 255)
			paint.setAlpha(255);
	}

	public void drawLine(int x1, int y1, int x2, int y2)
	{
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void strokeOval(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawOval(new RectF(x, y, x + w, y + h), paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void strokePolygon(int[] xpoints, int[] ypoints)
	{
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		// Needs at least one point, and ypoints must be at least as long as xpoints.
		path.moveTo(xpoints[0], ypoints[0]);
		for (int i = 1; i < xpoints.length; i++)
			path.lineTo(xpoints[i], ypoints[i]);
		// Closing the path strokes the edge from the last point back to the first.
		path.close();
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void drawOutlinedTextAt(String text, int x, int y, ArgbColor fill, ArgbColor stroke,
			int strokeWidth)
	{
		paint.setColor(stroke.getArgb());
		float defaultWidth = paint.getStrokeWidth();
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawText(text, x, y, paint);
		paint.setColor(fill.getArgb());
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(defaultWidth);
		canvas.drawText(text, x, y, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void drawText(String text, int left, int bottom)
	{
		canvas.drawText(text, left, bottom, paint);

	}

	public void fillPie(int x, int y, int w, int h, int startAngle, int sweepAngle)
	{
		paint.setStyle(Paint.Style.FILL);
		// Android measures arc angles clockwise in degrees, so negating them makes the angles run
		// counterclockwise; for example, start 0 and sweep 90 fill the quarter from three o'clock
		// up to twelve.
		canvas.drawArc(new RectF(x, y, x + w, y + h), -startAngle, -sweepAngle, true, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void fillOval(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawOval(new RectF(x, y, x + w, y + h), paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void fillPolygon(int[] xpoints, int[] ypoints)
	{
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(xpoints[0], ypoints[0]);
		for (int i = 1; i < xpoints.length; i++)
		{
			path.lineTo(xpoints[i], ypoints[i]);
		}
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void fillRect(int x, int y, int w, int h)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight)
	{
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcWidth, arcHeight, paint);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	public Canvas getCanvas()
	{
		return canvas;
	}

	public Paint getPaint()
	{
		return paint;
	}

	public void restoreMatrix()
	{

		// With an empty stack, the canvas keeps its current matrix and only a debug message is
		// logged.
		if (matrixStack.size() > 0)
		{
			android.graphics.Matrix matrix = matrixStack.remove(matrixStack.size() - 1);
			canvas.setMatrix(matrix);
		}
		else
		{
			Log.d("valrevex", "transform array is empty");
		}
	}

	public void rotate(double angle, double x, double y)
	{
		// Takes radians and converts them to the degrees that Canvas expects, turning about (x,
		// y).
		canvas.rotate((float) Math.toDegrees(angle), (float) x, (float) y);
	}

	public void saveMatrix()
	{
		// Each call should be matched by one restoreMatrix, as DirectionalPad does around each
		// rotated arrow.
		android.graphics.Matrix matrix = canvas.getMatrix();
		matrixStack.add(matrix);
	}

	public void setCanvas(Canvas canvas)
	{
		this.canvas = canvas;
	}
}
