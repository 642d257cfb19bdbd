/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.braderex.newclient.session;

class ServerIDManager$1
{
}
