package com.braderex.newclient.view.launcher;

import com.braderex.common.CommonResourceManager;
import com.braderex.common.debug.Debug;
import com.braderex.common.debug.DebugTag;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.util.IResourceManager;
import com.braderex.common.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One launcher tool as a table row: a name, candidate paths, a working directory, and the path
 * chosen from them. The chosen path and working directory are fixed in the constructor.
 */
public class ToolPath
  implements IListTableRow
{
  /**
   * Longest wait, in milliseconds, for the background drive search: 120000 ms is two minutes.
   * After that, lookups go on with no drives.
   */
  private static final long TIMEOUT = 120000L;
  private static final DebugTag _TAG = DebugTag.createDebugTag("launcher", null);
  private String _toolName;
  private String[] _paths = null;
  private String _validPath = null;
  private String _workingDir = null;

  private static final String _KEY_PREFIX = "toolPath.";
  private static final String _TEXT_POSTFIX = ".text";

  private static final String TOOLNAME_KEY = "toolPath.toolNameText.text";
  private static final String PATH_KEY = "toolPath.pathText.text";
  private static final String STARTIN_KEY = "toolPath.startInText.text";

  private static IResourceManager rm = CommonResourceManager.getInstance();
  /**
   * Headers are read once, when the class loads. Their order must match the indexes 0 to 2 in
   * getColumnValue.
   */
  static final String[] COL_NAMES = {
    rm.getString(TOOLNAME_KEY),
    rm.getString(PATH_KEY),
    rm.getString(STARTIN_KEY)
  };
  private static char[] _validDrives = null;
  /**
   * Only the background search thread sets this, and only after _validDrives holds the full list.
   * Readers check it before using the array.
   */
  private static volatile boolean _validDriveSearchPerformed = false;

  static {
    // Start by determining valid drives, but it can take awhile so do it in the background
    Thread t = new Thread(new Runnable() {
        public void run() {
          ToolPath._determineValidDrives();
          // Set after the array is assigned, so a reader that sees true does not get a null drive
          // list.
          ToolPath._validDriveSearchPerformed = true;
        }
      }, "Background drive search");
    t.start();
  }

  /**
   * Tests the roots C: to Z: with File.exists and keeps the letters found, in order. If none
   * exist, the array is empty.
   */
  private static void _determineValidDrives() {
    List validDriveChars = new ArrayList();

    Debug.println(Debug.INFORMATIONAL, _TAG,
                  ">>> ToolPath: determining valid drives");


    // Looking for valid drives C through Z; drives A and B are not checked.
    for ( char i='C'; i<='Z'; i++ ) {
      Debug.print(Debug.INFORMATIONAL, _TAG,
                  ">>> ToolPath: checking for drive " + i + "... ");
      // For 'D' this is the root "D:\".
      File f = new File( "" + i + ":\\" );
      if (f.exists()) {
        validDriveChars.add(new Character(i));
        Debug.println(Debug.INFORMATIONAL, _TAG, " exists");
      }
      else {
        Debug.println(Debug.INFORMATIONAL, _TAG, " does not exist");
      }
    }

    int len = validDriveChars.size();
    _validDrives = new char[len];
    for (int i=0; i<len; i++) {
      _validDrives[i] = ((Character)validDriveChars.get(i)).charValue();
    }

  }




  /**
   * Picks the valid path in this order: the first path if it is non-empty, else the first path
   * that exists, else the first path, else "". Null or empty inPaths gives no paths and "". A null
   * working dir becomes "".
   */
  public ToolPath(String inToolName, String[] inPaths, String inWorkingDir) {
    _toolName = inToolName;

    if ((inPaths != null) && (inPaths.length > 0)) {
      // The array is cloned, so later changes to the caller's array do not reach this row.
      _paths = (String[]) inPaths.clone();

      if ((_paths[0] != null) && (_paths[0].length() > 0)) {
        _validPath = _paths[0];
      }
      else {
        // look through the paths to see if we can find a valid one
        for (int i=0; i<_paths.length; i++) {
          if (_paths[i] == null) {
            continue;
          }
          File f = new File( _paths[i] );
          if (f.exists()) {
            _validPath = _paths[i];
            break;
          }
        }

        if (_validPath==null) {
          // still null, so no valid path was found.  default to the first path
          if (inPaths[0] != null) {
            _validPath = inPaths[0];
          }
          else {
            //default path to ""
            _validPath = "";
          }
        }
      }
    }
    else {
      _paths = new String[0];
      _validPath = "";
    }


    _workingDir = inWorkingDir;

    //default workingDir to ""
    if (_workingDir == null) {
      _workingDir = "";
    }

    // Runs only when the first path is missing or empty. It then tries the paths and the working
    // dir on the other drive letters. Drive lookups can block this constructor for up to TIMEOUT.
    if ( (_paths.length == 0) || (_paths[0] == null) || (_paths[0].length() <= 0) ) {
      // If there was no original valid path, look through the paths for a valid drive
      // attached to them.
      _validPath = _getValidPath();
      File f = new File(_validPath);
      if ( f.exists() ) {
        // Fills the empty first entry, so toString writes out the path that was found.
        _paths[0] = new String(_validPath);
      }
      // if the working dir was not valid, try to find a valid drive for it
      f = new File(_workingDir);
      if ( !f.exists() ) {
        String tryWorkingDir = _lookForValidDir(_workingDir);
        f = new File(tryWorkingDir);
        if ( f.exists() )
        {
          _workingDir = tryWorkingDir;
        }
      }
      // if _workingDir is still invalid, set it to ""
      f = new File(_workingDir);
      if ( !f.exists() ) {
        // A working dir that exists on no drive is cleared.
        _workingDir = "";
      }

    }
  }




  public final String getToolName() {
    return _toolName;
  }


  /**
   * Returns a copy, so callers cannot change this row's paths.
   */
  public final String[] getPaths() {
    return (String[])_paths.clone();
  }


  private final String _getWorkingDir() {

    // If the current working directory does not exist, then search for a valid one
    String newWorkingDir = _workingDir;
    File f = new File(newWorkingDir);
    if ( !f.exists() ) {
      newWorkingDir = _lookForValidDir(newWorkingDir);
    }

    return newWorkingDir;
  }

  /**
   * Polls once a second until the background search is done or TIMEOUT runs out. On timeout it
   * returns an empty array, so drive lookups find nothing.
   */
  private char[] _getValidDrives() {
    if (_validDriveSearchPerformed) {
      return _validDrives;
    }

    long starttime = System.currentTimeMillis();
    while (!_validDriveSearchPerformed && System.currentTimeMillis() < starttime + TIMEOUT) {
      // we're waiting for the background thread doing the drive search to finish
      try {
        Debug.println(
          Debug.INFORMATIONAL, _TAG,
          "Thread \"" + Thread.currentThread().getName()
          + "\" is waiting on the drive search"
        );
        Thread.currentThread().sleep(1000);
      }
      catch(Exception ex) {
        Debug.printStackTrace(
          Debug.CRITICAL, _TAG,
          "Thread " + Thread.currentThread().getName()
          + " had trouble sleeping",
          ex
        );
      }
    }

    if (!_validDriveSearchPerformed) {
      Debug.printStackTrace(Debug.CRITICAL, _TAG,
        "Trying to continue with no valid drive letters"
      );
      return new char[0];
    }

    return _validDrives;
  }

  // Upon finding a valid drive to a directory, a copy of inDir with the valid drive attached
  // is returned.
  private String _lookForValidDir(String inDir) {
    String outDir = inDir;
    if ((inDir != null) && (inDir.length() > 0)) {
      // look through the working directory to see if we can find a valid one
      // Looking for a path with a valid drive (files on a floppy disk A and B will
      // not work with this algorithm)

      int len = _getValidDrives().length;
      for (int i=0; i<len; i++) {
        // Replaces only the first character, so inDir must start with a drive letter. For example,
        // "D:\tools" is tried as "C:\tools", "E:\tools" and so on. If none exists, the last
        // variant tried is returned, or inDir when there are no drives.
        outDir = _getValidDrives()[i] + outDir.substring(1);
        File f = new File(outDir);
        if (f.exists()) {
          return outDir;
        }
      }
    }
    return outDir;
  }

  // Upon finding a valid drive to a path, a copy of inPath with the valid drive attached
  // is returned.
  private String _lookForValidDrive(String inPath) {
    String outPath = inPath;
    if ((inPath != null) && (inPath.length() > 0)) {
      int len = _getValidDrives().length;
      for (int i=0; i<len; i++) {
        // Swaps the leading drive letter in the same way as _lookForValidDir, and returns the
        // first variant that exists.
        outPath = _getValidDrives()[i] + outPath.substring(1);
        File f = new File( outPath );
        if (f.exists()) {
          return outPath;
        }
      }
    }
    return outPath;
  }


  public final String getValidPath() {
    return _validPath;
  }


  public final String getWorkingDir() {
    return _workingDir;
  }


  /**
   * If _validPath does not exist, it is tried on every drive first. Then each listed path is tried
   * on every drive, and the first one that exists becomes _validPath. Otherwise _validPath is left
   * as it is.
   */
  private final String _getValidPath() {
    String tryPath;

    // If the current path does not exist, then search for a valid one
    if ( !(new File(_validPath).exists()) ) {
      // First check if the current valid path is valid under another drive location
      tryPath = _lookForValidDrive(_validPath);

      boolean pathIsValid = false;
      if (tryPath != null && tryPath.length()>0) {
        File f = new File( tryPath );
        pathIsValid = f.exists();
      }

      // If the current path is still not valid then search the other versions of that path
      // under each of the valid drives.  Do this for every path in the list of paths and assign
      // _validPath to it.  Otherwise, if the valid path we first checked was valid, use it.
      if (pathIsValid != true) {
        // look through the paths to see if we can find a valid one.
        // Each path has to be looked at, until we find one.
        for (int i=0; i<_paths.length; i++) {
          String secondTryPath = _lookForValidDrive(_paths[i]);
          if ((secondTryPath != null) && (secondTryPath.length() > 0)) {
            File f = new File( secondTryPath );
            if (f.exists() ) {
              _validPath = secondTryPath;
              break;
            }
          }
        }
      }
      else if (pathIsValid) {
        _validPath = tryPath;
      }
    }

    return _validPath;
  }

  // Builds a string with a "key = value" line for each variable in the ToolPath.

  public String toString(int inIndex){
    StringBuffer strBuffer = new StringBuffer();
    // With index 2 the keys are "toolPath.2.toolName", "toolPath.2.path.0" and
    // "toolPath.2.workingDir". Null or empty paths are skipped but keep their index, so path
    // numbers can have gaps. The last line has no trailing newline.
    String prefix = _KEY_PREFIX + inIndex + ".";

    strBuffer.append(
      prefix + "toolName" + " = " +
      _toolName + "\n");

    for (int i=0; i<_paths.length; i++) {
      if ((_paths[i] != null) && (_paths[i].length()>0)) {
        strBuffer.append(
          prefix + "path" + "." + i + " = " +
          StringUtil.filterBackSlashes(_paths[i], false) + "\n");
      }
    }

    strBuffer.append(
      prefix + "workingDir" + " = " +
      StringUtil.filterBackSlashes(_workingDir, false));

    return strBuffer.toString();
  }



  // For the IListTableRow interface
  public static String[] getColumnNames()
  {
    return (String[])COL_NAMES.clone();
  }

  /**
   * The indexes follow COL_NAMES; any other index gives null.
   */
  public Object getColumnValue(int inColumnIndex)
  {
    switch (inColumnIndex) {
      case 0: return _toolName;
      case 1: return _validPath;
      case 2: return _workingDir;
      default: return null;
    }
  }

  // Replaces the values of this ToolPath with those of newToolPath.
  public void replaceToolPathValues (ToolPath newToolPath)
  {
    _toolName = newToolPath._toolName;
    _paths = newToolPath._paths;
    _validPath = newToolPath._validPath;
    _workingDir = newToolPath._workingDir;
  }

  /**
   * Compares the name, valid path and working dir only; the path lists are not compared. aToolPath
   * must not be null.
   */
  public boolean equals(ToolPath aToolPath)
  {
    if( !aToolPath.getToolName().equals(getToolName()) )  return false;
    if( !aToolPath._validPath.equals(_validPath) )        return false;
    if( !aToolPath._workingDir.equals(_workingDir) )      return false;
    return true;
  }

}
