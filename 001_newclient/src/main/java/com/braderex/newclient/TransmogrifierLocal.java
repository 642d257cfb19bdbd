package com.braderex.newclient;

import com.braderex.common.event.EventFilter;
import com.braderex.common.util.TransmogrifierSuper;
import com.braderex.newclient.view.discovery.DiscoveryDialog;
import com.braderex.transmogrifier.IDirectoryTransmogrifier;
import com.braderex.transmogrifier.IPersistenceTransmogrifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Migration of the client local files.
 */

public class TransmogrifierLocal
    extends TransmogrifierSuper
    implements IPersistenceTransmogrifier,
                IDirectoryTransmogrifier,
                BradeRexClientConstants
{
    //////////
    /////////    Instance fields and methods.
    ////////////

    private Item[] _copyableItems =
        new Item[]
        {
            new Item( LAUNCHER_PROPERTIES_FILE, File.class, deleteFiles )
        };


    /**
     * Each entry pairs a stored name with the class expected for it. Two names come from
     * BradeRexClientConstants and the rest are literals. SERVERID_PROPERTY maps to an
     * ArrayList, while LAST_SERVER_PROPERTY maps to a String.
     */
    private Item[] _persistenceItems =
        new Item[]
        {
            new Item( "ClearAll",
                      DiscoveryDialog._ClearAllState.class, false ),
            new Item( "BradeRex",
                      Properties.class, false ),
            new Item( "EventLog",
                      EventFilter.class, false ),
            new Item( "logbx",
                      Boolean.class, false ),
            new Item( LAST_SERVER_PROPERTY,
                      String.class, false ),
            new Item( SERVERID_PROPERTY,
                      ArrayList.class, false ),
            new Item( "ClientOOB",
                      Boolean.class, false )} ;

    /**
     *  Initializes superclass fields.
     */
    public TransmogrifierLocal()
    {
        super();
        toStringClue = ": Client local migration";
        // Instance field initializers run right after super() returns. By this point both arrays
        // are non-null, but the superclass constructor itself never sees them.
        items = _persistenceItems;
        copyItems = _copyableItems;
    }
} /* end class  */
