/*
 * Collects the string keys, file paths, default values and limits that the client shares, with no
 * methods. Settings keys fall into groups: window, divider, log, MRU and SAN keys that start with
 * "client.", keys with no prefix, and launch argument names. The path constants are joined with
 * SEP when the interface is initialized, so they use the running platform's separator. Apart from
 * the pid file, these paths are relative. SESSION_TAG is the only constant produced by a method
 * call, DebugTag.createDebugTag.
 */
package com.braderex.newclient;

import com.braderex.common.debug.DebugTag;

import java.io.File;

/**
 * Constants of the BradeRex client.
 */

public interface BradeRexClientConstants {

    //
    // ---- project constants
    //

    /**
     * Client version.
     */
    public static final String CLIENT_VERSION
            = "3.1";

    /**
     * A bare file name with no directory part, unlike the path constants further down that are
     * joined with SEP.
     */
    public static final String CLIENT_CONFIG_FILE_NAME
            = "BradeRex_Client.ini";

    //
    // ---- ini file properties
    //

    public static final String BRADEREX_PROPERTY_PREFIX
            = "braderex";

    /**
     * From here to SAN_PASSWORD the keys start with "client.", while the keys from
     * EVENT_FILTER_PROPERTY on have no prefix, so a lookup must use exactly the text given here.
     */
    public static final String SYSTEM_NAME_PROPERTY
            = "client.system_name";

    public static final String SYSTEM_HOST_PROPERTY
            = "client.system_host";

    public static final String SYSTEM_PORT_PROPERTY
            = "client.system_port";

    public static final String WIDTH_PROPERTY
            = "client.width";

    public static final String HEIGHT_PROPERTY
            = "client.height";

    public static final String X_LOCATION_PROPERTY
            = "client.X";

    public static final String Y_LOCATION_PROPERTY
            = "client.Y";

    /**
     * The map divider position.
     */
    public static final String MAP_DIVIDER_PROPERTY
            = "client.divider.map";

    /**
     * The minimap divider position.
     */
    public static final String MINIMAP_DIVIDER_PROPERTY
            = "client.divider.minimap";

    /**
     * The log entry time limit.
     */
    public static final String LOG_TIME_LIMIT_PROPERTY
            = "client.log.timelimit";

    /**
     * List of the most recently used SANs.
     */
    public static final String MRU_PROPERTY
            = "client.mru";

    /**
     * The current SAN project.
     */
    public static final String SAN_PROJECT_PROPERTY
            = "client.san.project";

    /**
     * The constant's name and its key text differ: the stored key is "client.network.checksum", so
     * code should use the constant and not either spelling.
     */
    public static final String SAN_PASSWORD
            = "client.network.checksum";

    public static final String EVENT_FILTER_PROPERTY
            = "eventFilter";

    public static final String TREESTATE_PROPERTY
            = "treestate";

    public static final String SESSION_ID_PROPERTY
            = "sessionid";

    /**
     * This key is lower case "serverid", while SERVERID_PROPERTY below is "serverID"; Java string
     * comparison is case-sensitive, so these are two different keys.
     */
    public static final String SERVER_ID_PROPERTY
            = "serverid";

    /**
     * This key adds ".last" to the "serverid" key; TransmogrifierLocal expects a String stored
     * under it.
     */
    public static final String LAST_SERVER_PROPERTY
            = "serverid.last";

    public static final String LAST_SAN_PROPERTY
            = "lastsan";

    public static final String LAST_IMPORT_PROPERTY
            = "lastimport";

    public static final String DEVICE_TIPS_PROPERTY
            = "devicetips";

    public static final String UTILIZATION_MODE_PROPERTY
            = "utilization";

    public static final String LOCATE_HISTORY_PROPERTY
            = "locateTool.history";

    public static final String USER_LICENSE_MESSAGE_NUMBER_PROPERTY
            = "user.license.message";

    public static final String USER_VIEWS_PROPERTY
            = "user.views";

    public static final String USER_DEFAULT_VIEW_NAME_PROPERTY
            = "user.defaultViewName";

    public static final String DEFAULT_SYSTEM_NAME
            = "BradeRex";

    public static final String DEFAULT_SYSTEM_HOST
            = "localhost";

    /**
     * The port is kept as a String, like the other two defaults, so code that needs a number must
     * parse it; "7000" parses to the int 7000.
     */
    public static final String DEFAULT_SYSTEM_PORT
            = "7000";

    /**
     * Default debug ini file.
     */
    public static final String CLIENT_DEBUG_INI_FILE
            = "client_debug.ini";

    /*
     * The BradeRex client pid file.
     */
    public static final String CLIENT_PID_FILE_NAME
            = "/var/sadm/san/log/SANavClient.pid";


    //
    // ---- file name and directory constants
    //

    public static final String SEP
            = File.separator;

    public static final String CLIENT
            = "Client";

    public static final String COMMON
            = "Common";

    /**
     * Where SEP is "/" this is "Client/Config/Properties", and where it is "\" it is
     * "Client\Config\Properties"; there is no leading separator, so the path is relative.
     */
    public static final String CONFIG_PROPERTIES_DIR
            = CLIENT + SEP + "Config" + SEP + "Properties";

    public static final String CONFIG_OTHER_DIR
            = CLIENT + SEP + "Config" + SEP + "Other";

    /**
     * PLANDATA_DIR is built on this value, so changing it moves the planning directory too.
     */
    public static final String SANDATA_DIR
            = CLIENT + SEP + "Data";

    /**
     * SAN planning directory below SANDATA directory.
     */
    public static final String PLANDATA_DIR
            = SANDATA_DIR + SEP + "Planning";

    public static final String REPORTS_DIR
            = CLIENT + SEP + "Reports";

