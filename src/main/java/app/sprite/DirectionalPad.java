/*
 * A round on-screen pad that turns a touch point into a direction. In modes 0 and 1, a hit records
 * a bit mask of up, right, down and left from the angle of the point seen from the pad's centre.
 * In mode 2, it records the raw angle. drawContent draws the ring and four arrows, one arrow shape
 * rotated in quarter turns, and highlights the arrows in the recorded mask while the pad is
 * checked.
 */
package app.sprite;

import app.graphics.net.ArgbColor;
import app.graphics.net.CanvasPainter;
import app.graphics.net.NumberUtil;
import app.graphics.net.TextWidget;

public class DirectionalPad extends TextWidget
{

	// 0: eight directions, 1: four directions, 2: free angle
	private int mode;

	private ArgbColor activeColor;

	private ArgbColor inactiveColor;

	// bit mask: 1 up, 2 right, 4 down, 8 left (screen coordinates)
	private int arrowDirection;

	private double angle;

	public DirectionalPad(int x, int y, int size)
	{
		this(x, y, size, 0);
	}

	public DirectionalPad(int x, int y, int size, int mode)
	{
		super("", x, y, false, null);
		this.width = size;
		this.height = size;
		this.mode = mode;
		this.activeColor = new ArgbColor(150, 150, 150, 100);
		this.inactiveColor = new ArgbColor(255, 255, 255, 100);
	}

	@Override
	public boolean hitTest(double x, double y, boolean toggle, boolean force)
	{
		// The direction or angle is updated only when the parent's hit test accepts the point.
		boolean hit = super.hitTest(x, y, toggle, force);
		if (hit)
		{
			switch (mode)
			{
			case 0:
			case 1:
				arrowDirection = computeDirection(x, y);
				break;
			case 2:
				angle = computeAngle(x, y);
			}
		}
		return hit;
	}

	@Override
	protected void drawContent(CanvasPainter p)
	{
		p.setColor(this.inactiveColor);
		p.strokeOval(this.left, this.top, this.width, this.height);

		// One right-pointing arrow, relative to the centre; for a size of 100, the tip is at x 47,
		// the base at 47 minus a quarter of the width, and the base half-height is 18% of the
		// height.
		int tipX = this.width / 2 - 3;
		int baseX = tipX - NumberUtil.toInt(this.width * 0.25);
		int baseHalfHeight = NumberUtil.toInt(this.height * 0.18);

		int[][] arrowPoints = new int[][]
		{
		{ tipX, baseX, baseX }, new int[]
		{ 0, baseHalfHeight, -baseHalfHeight } };
		int centerX = this.left + this.width / 2;
		int centerY = this.top + this.height / 2;
		for (int i = 0; i < arrowPoints[0].length; i++)
		{
			// Shifts the arrow points from centre-relative to screen coordinates.
			arrowPoints[0][i] = arrowPoints[0][i] + centerX;
			arrowPoints[1][i] = arrowPoints[1][i] + centerY;
		}

		// Canvas rotation is clockwise on screen, so turns 0 to 3 point right, down, left and up,
		// matching the bits 2, 4, 8 and 1.
		int[] ARROW_SHAPE_MASKS = new int[]
		{ 2, 4, 8, 1 };
		// In free-angle mode, no arrow is highlighted.
		boolean highlightPressed = checked && mode != 2;
		for (int i = 0; i < 4; i++)
		{
			// Each rotation is undone before the next, so turns do not accumulate.
			p.saveMatrix();
			p.rotate(i * Math.PI / 2, centerX, centerY);
			p.setColor(highlightPressed && (ARROW_SHAPE_MASKS[i] & arrowDirection) != 0 ? activeColor
					: inactiveColor);
			p.fillPolygon(arrowPoints[0], arrowPoints[1]);
			p.setColor(inactiveColor);
			p.strokePolygon(arrowPoints[0], arrowPoints[1]);
			p.restoreMatrix();
		}
	}

	public int computeDirection(double x, double y)
	{
		int cy = this.top + this.height / 2;
		int cx = this.left + this.width / 2;

		// Screen y grows downward, so a positive angle lies below the centre; atan2 gives a value
		// in (-PI, PI].
		double angle = Math.atan2(y - cy, x - cx);
		final double QUARTER_PI = Math.PI / 4;
		final double EIGHTH_PI = Math.PI / 8;
		int direction = 0;
		switch (mode)
		{
		case 1:
			// Four 90-degree sectors centred on the axes; for example, a point straight below the
			// centre has angle PI/2 and gives 4.
			if (QUARTER_PI < angle && angle <= 3 * QUARTER_PI) // down
				direction = 4;
			else if (-QUARTER_PI < angle && angle <= QUARTER_PI) // right
				direction = 2;
			else if (-3 * QUARTER_PI < angle && angle <= -QUARTER_PI) // up
				direction = 1;
			else
				// left
				direction = 8;
			break;
		case 0:
			// Eight 45-degree sectors; for example, a point down and to the right at equal
			// distances has angle PI/4, which lies in (PI/8, 3PI/8], giving 2 + 4 = 6.
			if (-EIGHTH_PI < angle && angle <= EIGHTH_PI) // right
				direction = 2;
			else if (EIGHTH_PI < angle && angle <= 3 * EIGHTH_PI) // down-right
				direction = 2 + 4;
			else if (3 * EIGHTH_PI < angle && angle <= 5 * EIGHTH_PI) // down
				direction = 4;
			else if (5 * EIGHTH_PI < angle && angle <= 7 * EIGHTH_PI) // down-left
				direction = 4 + 8;
			else if (-7 * EIGHTH_PI < angle && angle <= -5 * EIGHTH_PI) // up-left
				direction = 1 + 8;
			else if (-5 * EIGHTH_PI < angle && angle <= -3 * EIGHTH_PI) // up
				direction = 1;
			else if (-3 * EIGHTH_PI < angle && angle <= -EIGHTH_PI) // up-right
				direction = 1 + 2;
			else
				// left
				direction = 8;
			break;
		// Free-angle mode has no direction, so the mask is cleared to 0.
		default:
			direction = 0;
			break;
		}

		this.arrowDirection = direction;
		return direction;
	}

	public double computeAngle(double x, double y)
	{
		// The angle of the point seen from the pad's centre, as in computeDirection.
		this.angle = Math.atan2(y - (this.top + this.height / 2), x - (this.left + this.width / 2));
		return this.angle;
	}

	public int getDirection()
	{
		return this.arrowDirection;
	}
}
