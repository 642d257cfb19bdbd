package com.braderex.common.sanmgr.data;

import com.braderex.common.util.AbstractEnumeration;

/**
 * The roles of a user; the code is the role value of User.getRole().
 */
public class UserRoleType extends AbstractEnumeration {
	private static final long serialVersionUID = 1L;

	public static final UserRoleType NONE = new UserRoleType(0, "None");
	public static final UserRoleType BROWSE = new UserRoleType(1, "Browse");
	public static final UserRoleType ADMIN = new UserRoleType(2, "Admin");

	private UserRoleType(int code, String name) {
		super(code, name);
	}
}
