package com.braderex.transmogrifier;

/**
 * Marks a migration that carries persisted items (TransmogrifierSuper.items) to a new version.
 */
public interface IPersistenceTransmogrifier
{
}
