package com.renrorel;

import java.util.ArrayList;
import java.util.List;

/**
* <p>
* Search criteria, each an attribute name and a value, kept in the order added.
*/

public class rscSearchCriteria
{
    /**
     * These two lists grow together, and the same index pairs a name with its value.
     */
    private List<String> names = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();

    public void addCriteria( String name, String value )
    {
        names.add( name );
        values.add( value );
    }

    /**
     * Only the first criterion is ever read. With no criteria added, this throws
     * IndexOutOfBoundsException.
     */
    public String getFirstCriteriaName()
    {
        return names.get( 0 );
    }

    public String getFirstCriteriaValue()
    {
        return values.get( 0 );
    }
}
