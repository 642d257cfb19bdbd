package com.braderex.common.util;

/**
 * Marks a class that is a start point of an application (it has a main method).
 */
public interface ILaunchable
{
}
