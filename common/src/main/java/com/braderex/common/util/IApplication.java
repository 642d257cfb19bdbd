package com.braderex.common.util;

import java.util.Properties;

/**
 * An application run by ApplicationLoader: its start-up steps and its saved properties.
 */
public interface IApplication
{
	/**
	 * The properties of the application, kept between runs; changes are saved by
	 * saveApplicationProperties.
	 */
	Properties getApplicationProperties();

	void saveApplicationProperties();

	/** First start-up step. */
	void preExecuteOn(Properties properties);

	/** Main start-up step, given the command-line arguments. */
	void executeOn(Properties properties, String[] args) throws Exception;

	/** Last start-up step. */
	void postExecuteOn(Properties properties);
}
