package com.braderex.common.util;

/**
 * Marks an object that stands for an operation the user asked for.
 */
public interface ICommand
{
}
