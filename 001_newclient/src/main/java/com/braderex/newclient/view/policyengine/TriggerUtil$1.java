/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.braderex.newclient.view.policyengine;

class TriggerUtil$1
{
}
