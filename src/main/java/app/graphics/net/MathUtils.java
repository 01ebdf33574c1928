/*
 * Hand-written absolute value and rounding for doubles.
 */
package app.graphics.net;

public class MathUtils {
	public static double abs ( double value ) {
		return 0 <= value ? value : -value;
	}
	public static double round ( double value ) {
		// Doubles the value, then halves it and adds the dropped bit: 2.5 gives 5, then 2 plus 1,
		// so 3.
		long doubled= ( long ) ( 2 * value );
		return ( doubled >> 1 ) + ( doubled & 1L );
	}

	static {
		new RandomHelper();
	}
}
