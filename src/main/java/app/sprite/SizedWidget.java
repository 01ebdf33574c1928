package app.sprite;

public class SizedWidget extends Sprite
{
	/**
	 * Default widget size, in pixels.
	 */
	private static int DEFAULT_SIZE = 30;

	public static int getDefaultSize()
	{
		return DEFAULT_SIZE;
	}

	protected void onAttach(Sprite parent)
	{
	}

	protected SizedWidget()
	{
		super(0.0, 0.0, 0);
	}

}
