/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.braderex.newclient.option.performance.controller;

class PersistedPerformanceController$1
{
}
