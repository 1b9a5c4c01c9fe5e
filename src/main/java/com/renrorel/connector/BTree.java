/*
 * Exposes a B-tree data file as a connector source and destination, with records keyed by one
 * configured attribute. initialize reads the parameters and opens the file, and it must run before
 * any other call. selectEntries then starts a walk over the file's keys and loads the stored
 * deltaSequence property. getNextEntry looks up each key in turn and filters the entries by the
 * selection mode against that sequence. The put, modify, find and delete methods map directly onto
 * the file's insert, replace, search and delete by key, and terminate closes the file.
 */
package com.renrorel.connector;

import com.renrorel.btree.DBEnumeration;
import com.renrorel.btree.DBFile;
import com.renrorel.entry.Entry;
import com.renrorel.rscSearchCriteria;

/**
* <p>
* Connector to use a btree file as a data source/destination.
* Keys are extracted from entries if required.
* Defines the following parameters:
* <ul>
* <li>filePath - required string - path for the btree data file on this server</li>
* <li>keyAttribute - required string - attribute to use as the key of the btree</li>
* <li>selectionMode - optional (default ALL) string - ALL select all records</li>
* </ul>
* Has the following properties:
* <ul>
* <li>deltaSequence - integer - current delta sequence, compared with the 'sequence' property of each entry</li>
* </ul>
*
*/

