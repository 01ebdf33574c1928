/*
 * Thin wrapper over a synchronized ArrayList. Each call is atomic on its own, but a sequence such
 * as size followed by get is not.
 */
package app.graphics.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynchronizedList<T> {
    private List<T> list;
    public SynchronizedList () {
        this.list= Collections.synchronizedList( new ArrayList< T >() );
    }
    public void insert( int index, T object ) {
    	this.list.add( index, object ); 
    }
    public void add( T object ) {
    	this.list.add( object ); 	
    }
    public void clear() {
        this.list.clear();
    }
    public boolean contains ( T object ) {
        return this.list.contains( object );
    }
    /**
     * An out-of-range index returns null instead of throwing, and a stored null looks the same.
     */
    public T get ( int index ) {
        try {
        	return list.get( index );    		
    	} catch ( Exception exception ) {
    		return null;
    	}
    }
    public int indexOf ( T data ) {
        return this.list.indexOf( data );
    }
    /**
     * Returns the argument when an equal element was removed, otherwise null.
     */
    public T remove ( T object ) {
    	return this.list.remove( object ) ? object : null;
    }
    public T removeAt ( int index ) {
    	return this.list.remove( index );
    }
    public int size() {
        return this.list.size();
    }
}
