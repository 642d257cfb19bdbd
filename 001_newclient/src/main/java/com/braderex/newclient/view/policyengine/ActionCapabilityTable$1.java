/*
 * Declares an empty package-private class that has no members.
 */
package com.braderex.newclient.view.policyengine;

class ActionCapabilityTable$1
{
}
