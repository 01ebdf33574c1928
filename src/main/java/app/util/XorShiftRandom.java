/*
 * Xorshift pseudo-random generator over four 32-bit words kept in long fields. Each call to next
 * shifts the words along and mixes in a new last word.
 */
package app.util;

import java.util.Date;

public class XorShiftRandom {
    private long stateA = 123456789;
    private long stateB = 362436069;
    private long stateC = 521288629;
    private long stateD = 0;
    public XorShiftRandom () {
        // Seeds from the current time in milliseconds, truncated to int.
        this( (int)( new Date().getTime() ) );
    }
    public XorShiftRandom ( int seed ) {
        this.stateD = seed;
    }
    public long next () {
        int t = (int) ( this.stateA ^ ( this.stateA << 11 ) );
        this.stateA = this.stateB;
        this.stateB = this.stateC;
        long w = this.stateD; 
        this.stateC = w;
		this.stateD = ( (int) w ^ ( (int) w >>> 19 ) ) ^ ( t ^ ( t >>> 8 ) );
		// The state word is always in int range, so its absolute value is non-negative, from 0 up
		// to 2^31.
		return 0 <= this.stateD ? this.stateD : -this.stateD; 
    }
}
