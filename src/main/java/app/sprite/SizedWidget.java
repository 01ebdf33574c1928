package app.sprite;

public class SizedWidget extends Sprite
{
	/**
	 * Margin kept from the screen edges, in pixels.
	 */
	private static int EDGE_MARGIN = 30;

	public static int getEdgeMargin()
	{
		return EDGE_MARGIN;
	}

	protected void onOverlappedBy(Sprite sprite)
	{
	}

	protected SizedWidget()
	{
		super(0.0, 0.0, 0);
	}

}
