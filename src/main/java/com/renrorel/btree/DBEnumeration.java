package com.renrorel.btree;

import java.util.Enumeration;
import java.util.Iterator;

/**
* <p>
* Enumeration over the keys of a btree file, as DBFile.getKeys returns it.
*/

public class DBEnumeration
implements Enumeration<Object>
{
    private Iterator<Object> keys;

    /**
     * This enumeration only reads the iterator it is given, so it reflects whatever that iterator
     * reflects.
     */
    public DBEnumeration( Iterator<Object> keys )
    {
        this.keys = keys;
    }

    public boolean hasMoreElements()
    {
        return keys.hasNext();
    }

    public Object nextElement()
    {
        return keys.next();
    }
}
