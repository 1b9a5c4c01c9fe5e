/*
 * Drives the BTree connector in the order a host uses it: set name and parameters, initialize,
 * then read, write or search, and finally terminate. Each test opens connectors through open over
 * people.db in a fresh temporary folder, so tests share no file, but a reopen within one test sees
 * what terminate stored. The helpers build entries keyed on cn, build single-criterion searches,
 * and read names by calling selectEntries and then getNextEntry until it returns null.
 */
package com.renrorel.connector;

import static org.junit.Assert.*;

import com.renrorel.entry.Entry;
import com.renrorel.rscSearchCriteria;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;

/**
* <p>
* Runs each job of the BTree connector as a host calls it.
*/

public class BTreeTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private BTree open( String mode )
    throws Exception
    {
        BTree bt = new BTree();
        bt.setName( "test" );
        bt.setParam( "filePath", tmp.getRoot() + "/people.db" );
        bt.setParam( "keyAttribute", "cn" );
        // A null mode stores null, which getParam reports the same as an unset parameter; the
        // tests also pass modes in mixed case, such as Existing and DELETED.
        bt.setParam( "selectionMode", mode );
        bt.initialize( null );
        return bt;
    }

    private static Entry entry( String cn, Integer sequence )
    {
        Entry e = new Entry();
        e.setAttribute( "cn", cn );
        e.setProperty( "sequence", sequence );
        return e;
    }

    private static rscSearchCriteria key( String name, String value )
    {
        rscSearchCriteria sc = new rscSearchCriteria();
        sc.addCriteria( name, value );
        return sc;
    }

    private static List<String> readAll( BTree bt )
    throws Exception
    {
        List<String> names = new ArrayList<String>();
        bt.selectEntries();
        for ( Entry e = bt.getNextEntry(); e != null; e = bt.getNextEntry() )
            names.add( e.getString( "cn" ) );
        return names;
    }

    private static void assertFails( String message, ThrowingRunnable job )
    {
        // Only a fragment of the message is checked, and the full message is shown if the check
        // fails.
        String got = assertThrows( Exception.class, job ).getMessage();
        assertTrue( got, got.contains( message ) );
    }

    @Test
    public void initializeRequiresFilePathAndKeyAttribute()
    throws Exception
    {
        BTree bt = open( null );
        // filePath is still set here, so the first failure can only be about keyAttribute; the
        // second clears both.
        bt.setParam( "keyAttribute", null );
        assertFails( "'keyAttribute'", () -> bt.initialize( null ) );
        bt.setParam( "filePath", null );
        assertFails( "'filePath'", () -> bt.initialize( null ) );
    }

    @Test
    public void putEntryThenReadAllInKeyOrder()
    throws Exception
    {
        BTree bt = open( null );
        bt.putEntry( entry( "carol", null ) );
        bt.putEntry( entry( "alice", null ) );
        bt.putEntry( entry( "bob", null ) );
        assertEquals( List.of( "alice", "bob", "carol" ), readAll( bt ) );

        // An entry with no cn value is expected to fail with a message containing NULL.
        assertFails( "NULL", () -> bt.putEntry( new Entry() ) );
    }

    @Test
    public void deltaModesFilterOnSequence()
    throws Exception
    {
        BTree bt = open( "Existing" );
        bt.putEntry( entry( "four", 4 ) );
        bt.putEntry( entry( "five", 5 ) );
        bt.putEntry( entry( "seven", 7 ) );
        bt.putEntry( entry( "none", null ) );
        // A delta mode fails until deltaSequence is set. With it set to 5, Existing yields five
        // and seven (sequence 5 or higher) and READ_DELETED yields four; none, which has no
        // sequence, shows up only in the all count of 4.
        assertFails( "delta mode", () -> readAll( bt ) );

        bt.setDBProperty( "deltaSequence", 5 );
        assertEquals( List.of( "five", "seven" ), readAll( bt ) );
        bt.setSelectionMode( BTree.READ_DELETED );
        assertEquals( List.of( "four" ), readAll( bt ) );
        bt.terminate();
        // The reopened connector reads the deltaSequence of 5 that terminate stored.
        assertEquals( List.of( "four" ), readAll( open( "DELETED" ) ) );
        assertEquals( 4, readAll( open( "all" ) ).size() );
    }

    @Test
    public void findModifyAndDeleteByKey()
    throws Exception
    {
        BTree bt = open( null );
        bt.putEntry( entry( "bob", 1 ) );
        // The criterion name CN is accepted for the key attribute cn, while mail below is expected
        // to fail with mismatch.
        bt.modEntry( entry( "bob", 2 ), key( "CN", "bob" ) );
        assertEquals( 2, bt.findEntry( key( "cn", "bob" ) ).getProperty( "sequence" ) );
        // No entry is passed, so the key to delete comes only from the criteria.
        bt.deleteEntry( null, key( "cn", "bob" ) );
        assertNull( bt.findEntry( key( "cn", "bob" ) ) );

        assertFails( "mismatch", () -> bt.findEntry( key( "mail", "bob" ) ) );
        assertFails( "mismatch", () -> bt.modEntry( entry( "bob", 3 ), key( "mail", "bob" ) ) );
        assertFails( "mismatch", () -> bt.deleteEntry( null, key( "mail", "bob" ) ) );
    }

    @Test
    public void entriesAndPropertiesSurviveTerminate()
    throws Exception
    {
        BTree bt = open( null );
        bt.putEntry( entry( "alice", 1 ) );
        bt.setProperty( "deltaSequence", 3 );
        bt.setDBProperty( "owner", "host" );
        bt.terminate();

        bt = open( null );
        assertEquals( 3, bt.getProperty( "deltaSequence" ) );
        assertEquals( "host", bt.getDBProperty( "owner" ) );
        assertNotNull( bt.findEntry( key( "cn", "alice" ) ) );
    }
}