    public static final String BRADEREX_HELPSET_NAME
            = "BradeRex_Online_Help.hs";

    /**
     * Where SEP is "/" this resolves to "Client/Config/Other/Launcher.properties";
     * TransmogrifierLocal lists it as its only copyable item.
     */
    public static final String LAUNCHER_PROPERTIES_FILE
            = CONFIG_OTHER_DIR + SEP + "Launcher.properties";

    /**
     * This file sits under the Properties directory, while every other configuration file in this
     * group sits under the Other directory.
     */
    public static final String TRAP_DICTIONARY_FILE
            = CONFIG_PROPERTIES_DIR + SEP + "TrapDictionary.txt";

    public static final String APPLICATION_PROPERTY_FILENAME
            = CONFIG_OTHER_DIR + SEP + "BradeRex.properties";

    public static final String PASSWORD_FILE
            = CONFIG_OTHER_DIR + SEP + ".zoning_header";

    /**
     * This is only "Data", the last segment of SANDATA_DIR without its "Client" parent, so it is
     * not the same path as SANDATA_DIR.
     */
    public static final String SAN_FILE_PATH
            = "Data";

    public static final String DEVICE_PROPERTY_FILENAME
            = CONFIG_OTHER_DIR + SEP + "Device.properties";

    public static final String MEMORY_TRACE_FILENAME
            = CLIENT + SEP + "memoryTraceClient.txt";

    public static final String LOCAL_SERVER_FILE
            = CONFIG_OTHER_DIR + SEP + "LocalServer.properties";


    /**
     * TransmogrifierLocal expects an ArrayList stored under this key.
     */
    public static final String SERVERID_PROPERTY   = "serverID";

    public static final String VIEW_NAME            = "MyView";

    //
    // ---- common messages details in client
    //

    /**
     * Prefix of the common message keys.
     */
    public static final String COMMON_PREFIX
            = "common.";

    /**
     * Postfix of the common message keys.
     */
    public static final String COMMON_POSTFIX
            = ".text";

    /**
     * Key of the validation warnings title.
     */
    public static final String COMMON_VALIDATION_TITLE_KEY
            = "common.validationTitle.text";

    /**
     * Server contact or login failure message.
     */
    public static final String COMMON_FAILED_SERVER_CONTACT_KEY
            = "common.failedServerContact.text";


    //
    // ---- product constants
    //

    /**
     * Two days, in milliseconds.
     */
    public static final long DEFAULT_LOG_TIME_LIMIT
            = 2*24*60*60*1000;

    /**
     * DEFAULT_LOG_TIME_LIMIT above, 2*24*60*60*1000, is worked out in int arithmetic as
     * 172,800,000 and then widened to long; the product stays inside the int range, so it does not
     * overflow.
     */
    public static final int DEFAULT_LOG_ENTRY_LIMIT
            = 2000;

    /**
     * Integer.MAX_VALUE is 2,147,483,647, the largest int, so no int value is greater than this
     * default.
     */
    public static final int JPEG_COMPRESSION_THRESHOLD
            = Integer.MAX_VALUE;

    //
    // ---- trouble shooting and debug tag
    //

    /**
     * Debug tag for session tracing.
     */
    public static final DebugTag SESSION_TAG = DebugTag.createDebugTag( "session", null );

    //
    // ---- arguments to the Client main call
    //

    public static final String HEARTBEAT_PERIOD_ARG
            = "braderex.heartbeat";

    /**
     * These argument names start with "braderex.", the same text as
     * BRADEREX_PROPERTY_PREFIX. ADMINISTRATIVE_SESSION_ARG does not.
     */
    public static final String LOG_TABLE_ENTRIES_ARG
            = "braderex.log.entries";

    /**
     * Launch delay.
     */
    public static final String LAUNCH_DELAY_ARG
            = "braderex.launch.delay";

    public static final String AUTODISCOVERY_POLLS_ARG
            = "braderex.autodiscovery.polling";

    /**
     * This name and JPEG_COMPRESSION_THRESHOLD_ARG share the longer prefix
     * "braderex.client.export.", and HELP_SHOWINVALID_ARG shares "braderex.client.".
     */
    public static final String CLIENT_RMI_EXPORT_ARG
            = "braderex.client.export.port";

    public static final String HELP_SHOWINVALID_ARG
            = "braderex.client.help.showinvalid";

    /**
     *  The administrative session argument to the BradeRex client.
     */
    public static final String ADMINISTRATIVE_SESSION_ARG
            = "admin";

    /**
     *  The JPEG export compression threshold argument to the BradeRex client.
     */
    public static final String JPEG_COMPRESSION_THRESHOLD_ARG
            = "braderex.client.export.compressThreshold";


    /**
     * Holds three rows of four strings each, read by row and column index. In every row the third
     * entry is an email address and the fourth is a phone number. Both leading entries of the
     * first row are empty strings.
     */
    public static final String[][] CONTACT_INFO = new String[][]
    {
        {
            "",
            "",
            "sales@vendor-one.example",
            "1-555-0100"
        },
        {
            "www.vendor-one.example/partner/xseries",
            "www.vendor-one.example/partner/xseries-reg",
            "partnercustomer@vendor-one.example",
            "1-555-0100"
        },
        {
            "www.vendor-two.example/about/contact.html",
            "https://keys.vendor-two.example/licensekeys",
            "sales@vendor-two.example",
            "1-555-0101"
        }
    };

    /**
     * These are two int limits, and the second (50) is larger than the first (30).
     */
    public static final int LICENSE_EXPIRATION_THRESHOLD1 = 30;
    public static final int LICENSE_EXPIRATION_THRESHOLD2 = 50;
}
