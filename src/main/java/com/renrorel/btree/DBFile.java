package com.renrorel.btree;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
* <p>
* A btree file: records ordered by key, and the file's own named properties.
* Both are held in memory, read from the file when it is opened and written
* back with Java serialization on close. A path with no file yet starts empty.
*/

public class DBFile
{
    private File file;
    private TreeMap<Object, Object> records = new TreeMap<Object, Object>();
    private HashMap<Object, Object> properties = new HashMap<Object, Object>();

    /**
     * The file's contents stay in memory from open to close, and the file itself is rewritten only
     * by close.
     */
    @SuppressWarnings( "unchecked" )
    public DBFile( String filePath )
    throws Exception
    {
        file = new File( filePath );

        // When the file does not exist, both maps start empty. The two reads must keep the order
        // that close writes: records first, then properties.
        if ( file.exists() )
            try ( ObjectInputStream in = new ObjectInputStream( new FileInputStream( file ) ) )
            {
                records = (TreeMap<Object, Object>)in.readObject();
                properties = (HashMap<Object, Object>)in.readObject();
            }
    }

    /**
     * Keys are sorted by natural ordering, so a null key or keys of types that cannot be compared
     * with each other throw.
     */
    public void insert( Object key, Object value )
    {
        records.put( key, value );
    }

    /**
     * This behaves the same as insert: it stores the value whether or not the key was already
     * present.
     */
    public void replace( Object key, Object value )
    {
        records.put( key, value );
    }

    /** Returns the value stored under the key, or null. */
    public Object search( Object key )
    {
        return records.get( key );
    }

    public void delete( Object key )
    {
        records.remove( key );
    }

    /** Keys in ascending order as they stand now, so deleting while reading is safe. */
    public DBEnumeration getKeys()
    {
        // Copying the keys costs one list the size of all the keys on every call.
        return new DBEnumeration( new ArrayList<Object>( records.keySet() ).iterator() );
    }

    public Object getProperty( Object name )
    {
        return properties.get( name );
    }

    public void setProperty( Object name, Object value )
    {
        properties.put( name, value );
    }

    public void close()
    throws Exception
    {
        // The whole file is replaced from memory. Every value must be Serializable, or the write
        // throws.
        try ( ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( file ) ) )
        {
            out.writeObject( records );
            out.writeObject( properties );
        }
    }
}
