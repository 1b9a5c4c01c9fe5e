package com.renrorel.connector;

import java.util.HashMap;
import java.util.Map;

/**
* <p>
* Abstract base of connectors. The host sets the connector's name and
* parameters before it calls initialize.
*/

public abstract class rscConnector
{
    private String name;
    /**
     * A parameter set to null reads back the same as one that was never set. The test uses this to
     * clear a parameter.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public String getName()
    {
        return name;
    }

    public void setName( String name )
    {
        this.name = name;
    }

    /** Returns the parameter's value, or null when it is not set. */
    public String getParam( String paramName )
    {
        return params.get( paramName );
    }

    public void setParam( String paramName, String value )
    {
        params.put( paramName, value );
    }

    /**
     * Messages are prefixed with the connector name. If no name was set, the prefix is "null".
     */
    public void logmsg( String msg )
    {
        System.out.println( getName() + ": " + msg );
    }
}
