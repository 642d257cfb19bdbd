package com.braderex.transmogrifier;

/**
 * Marks a migration that copies files of the installation folder (TransmogrifierSuper.copyItems)
 * to a new version.
 */
public interface IDirectoryTransmogrifier
{
}
