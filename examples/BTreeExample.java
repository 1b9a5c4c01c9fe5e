import com.renrorel.connector.BTree;
import com.renrorel.entry.Entry;
import com.renrorel.rscSearchCriteria;
import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
* <p>
* Does the host's part for one delta run: every name read from standard input
* is added or kept with this run's sequence, then the entries that this run
* did not see are deleted. Usage: java -cp target/classes examples/BTreeExample.java FILE
*/

public class BTreeExample
{
    /**
     * Each name read from standard input is stamped with this run's sequence, so any stored entry
     * still carrying an older sequence was not seen this run and gets deleted.
     */
    public static void main( String[] args )
    throws Exception
    {
        BTree bt = new BTree();
        bt.setName( "example" );
        bt.setParam( "filePath", args[0] );
        bt.setParam( "keyAttribute", "cn" );
        bt.initialize( null );

        // The first run finds no stored sequence and starts at 1. Otherwise the run uses the next
        // number, so a stored 4 makes this run 5.
        Integer last = (Integer)bt.getProperty( "deltaSequence" );
        int sequence = last == null ? 1 : last + 1;
        bt.setProperty( "deltaSequence", sequence );

        BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
        for ( String name = in.readLine(); name != null; name = in.readLine() )
        {
            Entry e = new Entry();
            e.setAttribute( "cn", name );
            // This stamp is what keeps the entry out of the READ_DELETED selection below.
            e.setProperty( "sequence", sequence );
            rscSearchCriteria sc = new rscSearchCriteria();
            sc.addCriteria( "cn", name );

            // A name already stored is updated with modEntry instead of being added again with
            // putEntry.
            if ( bt.findEntry( sc ) != null )
            {
                bt.modEntry( e, sc );
                System.out.println( "kept " + name );
            }
            else
            {
                bt.putEntry( e );
                System.out.println( "added " + name );
            }
        }

        // Only entries left at an earlier sequence are selected, for example 4 when this run is 5.
        bt.setSelectionMode( BTree.READ_DELETED );
        bt.selectEntries();
        for ( Entry e = bt.getNextEntry(); e != null; e = bt.getNextEntry() )
        {
            String name = e.getString( "cn" );
            rscSearchCriteria sc = new rscSearchCriteria();
            sc.addCriteria( "cn", name );
            bt.deleteEntry( e, sc );
            System.out.println( "deleted " + name );
        }

        // terminate is what lets the next run read back the new sequence and the changes.
        bt.terminate();
    }
}
