package com.braderex.common.sanutil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Choice of switches and their persisted performance files (by file extension) for export and policies.
 * The server's performance map is a Map from switch GUID string to SwitchDevice.
 */
public class SwitchSelectorUtil {
	private SwitchSelectorUtil() {
	}

	/**
	 * A switch map of the devices in the server's performance map, keeping the selections of the
	 * same devices and files in the previous map. New devices and files start selected.
	 * @param performanceMap Map of GUID string to SwitchDevice (null gives an empty map)
	 */
	public static SwitchMap prepareSwitchMap(Object performanceMap, SwitchMap previous) {
		SwitchMap result = new SwitchMap();
		if (!(performanceMap instanceof Map))
			return result;
		for (Iterator it = ((Map) performanceMap).entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			SwitchDevice device = ((SwitchDevice) e.getValue()).copy();
			SwitchDevice old = previous == null ? null : (SwitchDevice) previous._devices.get(e.getKey());
			if (old != null) {
				device.setSelected(old.isSelected());
				for (Iterator f = device._files.values().iterator(); f.hasNext();) {
					PerformanceFile file = (PerformanceFile) f.next();
					PerformanceFile oldFile = (PerformanceFile) old._files.get(file._extension);
					if (oldFile != null)
						file.setSelected(oldFile.isSelected());
				}
			}
			result._devices.put(e.getKey(), device);
		}
		return result;
	}

	/** One persisted performance file of a switch. */
	public static class PerformanceFile implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;
		private final String _extension;
		private final long _size;
		private boolean _selected = true;

		public PerformanceFile(String extension, long size) {
			_extension = extension;
			_size = size;
		}

		public String getExtension() {
			return _extension;
		}

		public long size() {
			return _size;
		}

		public boolean isSelected() {
			return _selected;
		}

		public void setSelected(boolean selected) {
			_selected = selected;
		}
	}

	/** A switch and its performance files by extension. */
	public static class SwitchDevice implements Serializable {
		private static final long serialVersionUID = 1L;
		private final String _guid;
		private final String _name;
		private final String _label;
		private final IPAddress _ipAddress;
		private LinkedHashMap _files = new LinkedHashMap();
		private boolean _selected = true;

		public SwitchDevice(String guid, String name, String label, String ipAddress) {
			_guid = guid;
			_name = name;
			_label = label;
			_ipAddress = IPAddress.valueOf(ipAddress);
		}

		public void addPerformanceFile(PerformanceFile file) {
			_files.put(file.getExtension(), file);
		}

		public String getName() {
			return _name;
		}

		public String getLabel() {
			return _label != null ? _label : _name;
		}

		public IPAddress getIPAddress() {
			return _ipAddress;
		}

		/** Extension to PerformanceFile. */
		public Map getPerformanceFiles() {
			return _files;
		}

		public boolean isSelected() {
			return _selected;
		}

		public void setSelected(boolean selected) {
			_selected = selected;
		}

		/** Bytes in the selected files (0 if the switch is not selected). */
		public long size() {
			if (!_selected)
				return 0;
			long total = 0;
			for (Iterator it = _files.values().iterator(); it.hasNext();) {
				PerformanceFile f = (PerformanceFile) it.next();
				if (f.isSelected())
					total += f.size();
			}
			return total;
		}

		/** The extensions of the selected files. */
		public List getSelectedExtensions() {
			List result = new ArrayList();
			for (Iterator it = _files.values().iterator(); it.hasNext();) {
				PerformanceFile f = (PerformanceFile) it.next();
				if (f.isSelected())
					result.add(f.getExtension());
			}
			return result;
		}

		SwitchDevice copy() {
			SwitchDevice c = new SwitchDevice(_guid, _name, _label, _ipAddress == null ? null : _ipAddress.toString());
			c._selected = _selected;
			for (Iterator it = _files.values().iterator(); it.hasNext();) {
				PerformanceFile f = (PerformanceFile) it.next();
				PerformanceFile fc = new PerformanceFile(f._extension, f._size);
				fc._selected = f._selected;
				c._files.put(fc._extension, fc);
			}
			return c;
		}
	}

	/** The switches to choose from, by GUID string. */
	public static class SwitchMap implements Serializable, Cloneable {
		private static final long serialVersionUID = 1L;
		private LinkedHashMap _devices = new LinkedHashMap();

		public SwitchMap() {
		}

		/** GUID string to SwitchDevice. */
		public Map getMap() {
			return _devices;
		}

		public Collection values() {
			return _devices.values();
		}

		/** Bytes in the selected files of the selected switches. */
		public long size() {
			long total = 0;
			for (Iterator it = _devices.values().iterator(); it.hasNext();)
				total += ((SwitchDevice) it.next()).size();
			return total;
		}

		/** For the server: each selected switch's GUID string to the List of its selected file extensions. */
		public HashMap toGuidMap() {
			HashMap result = new HashMap();
			for (Iterator it = _devices.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				SwitchDevice d = (SwitchDevice) e.getValue();
				if (d.isSelected())
					result.put(e.getKey(), d.getSelectedExtensions());
			}
			return result;
		}

		public Object clone() {
			SwitchMap c = new SwitchMap();
			for (Iterator it = _devices.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				c._devices.put(e.getKey(), ((SwitchDevice) e.getValue()).copy());
			}
			return c;
		}
	}
}
