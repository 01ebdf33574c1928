/*
 * Captures the time once when built; later reads return that same instant, not the current time.
 */
package app.graphics.net;

import java.util.Calendar;

public class Clock {
    private Calendar calendar =  Calendar.getInstance();

    public long getTimeMillis() {
        return calendar.getTimeInMillis();
    }

    public int getYear() {
        return calendar.get(Calendar.YEAR);
    }
}
