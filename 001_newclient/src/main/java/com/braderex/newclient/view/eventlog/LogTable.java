/*
 * A XulTable whose constructor only forwards the given id.
 */
package com.braderex.newclient.view.eventlog;

import com.braderex.newclient.framework.xul.widget.XulTable;

public class LogTable extends XulTable
{

public LogTable(String id)
{
    super(id);
}


} // LogTable
