/*
 * Fixed set of named zone-member kinds (WWN, domain/port, fabric address) with a static lookup by
 * name. Each constructor call registers the new instance in a shared map, so fromName finds the
 * three constants, and getType maps a ZoneMember onto one of them. Localized names come from
 * resource keys built from the class name.
 */
package com.braderex.newclient.view.zoning;

import com.braderex.common.coremodel.ZoneMember;
import com.braderex.common.util.IResourceManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZoneMemberType {
  private String name;
  /**
   * Declared above the constants, so the map already exists when their constructors register them
   * during class setup.
   */
  private static Map nameMap = new HashMap();
  
  public ZoneMemberType(String name) {
    this.name = name;
    // A second instance with the same name replaces the first in the lookup.
    nameMap.put(name,this);
  }

  public String getName() {
    return name;
  }

  public String getLocalizedName(IResourceManager manager) {
    // For WWN the key is "com.braderex.newclient.view.zoning.ZoneMemberType.wwn.text".
    return manager.getString(this.getClass().getName()+"."+name+".text");
  }


  public String toString() {
    return "ZoneMemberType(name="+name+")";
  }
  
  /**
   * Returns null for a name that no instance was created with.
   */
  public static ZoneMemberType fromName(String name) {
    return (ZoneMemberType)nameMap.get(name);
  }

  public static ZoneMemberType getType(ZoneMember member) {
    if (member.isDomainPort()) {
      return DOMAIN_PORT;
    } else if (member.isWWN()) {
      return WWN;
    } else if (member.isFabricAddress()) {
      return FABRIC_ADDRESS;
    } else {
      throw new IllegalArgumentException("don't know this zone member type:"+member);
    }
  }
  
  public static final ZoneMemberType WWN = new ZoneMemberType("wwn");
  public static final ZoneMemberType FABRIC_ADDRESS = new ZoneMemberType("fabricAddress");
  public static final ZoneMemberType DOMAIN_PORT = new ZoneMemberType("domainPort");

  /**
   * Fixed-size list in this order: WWN, domain/port, fabric address.
   */
  public static final List ALL_TYPES = Arrays.asList(new ZoneMemberType[] { WWN, DOMAIN_PORT, FABRIC_ADDRESS });
  
}
