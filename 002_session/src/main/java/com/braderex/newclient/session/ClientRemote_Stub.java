/*
 * Acts as the client-side RMI proxy for ISANMgrListener. Each interface method packs its arguments
 * into an Object array and hands them to the inherited RemoteRef, together with a reflective
 * Method handle and a fixed method hash; the RemoteRef performs the call on the remote object.
 * Results are cast back to the declared return type. Runtime and declared exceptions are rethrown,
 * and anything else is wrapped in UnexpectedException. The Method handles are static state filled
 * in by the static initializer, which uses loadClass and a set of lazily cached Class fields; a
 * missing class or method makes the whole class unusable.
 */
package com.braderex.newclient.session;

import com.braderex.common.exception.FileTransferException;
import com.braderex.common.sanmgr.ISANMgrListener;
import com.braderex.common.sanmgr.SANavClientException;
import com.braderex.common.sanmgr.data.DiscoveryInfo;
import com.braderex.common.sanmgr.data.MessageInfo;
import com.braderex.common.sanmgr.data.User;
import com.braderex.common.util.FileTransfer;

import java.beans.PropertyChangeEvent;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Collection;
import java.util.List;

/**
 * RMI stub that forwards {@link ISANMgrListener} calls to the remote client.
 */
public final class ClientRemote_Stub
  extends RemoteStub
  implements ISANMgrListener
{
  /**
   * Fixes the serialized form version, so a serialized stub only deserializes into a class
   * declaring this same value.
   */
  private static final long serialVersionUID = 2L;
  /**
   * Reflective handles, one per remote operation, set once during class initialization and passed
   * to RemoteRef.invoke to name the interface method being called.
   */
  private static Method cancelFileTransferSessionMethod;
  private static Method discoveryInfoChangedMethod;
  private static Method discoveryZoningUpdatedMethod;
  private static Method eventsOccurredMethod;
  private static Method getClientVersionMethod;
  private static Method getNextFileTransferPacketMethod;
  private static Method messageMethod;
  private static Method mirrorManagedElementsMethod;
  private static Method policyEngineChangedMethod;
  private static Method serverPropertyChangeMethod;
  private static Method serverShutdownMethod;
  private static Method sessionTerminatedMethod;
  private static Method userChangedMethod;
  /**
   * Class cache for the static initializer: each field starts null and is filled by loadClass the
   * first time a lookup needs it, so classISANMgrListener is loaded once and reused by all
   * thirteen lookups.
   */
  static java.lang.Class classISANMgrListener;
  static java.lang.Class classDiscoveryInfo;
  static java.lang.Class classList;
  static java.lang.Class classMessageInfo;
  static java.lang.Class classCollection;
  static java.lang.Class classPropertyChangeEvent;
  static java.lang.Class classString;
  static java.lang.Class classUser;
  
  public ClientRemote_Stub(RemoteRef ref)
  {
    // RemoteStub keeps this reference, and every operation below reaches the transport through
    // this.ref.
    super(ref);
  }
  
  public void cancelFileTransferSession(long transferId)
    throws FileTransferException, SANavClientException, RemoteException
  {
    try
    {
      // The primitive id is boxed because invoke takes an Object array; the trailing long is the
      // method hash that invoke uses to identify this operation, tied to this exact signature.
      this.ref.invoke(this, cancelFileTransferSessionMethod, new Object[] { new Long(transferId) }, 682124756061035291L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (FileTransferException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // UnexpectedException is a RemoteException subclass, so callers only ever see declared
      // types, and the original checked exception is kept as its cause.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void discoveryInfoChanged(DiscoveryInfo info)
    throws SANavClientException, RemoteException
  {
    try
    {
      this.ref.invoke(this, discoveryInfoChangedMethod, new Object[] { info }, -4759397430724076595L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void discoveryZoningUpdated()
    throws SANavClientException, RemoteException
  {
    try
    {
      // Operations without parameters pass null instead of an argument array.
      this.ref.invoke(this, discoveryZoningUpdatedMethod, null, 488187083833658656L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void eventsOccurred(List events)
    throws SANavClientException, RemoteException
  {
    try
    {
      // The list is marshalled by serialization, so the call only succeeds if its elements are
      // serializable.
      this.ref.invoke(this, eventsOccurredMethod, new Object[] { events }, 7667793931249755596L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public String getClientVersion()
    throws SANavClientException, RemoteException
  {
    try
    {
      Object result = this.ref.invoke(this, getClientVersionMethod, null, -4933458333034398294L);
      // A null result passes the cast and is returned as null; a result of any other type raises
      // ClassCastException, which the RuntimeException clause rethrows unchanged.
      return (String)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public FileTransfer.Packet getNextFileTransferPacket(long transferId)
    throws FileTransferException, SANavClientException, RemoteException
  {
    try
    {
      // Takes the same kind of transfer id as cancelFileTransferSession; the result is cast the
      // same way as in getClientVersion, and FileTransferException is passed through as declared.
      Object result = this.ref.invoke(this, getNextFileTransferPacketMethod, new Object[] { new Long(transferId) }, -4610260746531812023L);
      return (FileTransfer.Packet)result;
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (FileTransferException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void message(MessageInfo info)
    throws SANavClientException, RemoteException
  {
    try
    {
      this.ref.invoke(this, messageMethod, new Object[] { info }, 7859109285236231829L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void mirrorManagedElements(Collection collection, Collection collection1)
    throws SANavClientException, RemoteException
  {
    try
    {
      // Both collections go into one array in parameter order; since both parameters have type
      // Collection, swapping them here would silently swap them on the remote side.
      this.ref.invoke(this, mirrorManagedElementsMethod, new Object[] { collection, collection1 }, 2881052705859200719L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void policyEngineChanged()
    throws SANavClientException, RemoteException
  {
    try
    {
      this.ref.invoke(this, policyEngineChangedMethod, null, 5913360004388000468L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void serverPropertyChange(PropertyChangeEvent event)
    throws SANavClientException, RemoteException
  {
    try
    {
      // PropertyChangeEvent inherits a transient source field from EventObject, so the remote side
      // receives the event without its source.
      this.ref.invoke(this, serverPropertyChangeMethod, new Object[] { event }, -8462629012600653062L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void serverShutdown(String message)
    throws SANavClientException, RemoteException
  {
    try
    {
      this.ref.invoke(this, serverShutdownMethod, new Object[] { message }, -1637609023293951933L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (SANavClientException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void sessionTerminated()
    throws RemoteException
  {
    try
    {
      this.ref.invoke(this, sessionTerminatedMethod, null, -1283074969625433806L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Unlike most operations here, this one declares only RemoteException, so a
      // SANavClientException coming back from the remote side lands in this clause and is wrapped
      // in UnexpectedException.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  public void userChanged(User user)
    throws RemoteException
  {
    try
    {
      this.ref.invoke(this, userChangedMethod, new Object[] { user }, -214455608377870711L);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (RemoteException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // As with sessionTerminated, this method declares only RemoteException, so any checked
      // exception from the remote side, SANavClientException included, is wrapped here.
      throw new UnexpectedException("undeclared checked exception", e);
    }
  }
  
  // Resolves the remote interface methods once, when the stub class is loaded.
  static
  {
    try
    {
      // Each lookup spells out the exact parameter types, so getMethod throws
      // NoSuchMethodException if the interface no longer declares that signature.
      cancelFileTransferSessionMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("cancelFileTransferSession", new Class[] { Long.TYPE });
      discoveryInfoChangedMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("discoveryInfoChanged", new Class[] { classDiscoveryInfo != null ? classDiscoveryInfo : (classDiscoveryInfo = loadClass("com.braderex.common.sanmgr.data.DiscoveryInfo")) });
      discoveryZoningUpdatedMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("discoveryZoningUpdated", new Class[0]);
      eventsOccurredMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("eventsOccurred", new Class[] { classList != null ? classList : (classList = loadClass("java.util.List")) });
      getClientVersionMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("getClientVersion", new Class[0]);
      getNextFileTransferPacketMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("getNextFileTransferPacket", new Class[] { Long.TYPE });
      messageMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("message", new Class[] { classMessageInfo != null ? classMessageInfo : (classMessageInfo = loadClass("com.braderex.common.sanmgr.data.MessageInfo")) });
      // Both Collection slots use the same cached Class; by the time the second check runs, the
      // first has already set it.
      mirrorManagedElementsMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("mirrorManagedElements", new Class[] { classCollection != null ? classCollection : (classCollection = loadClass("java.util.Collection")), classCollection != null ? classCollection : (classCollection = loadClass("java.util.Collection")) });
      policyEngineChangedMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("policyEngineChanged", new Class[0]);
      serverPropertyChangeMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("serverPropertyChange", new Class[] { classPropertyChangeEvent != null ? classPropertyChangeEvent : (classPropertyChangeEvent = loadClass("java.beans.PropertyChangeEvent")) });
      serverShutdownMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("serverShutdown", new Class[] { classString != null ? classString : (classString = loadClass("java.lang.String")) });
      sessionTerminatedMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("sessionTerminated", new Class[0]);
      userChangedMethod = (classISANMgrListener != null ? classISANMgrListener : (classISANMgrListener = loadClass("com.braderex.common.sanmgr.ISANMgrListener"))).getMethod("userChanged", new Class[] { classUser != null ? classUser : (classUser = loadClass("com.braderex.common.sanmgr.data.User")) });
    }
    catch (NoSuchMethodException e)
    {
      // Throwing an Error aborts class initialization: this call fails with the error, and any
      // later use of the class throws NoClassDefFoundError.
      throw new NoSuchMethodError("stub class initialization failed");
    }
  }
  
  static Class loadClass(String className)
  {
    try
    {
      // The one-argument forName resolves the name through the class loader that loaded this stub
      // class.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked ClassNotFoundException into an Error, because the static initializer
      // only catches NoSuchMethodException; a missing class therefore also aborts initialization.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
