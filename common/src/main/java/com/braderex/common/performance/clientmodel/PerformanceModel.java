package com.braderex.common.performance.clientmodel;

import com.braderex.common.coremodel.AVCEvent;
import com.braderex.common.coremodel.IAVCListener;
import com.braderex.common.performance.PerformanceData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The client's last hour of performance samples, one circular buffer per device key. A buffer
 * grows to CAPACITY samples and then the oldest sample is overwritten. Listeners hear of each new
 * switch sample (PerformanceData) through an ActionEvent whose source is the device key. The
 * samples come from the server as changes of the devices' ATTR_PERFORMANCE attribute, which the
 * model hears of as an AVC listener of the session's core model.
 */
public class PerformanceModel implements IAVCListener
{
	/**
	 * An hour of samples taken every five seconds.
	 */
	public static final int CAPACITY = 720;

	private static PerformanceModel _instance = null;

	private Map _buffers = new HashMap();
	private Map _positions = new HashMap();
	private ArrayList _listeners = new ArrayList();

	private PerformanceModel()
	{
	}

	public static synchronized PerformanceModel getInstance()
	{
		if (_instance == null)
			_instance = new PerformanceModel();
		return _instance;
	}

	/**
	 * @return true while the fake data generator runs.
	 */
	public boolean isFakeDataMode()
	{
		return PerformanceDataGenerator.getInstanceEvenIfNull() != null;
	}

	/**
	 * @return the device's samples (PerformanceData or InBandPerformanceData), or null when it has
	 * none.
	 */
	public synchronized ArrayList getHourlyPerformanceCircularBuffer(Object key)
	{
		return (ArrayList) _buffers.get(key);
	}

	/**
	 * @return the index of the device's newest sample, or -1 when it has none.
	 */
	public synchronized int getCurrentPositionInCircularBuffer(Object key)
	{
		Integer position = (Integer) _positions.get(key);
		return (position != null) ? position.intValue() : -1;
	}

	/**
	 * Stores the device's newest sample and, for a switch sample, tells the listeners.
	 */
	public void addPerformanceData(Object key, Object sample)
	{
		synchronized (this)
		{
			ArrayList buffer = (ArrayList) _buffers.get(key);
			if (buffer == null)
			{
				buffer = new ArrayList();
				_buffers.put(key, buffer);
			}
			int position = (getCurrentPositionInCircularBuffer(key) + 1) % CAPACITY;
			if (position < buffer.size())
				buffer.set(position, sample);
			else
				buffer.add(sample);
			_positions.put(key, Integer.valueOf(position));
		}
		if (!(sample instanceof PerformanceData))
			return;
		ActionListener[] listeners;
		synchronized (_listeners)
		{
			listeners = (ActionListener[]) _listeners.toArray(new ActionListener[_listeners.size()]);
		}
		ActionEvent event = new ActionEvent(key, ActionEvent.ACTION_PERFORMED, "performance");
		for (int i = 0; i < listeners.length; i++)
			listeners[i].actionPerformed(event);
	}

	/**
	 * Stores the sample the server set as a device's ATTR_PERFORMANCE.
	 */
	public void attributeValueChanged(AVCEvent event)
	{
		if (event.getNewValue() != null)
			addPerformanceData(event.getKey(), event.getNewValue());
	}

	public void addSwitchPerformanceListener(ActionListener listener)
	{
		synchronized (_listeners)
		{
			_listeners.add(listener);
		}
	}

	public void removeSwitchPerformanceListener(ActionListener listener)
	{
		synchronized (_listeners)
		{
			_listeners.remove(listener);
		}
	}

	/**
	 * Forgets all samples.
	 */
	public synchronized void cleanUp()
	{
		_buffers.clear();
		_positions.clear();
	}

	synchronized void remove(Object key)
	{
		_buffers.remove(key);
		_positions.remove(key);
	}
}
