/*
 * Bounded random ints drawn from one XorShiftRandom; bounds that leave no range give 0.
 */
package app.graphics.net;

import app.util.XorShiftRandom;

public class RandomHelper {
	protected XorShiftRandom random;
	public RandomHelper () {
		this.random= new XorShiftRandom();
	}
	public int nextInt ( int max ) {
		if ( max <= 0 ) {
			return 0;
		}
		return ( int )( this.random.next() % max );
	}
	public int nextIntInRange( int min, int max ) {
		if ( max <= min ) {
			return 0;
		}
		return ( int )( min + ( this.random.next() % ( max - min ) ) );
	}
	/**
	 * Returns values from -(max-1) to max-1; for max 3, the remainder 0..4 shifted by -2 gives
	 * -2..2.
	 */
	public int nextSigned ( int max ) {
		if ( max <= 0 ) {
			return 0;
		}
		long result= this.random.next() % ( 2 * max - 1 );
		result-= max;
		result+= 1;
		return ( int )( result );
	}
}
