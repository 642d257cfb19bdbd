package com.braderex.common.performance.clientmodel;

import com.braderex.common.performance.PerformanceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.Timer;

/**
 * A debugging aid: while an instance exists, every registered switch gets a made-up sample of
 * PORT_COUNT ports in the PerformanceModel every five seconds.
 */
public class PerformanceDataGenerator
{
	public static final int PORT_COUNT = 16;

	private static final int _MAX_BANDWIDTH = 100000;

	private static PerformanceDataGenerator _instance = null;

	private ArrayList _switchKeys = new ArrayList();
	private Random _random = new Random();
	private Timer _timer;

	private PerformanceDataGenerator()
	{
		_timer = new Timer(5000, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_generate();
			}
		});
	}

	/**
	 * Starts the generator, unless one runs already.
	 */
	public static synchronized void createInstance()
	{
		if (_instance == null)
		{
			_instance = new PerformanceDataGenerator();
			_instance._timer.start();
		}
	}

	/**
	 * Stops the generator and removes the samples it made.
	 */
	public static synchronized void deleteInstance()
	{
		if (_instance != null)
		{
			_instance._timer.stop();
			Object[] keys = _instance._switchKeys.toArray();
			_instance = null;
			for (int i = 0; i < keys.length; i++)
				PerformanceModel.getInstance().remove(keys[i]);
		}
	}

	/**
	 * @return the running generator, or null.
	 */
	public static synchronized PerformanceDataGenerator getInstanceEvenIfNull()
	{
		return _instance;
	}

	/**
	 * Makes a first sample for the switch at once and more on every tick.
	 */
	public void registerSwitch(Object key)
	{
		synchronized (_switchKeys)
		{
			if (_switchKeys.contains(key))
				return;
			_switchKeys.add(key);
		}
		PerformanceModel.getInstance().addPerformanceData(key, _sample());
	}

	private void _generate()
	{
		Object[] keys;
		synchronized (_switchKeys)
		{
			keys = _switchKeys.toArray();
		}
		for (int i = 0; i < keys.length; i++)
			PerformanceModel.getInstance().addPerformanceData(keys[i], _sample());
	}

	private PerformanceData _sample()
	{
		int[] max = new int[PORT_COUNT];
		int[] tx = new int[PORT_COUNT];
		int[] rx = new int[PORT_COUNT];
		int[] los = new int[PORT_COUNT];
		int[] oos = new int[PORT_COUNT];
		int[] crc = new int[PORT_COUNT];
		for (int i = 0; i < PORT_COUNT; i++)
		{
			max[i] = _MAX_BANDWIDTH;
			tx[i] = _random.nextInt(_MAX_BANDWIDTH + 1);
			rx[i] = _random.nextInt(_MAX_BANDWIDTH + 1);
			los[i] = _random.nextInt(3);
			oos[i] = _random.nextInt(3);
			crc[i] = _random.nextInt(5);
		}
		return new PerformanceData(System.currentTimeMillis(), max, tx, rx, los, oos, crc);
	}
}
