package com.braderex.newclient.view.discovery;

import com.braderex.plugsnpeers.plugs.HBA_Connection;

final class HBAUtil {

    /**
     * Static helper method for setting up a row that represents an HBA details in the user added
     * HBA interface.
     *
     * @param inDisDiag - the discovery dialog the row belongs to.
     * @param hbaBuffer - the original buffer from which we are getting the information.
     * @return an interface TableRow.
     */
    public static HBARow getHBARow(DiscoveryDialog inDisDiag, HBA_Connection hbaBuffer) {
    	// Both vendor and mfr are filled from getManufacturer().
    	return new HBARow(inDisDiag, 
    			hbaBuffer,
    			hbaBuffer.isActive(),
    			hbaBuffer.getNumber(),
    			hbaBuffer.getManufacturer(),
    			hbaBuffer.getNodeWWN(),
    			hbaBuffer.getPortWWN(),
    			hbaBuffer.getHbaName(),
    			hbaBuffer.getDriverVersion(),
    			hbaBuffer.getManufacturer());
    }

    //*******************************************
    /**
     * Helper method to get the HBA_Connection a row was built from, updated with the
     * row's active state.
     * 
     * @param row - the row to convert.
     * 
     * @return the original buffer of the row.
     */
    public static HBA_Connection getHBABuffer(HBARow row) {

    	// Returns the very object the row was built from, not a copy, and writes the row's active
    	// flag into it.
    	HBA_Connection orig = row.getOriginalBuffer();
    	orig.setActive(row.isActive());
    	return orig;
    }
}
