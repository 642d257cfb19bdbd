/*
 * Wraps calls to the remote policy engine for client controllers, and turns a policy's stored
 * client data into rows for a trigger table and an action table. Each server method reads the
 * client token from the session and sends it with its remote call. A null engine makes a method do
 * nothing and return its default. The policy list and next-ID reads log failures and return a
 * fallback; writes and the interval read rethrow RemoteException and SANMgrException as
 * SANavActionException. populateModel works only on local data and makes no server call.
 */
package com.braderex.newclient.controller.policyengine;

import com.braderex.common.BradeRexCommonConstants;
import com.braderex.common.debug.Debug;
import com.braderex.common.event.FieldDefinition;
import com.braderex.common.event.FieldDefinitionGroup;
import com.braderex.common.gui.ListTableModel;
import com.braderex.common.policyengine.IRemotePolicyEngine;
import com.braderex.common.policyengine.PolicyInfo;
import com.braderex.common.policyengine.PolicyIntervalInfo;
import com.braderex.common.policyengine.TriggerInfo;
import com.braderex.common.policyengine.TriggerPhrase;
import com.braderex.common.sanmgr.SANMgrException;
import com.braderex.newclient.common.SANavActionException;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.policyengine.ActionPhrase;
import com.braderex.newclient.view.policyengine.ActionTableUtil;
import com.braderex.newclient.view.policyengine.TriggerTableUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class contains controller side operations that can be used by the
 * policy engine controllers for manipulating policies.
 *
 */
public class PolicyControllerUtil {

