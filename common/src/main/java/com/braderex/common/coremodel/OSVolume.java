package com.braderex.common.coremodel;

/**
 * A volume as a host's operating system mounts it, keyed by the host's name and the access path.
 */
public class OSVolume extends ManagedElement implements IOSVolume {
	private static final long serialVersionUID = 1L;
	private static final IAttribute ATTR_ACCESS_PATH = new Attribute("AccessPath");
	private static final IAttribute ATTR_USER_LABEL = new Attribute("UserLabel");
	private static final IAttribute ATTR_VOLUME_LABEL = new Attribute("VolumeLabel");

	public OSVolume(String hostName, String accessPath) {
		super(new Key(ElementType.OSVOLUME, hostName + ":" + accessPath));
		set(ATTR_ACCESS_PATH, accessPath);
	}

	public String getAccessPath() {
		return (String) get(ATTR_ACCESS_PATH);
	}

	public String getUserLabel() {
		return (String) get(ATTR_USER_LABEL);
	}

	public String getVolumeLabel() {
		return (String) get(ATTR_VOLUME_LABEL);
	}

	/** Sets the label the file system carries and the one the user gave the volume. */
	public void setLabels(String volumeLabel, String userLabel) {
		set(ATTR_VOLUME_LABEL, volumeLabel);
		set(ATTR_USER_LABEL, userLabel);
	}
}
