package com.renrorel.entry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
* <p>
* An entry: named attributes and named properties.
* Serializable, so it can be stored in a btree file.
*/

public class Entry
implements Serializable
{
    /**
     * The serial version is fixed so that entries already stored in a file can still be read back.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Attribute values must be Serializable for the entry to be stored.
     */
    private Map<String, Object> attributes = new HashMap<String, Object>();
    private Map<String, Object> properties = new HashMap<String, Object>();

    /** Returns the attribute's value as a String, or null when it is absent. */
    public String getString( String name )
    {
        // Any value type is returned through toString, so an Integer 5 comes back as "5".
        Object value = attributes.get( name );
        return value == null ? null : value.toString();
    }

    public void setAttribute( String name, Object value )
    {
        attributes.put( name, value );
    }

    public Object getProperty( String name )
    {
        return properties.get( name );
    }

    public void setProperty( String name, Object value )
    {
        properties.put( name, value );
    }
}