  /**
   * Get all Policies from the policy engine server, retrying once on failure.
   * If getting policies fails it returns an empty List.
   * 
   * @return A List of <code>PolicyInfo</code>
   */
  public static List getPolicies(ISession session, IRemotePolicyEngine policyEngine) {
    // Starts as an empty list, so a null engine or two failed attempts both give an empty List
    // rather than null.
    List infoList = new ArrayList();
    if (policyEngine != null) {
      try {
        // First attempt; either checked failure caught below leads to exactly one more identical
        // call.
        infoList = policyEngine.getPolicies(session.getBasicLoginInfo().getClientToken());
      } catch (RemoteException ex) {
        try {
          // Single retry; any exception here, not only the two checked types, is logged and the
          // empty list is kept.
          infoList = policyEngine.getPolicies(session.getBasicLoginInfo().getClientToken());
        } catch (Exception e) {
          Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,
              "Could not get the policy list ", e);
        }
      } catch (SANMgrException ex) {
        try {
          // Same single retry as after a RemoteException, here after a SANMgrException.
          infoList = policyEngine.getPolicies(session.getBasicLoginInfo().getClientToken());
        } catch (Exception e) {
          Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,
              "Could not get the policy list ", e);
        }
      }
    }
    return infoList;
  }

  /**
   * Gets the nextPolicyID from the server.
   * 
   * @return int policyID
   */
  public static int getNextPolicyID(ISession session, IRemotePolicyEngine policyEngine) {
    // -1 is what the caller gets when the engine is null or the call fails, so it must be checked
    // before being used as an ID.
    int id = -1;
    if (policyEngine != null) {
      try {
        id = policyEngine.getNextPolicyID(session.getBasicLoginInfo().getClientToken());
      } catch (RemoteException ex) {
        // The failure is only logged, not rethrown, so the caller learns of it solely through the
        // -1.
        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,
            "Could not get the next policyID ", ex);
      } catch (SANMgrException ex) {
        Debug.printStackTrace(Debug.CRITICAL, BradeRexCommonConstants.POLICY_TAG,
            "Could not get the next policyID ", ex);
      }
    }
    return id;
  }

  /**
   * This method adds a policy to the server
   */
  public static void addPolicy(ISession session, IRemotePolicyEngine policyEngine, PolicyInfo info)
      throws SANavActionException {
    // With a null engine the policy is not sent and no exception is thrown, so the caller cannot
    // tell this apart from success.
    if (policyEngine != null) {
      try {
        policyEngine.addPolicy(session.getBasicLoginInfo().getClientToken(), info);
      } catch (RemoteException ex) {
        // Both checked failures become a SANavActionException with the policy ID in the message
        // and the original exception kept as the cause.
        throw new SANavActionException("Could not add the policy: " + info.getID(), ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not add the policy: " + info.getID(), ex);
      }
    }
  }

  /**
   * This method adds a list of policies to the policy Engine server
   */
  public static void addPolicies(ISession session, IRemotePolicyEngine policyEngine,
      List policies) throws SANavActionException {
    if (policyEngine != null) {
      try {
        policyEngine.addPolicies(session.getBasicLoginInfo().getClientToken(), policies);
      } catch (RemoteException ex) {
        // The message carries only the list size, not which policies were involved.
        throw new SANavActionException("Could not add policies: " + policies.size(), ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not add policies: " + policies.size(), ex);
      }
    }
  }

  /**
   * This method updates a policy to the server.
   */
  public static void updatePolicy(ISession session, IRemotePolicyEngine policyEngine,
      PolicyInfo info) throws SANavActionException {
    if (policyEngine != null) {
      try {
        policyEngine.updatePolicy(session.getBasicLoginInfo().getClientToken(), info);
      } catch (RemoteException ex) {
        throw new SANavActionException("Could not update the policy: " + info.getID(), ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not update the policy: " + info.getID(), ex);
      }
    }
  }

  /**
   * This method removes a policy from the server.
   */
  public static void removePolicy(ISession session, IRemotePolicyEngine policyEngine,
      PolicyInfo info) throws SANavActionException {
    if (policyEngine != null) {
      try {
        // Only the policy's ID is sent to the server, not the whole PolicyInfo.
        policyEngine.removePolicy(session.getBasicLoginInfo().getClientToken(), info.getID());
      } catch (RemoteException ex) {
        throw new SANavActionException("Could not delete the policy: " + info.getID(), ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not delete the policy: " + info.getID(), ex);
      }
    }
  }

  /**
   * This method removes a list of policies from the policy engine server.
   */
  public static void removePolicies(ISession session, IRemotePolicyEngine policyEngine, List policies)
      throws SANavActionException {
    if (policyEngine != null) {
      try {
        policyEngine.removePolicies(session.getBasicLoginInfo().getClientToken(), policies);
      } catch (RemoteException ex) {
        throw new SANavActionException("Could not delete the policies: " + policies.size(), ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not delete the policies: " + policies.size(), ex);
      }
    }
  }

  /**
   * This method sets the passed policies active on the policy engine server.
   */
  public static void activatePolicies(ISession session, IRemotePolicyEngine policyEngine,
      List policies) throws SANavActionException {
    if (policyEngine != null) {
      try {
        policyEngine.setPoliciesActive(session.getBasicLoginInfo().getClientToken(), policies);
      } catch (RemoteException ex) {
        throw new SANavActionException("Could  not set the active state of policies", ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could  not set the active state of policies", ex);
      }
    }
  }

  /**
   * This method sets whether the policy engine is active.
   */
  public static void setPolicyEngineState(ISession session, IRemotePolicyEngine policyEngine,
      boolean state) throws SANavActionException {
    if (policyEngine != null) {
      try {
        policyEngine.setPolicyEngineActive(session.getBasicLoginInfo().getClientToken(), state);
      } catch (RemoteException ex) {
        throw new SANavActionException("Could not set the policy engine state", ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not set the policy engine state", ex);
      }
    }
  }

  /**
   * Get the interval at which policies are reset.
   * 
   * @return PolicyIntervalInfo
   */
  public static PolicyIntervalInfo getResetInterval(ISession session, IRemotePolicyEngine policyEngine)
      throws SANavActionException {
    // Stays null when the engine is null. A failed call throws instead, so a null return can only
    // mean there was no engine.
    PolicyIntervalInfo info = null;
    if (policyEngine != null) {
      try {
        info = policyEngine.getPolicyIntervalInfo(session.getBasicLoginInfo().getClientToken());
      } catch (RemoteException ex) {
        throw new SANavActionException("Could not get the reset interval", ex);
      } catch (SANMgrException ex) {
        throw new SANavActionException("Could not get the reset interval", ex);
      }
    }
    return info;
  }

  /**
   * This method populates the Trigger and Action Tables models from the passed
   * PolicyInfo data
   */
  public static void populateModel(ListTableModel triggerTableModel,
      ListTableModel actionTableModel, PolicyInfo info) {
    // Nothing is added to either model unless the policy has trigger info, and then clientData
    // must also be non-null.
    TriggerInfo triggerInfo = info.getTriggerInfo();
    if (triggerInfo != null) {
      triggerInfo.getTriggerType();
      triggerInfo.getTriggerDetails();

      FieldDefinition fd = null;
      TriggerPhrase tp = null;
      TriggerTableUtil.TriggerTableRow tr = null;
      // clientData is read as a List whose entry 0 is a list of TriggerPhrase objects and whose
      // entry 1 is a Map from field group name to action name. With fewer than two entries, the
      // get(1) call below throws IndexOutOfBoundsException.
      List clientData = (List) info.getClientData();
      if (clientData == null) {
        // Returning here leaves both tables empty, including the action table, even when the
        // policy has field definition groups.
        return;
      }
      // Populate the triggers first using the client Data
      List triggerList = (List) clientData.get(0);
      if (triggerList != null) {
        for (int index = 0; index < triggerList.size(); index++) {
          tp = (TriggerPhrase) triggerList.get(index);
          tp = (TriggerPhrase) tp.clone();
          // The first phrase also yields a leading row built only from its trigger type and
          // subtype. For example, two stored phrases give three rows: the type/subtype row, then
          // one row for each phrase.
          if (index == 0) {
            TriggerPhrase trphr = new TriggerPhrase(tp.getTriggerType(), tp.getSubType());
            tr = new TriggerTableUtil.TriggerTableRow(trphr);
            triggerTableModel.add(tr);
          }
          tr = new TriggerTableUtil.TriggerTableRow(tp);
          triggerTableModel.add(tr);
        }
      }
      // Populate the Actions next
      List fieldDefList = info.getFieldDefinitionGroupList();
      // actionNames is used without a null check, so it must be present whenever the policy has
      // field definition groups.
      Map actionNames = (Map) clientData.get(1);
      if (fieldDefList != null) {
        for (int i = 0; i < fieldDefList.size(); i++) {
          FieldDefinitionGroup grp = (FieldDefinitionGroup) fieldDefList.get(i);
          grp = (FieldDefinitionGroup) grp.clone();
          // A group name with no entry in the map gives a null action name, which is passed to the
          // ActionPhrase as is.
          String actionName = (String) actionNames.get(grp.getName());
          ActionPhrase ap = new ActionPhrase(actionName, grp.getName(), grp);
          // Action indexes are 1-based: the first group gets 1 and the third gets 3.
          ap.setIndex(i + 1);
          ActionTableUtil.ActionTableRow ar;
          ar = new ActionTableUtil.ActionTableRow(ap);
          actionTableModel.add(ar);
        }
      }
    }
  }
}