public class BTree 
extends rscConnector
{

	
	// --- Constants ---

	public static final int READ_EXISTING	= 0;
    public static final int READ_ALL      	= 1;
    public static final int READ_DELETED	= 2;

    // --- Members ---

    private DBFile db;
    private DBEnumeration keys;
    private String keyAttribute;
    private String filePath;
    /**
     * Stays READ_ALL when selectionMode is absent or matches none of the three recognised words.
     */
    private int readMode = READ_ALL;
    /**
     * Delta sequence loaded by selectEntries; it is null when the file has no deltaSequence
     * property, which only the two delta modes reject.
     */
    private Integer curseq;
	

    // --- Public interface methods ---

    public void initialize( Object config ) 
    throws Exception 
    {
        filePath = getParam( "filePath" );

        if ( filePath == null )
            throw new Exception( "Required parameter 'filePath' is missing" );

        keyAttribute = getParam( "keyAttribute" );

        if ( keyAttribute == null )
            throw new Exception( "Required parameter 'keyAttribute' is missing" );

        // The comparisons ignore case, and any other value leaves the mode unchanged.
        String mode = getParam( "selectionMode" );

        if ( mode != null && mode.equalsIgnoreCase( "existing" ) )
        	readMode = READ_EXISTING;

        if ( mode != null && mode.equalsIgnoreCase( "all" ) )
            readMode = READ_ALL;

        if ( mode != null && mode.equalsIgnoreCase( "deleted" ) )
			readMode = READ_DELETED;

        // The file is opened only after both required parameters pass, so a missing parameter
        // leaves db null.
        db = new DBFile( filePath );
    }

    public void terminate() 
    {
        // The null check lets terminate run after a failed initialize; close errors are logged,
        // not rethrown.
        if ( db != null )
            try { db.close(); }
            catch( Exception e )
            { logmsg( "Error while closing BTree file " + filePath + 
            		  ": " + e ); }
    }
 
    /**
     * Nothing checks the value here; a value other than the three constants makes getNextEntry
     * throw once it reaches an Entry.
     */
    public void setSelectionMode( int readMode )
    {
    	this.readMode = readMode;
    }

    public void selectEntries()
    throws Exception {
        // Each call takes a fresh key enumeration, so calling it again restarts iteration from the
        // first key.
        keys = db.getKeys();
		
		// The property must hold an Integer for this cast to succeed.
		curseq = (Integer)db.getProperty("deltaSequence");
		if (curseq != null && getName() != null)
		{
			logmsg("Current delta sequence = " + curseq);
		}
    }

    public Object getDBProperty( Object propName )
    throws Exception 
    {
        return db.getProperty( propName );
    }

    public void setDBProperty( Object propName, Object propValue )
    throws Exception 
    {
        db.setProperty( propName, propValue );
    }

    public Entry getNextEntry()
    throws Exception 
    {
        // Returns null until selectEntries has run.
        if ( keys == null )
            return null;

        // Records rejected by the mode filter are skipped rather than returned, so null here only
        // ever means the keys are exhausted.
        while ( true )
        {
	        if ( keys.hasMoreElements() == false )
	            return null;
			
	        Object key = keys.nextElement();
	        Object o = db.search( key );
	
	        if ( o instanceof Entry )
	        {
	            if (readMode == READ_ALL)
	            	return (Entry)o;
	            
				// This check follows the READ_ALL return, so full reads work on files that never
				// stored a delta sequence.
				if (curseq == null)
					throw new 
						Exception("This BTree file has not been used in delta mode before");
				
				if (readMode == READ_EXISTING)
				{
					Integer objseq = (Integer)((Entry)o).getProperty("sequence");
					// With curseq 5, an entry whose sequence is 5 or more is returned here; one
					// whose sequence is 4 goes to READ_DELETED instead, and an entry with no
					// sequence is skipped in both modes.
					if (objseq != null && objseq.compareTo(curseq) >= 0)
						return (Entry)o;
				}
				else if (readMode == READ_DELETED)
				{
					Integer objseq = (Integer)((Entry)o).getProperty("sequence");
					if (objseq != null && objseq.compareTo(curseq) < 0)
						return (Entry)o;
				}
				else
					throw new 
	                Exception( "Expected Entry object got: " + o.getClass().getName());
	        }
	        else
				throw new 
                Exception( "Expected Entry object got: " + o.getClass().getName());
		}
    }

    public void putEntry( Entry e )
    throws Exception 
    {
        // The key always comes from the entry's own keyAttribute value, read as a string.
        String key = e.getString( keyAttribute );

        if ( key == null )
            throw new Exception( "Key attribute " + keyAttribute +
                " has a NULL value" );

        db.insert( key, e );
    }

    public void modEntry( Entry e, rscSearchCriteria sc )
    throws Exception 
    {
        // Only the first criterion counts, its name compared case-insensitively, and its value is
        // used directly as the key.
        if ( sc.getFirstCriteriaName().equalsIgnoreCase( keyAttribute ) == false )
            throw new Exception( "Search key mismatch: "
            + "supplied = " + sc.getFirstCriteriaName()
            + ", internal = " + keyAttribute );

        db.replace( sc.getFirstCriteriaValue(), e );
    }

    public Entry findEntry( rscSearchCriteria sc )
    throws Exception 
    {
        if ( sc.getFirstCriteriaName().equalsIgnoreCase( keyAttribute ) == false )
            throw new Exception( "Search key mismatch: "
            + "supplied = " + sc.getFirstCriteriaName()
            + ", internal = " + keyAttribute );

        String key = sc.getFirstCriteriaValue();
        Object o = db.search( key );

        // A null search result means no record has this key.
        if ( o == null )
            return null;

        if ( o instanceof Entry )
            return (Entry)o;

        throw new Exception( "Expected Entry got " + o.getClass().getName()
        + " for search " + keyAttribute + "=" + key );
    }

    public void deleteEntry( Entry e, rscSearchCriteria sc )
    throws Exception 
    {
        if ( sc.getFirstCriteriaName().equalsIgnoreCase( keyAttribute ) == false )
            throw new Exception( "Search key mismatch: "
            + "supplied = " + sc.getFirstCriteriaName()
            + ", internal = " + keyAttribute );

        db.delete( sc.getFirstCriteriaValue() );
    }

    public Object getProperty( Object propName )
    {
        // Any exception, including the NullPointerException when db was never opened, is turned
        // into a null result.
        try { return db.getProperty( propName ); }
        catch( Exception ignore ) { return null; }
    }

    public void setProperty( Object propName, Object propValue )
    {
        // Failures are silently dropped, so callers get no sign that the property was not stored.
        try { db.setProperty( propName, propValue ); }
        catch( Exception ignore ) { }
    }

    public DBFile getDatabase()
    {
        return db;
    }

	public String getVersion() {
		return "$Revision: 1.6 $" + "\n" +
				"$Date: 2002/06/13 10:34:44 $" ;
   }

}
