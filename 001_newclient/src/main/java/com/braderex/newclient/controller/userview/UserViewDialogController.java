package com.braderex.newclient.controller.userview;

import com.braderex.common.coremodel.IFCNode;
import com.braderex.common.coremodel.IFCPort;
import com.braderex.common.coremodel.IFabric;
import com.braderex.common.coremodel.IKey;
import com.braderex.common.coremodel.IManagedElement;
import com.braderex.common.exception.AlreadyExistsException;
import com.braderex.common.gui.IListTableRow;
import com.braderex.common.sanutil.PropertyNames;
import com.braderex.common.view.ViewDefinition;
import com.braderex.newclient.controller.UserViewManager;
import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.session.ISession;
import com.braderex.newclient.view.userview.ICount;
import com.braderex.newclient.view.userview.IUserViewDialog;
import com.braderex.newclient.view.userview.UserViewDialogKeys;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.server.UID;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;

/**
 * Creates a user view, or edits the one passed as "UserView". The filter tab lists the fabrics of
 * the session's core model with their device counts, the columns tab the device tree columns (by
 * label). OK hands the new view to UserViewManager.addView or replaceView, which send it to the
 * server; the server's view events then rebuild the view menus.
 */
public class UserViewDialogController
    extends XulDialogController
    implements UserViewDialogKeys
{
    private static final String NAME_REQUIRED_KEY = "userViewDialog.nameRequired.text";
    private static final String NAME_EXISTS_KEY = "userViewDialog.nameExists.text";
    private static final String TOO_MANY_DEVICES_KEY = "userViewDialog.tooManyDevices.text";
    private static final String NO_SESSION_KEY = "failDialog.connectionLost.text";

    // The edited view; null when creating one
    private ViewDefinition _view = null;
    private ISession _session = null;
    private int _maxGraphNodes = 0;

    public UserViewDialogController(IUserViewDialog view)
    {
        super(view);

        putAction(ACTION_OK, new _OKAction(this));
    }

    public String getHelpKey()
    {
        return _view == null ? HELP_CREATE : HELP_EDIT;
    }

    /**
     * A new view starts with no fabric selected and the default view's columns; an edited view
     * shows its own, where a null fabric list means every fabric.
     */
    public void initializeView(Parameters params)
    {
        _view = (ViewDefinition)params.getObject("UserView");
        _maxGraphNodes = params.getInt("maxGraphNodes");
        _session = (ISession)params.getObject("ISession");
        // Before the first login there is no session: nothing to list, and OK refuses.
        if (_session == null)
            return;

        // Registered first, so filling the selected list already shows the warning.
        _dialog().addTotalSelectedListener(new _TotalSelectedListener());

        List available = new ArrayList();
        List selected = new ArrayList();
        Iterator i = _session.getMEService().getManagedElements().iterator();
        while (i.hasNext())
        {
            Object element = i.next();
            if (element instanceof IFabric)
            {
                _FabricRow row = new _FabricRow((IFabric)element);
                boolean chosen = _view != null && (_view.getIncludedFabrics() == null
                    || _view.getIncludedFabrics().contains(row._key));
                (chosen ? selected : available).add(row);
            }
        }
        _dialog().setAvailableList(available);
        _dialog().setSelectedList(selected);

        ViewDefinition columnsView = _view != null ? _view : UserViewManager.getManager().getDefaultView();
        List columns = columnsView == null ? new ArrayList() : columnsView.getColumnNames();
        List availableColumns = new ArrayList();
        List selectedColumns = new ArrayList();
        List allColumns = Arrays.asList(PropertyNames.getDeviceTreePropertyNames());
        for (i = columns.iterator(); i.hasNext(); )
        {
            String name = (String)i.next();
            if (allColumns.contains(name))
                selectedColumns.add(PropertyNames.getPropertyLabel(name));
        }
        for (i = allColumns.iterator(); i.hasNext(); )
        {
            String name = (String)i.next();
            if (!columns.contains(name))
                availableColumns.add(PropertyNames.getPropertyLabel(name));
        }
        _dialog().setAvailableColumns(availableColumns);
        _dialog().setSelectedColumns(selectedColumns);

        if (_view != null)
        {
            _dialog().setViewName(_view.getName());
            _dialog().setDescription(_view.getDescription());
        }
    }

    public void finalizeView()
    {
    }

    private IUserViewDialog _dialog()
    {
        return (IUserViewDialog)getView();
    }

    /**
     * True when a view other than the edited one has the name (case ignored).
     */
    private boolean _nameExists(String name)
    {
        List views = UserViewManager.getManager().getViews();
        for (Iterator i = views == null ? null : views.iterator(); i != null && i.hasNext(); )
        {
            ViewDefinition view = (ViewDefinition)i.next();
            if (view.getName().equalsIgnoreCase(name)
                && (_view == null || !view.getID().equals(_view.getID())))
                return true;
        }
        return false;
    }

    /**
     * Warns while the selected fabrics hold more devices than the map draws.
     */
    private class _TotalSelectedListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            int total = ((Integer)e.getNewValue()).intValue();
            _dialog().setTotalSelectedMessage(total > _maxGraphNodes
                ? MessageFormat.format(XulController.getString(TOO_MANY_DEVICES_KEY),
                                       new Object[] { new Integer(_maxGraphNodes) })
                : "");
        }
    }

    /**
     * A fabric in the filter tables: its name and the number of devices with a port in it.
     */
    private static class _FabricRow implements IListTableRow, ICount
    {
        private final IKey _key;
        private final String _name;
        private final int _count;

        private _FabricRow(IFabric fabric)
        {
            IManagedElement element = (IManagedElement)fabric;
            _key = element.getKey();
            _name = element.isLabelSet() ? element.getLabel()
                : element.isNameSet() ? element.getName() : fabric.getFabricName();
            Set nodes = new HashSet();
            IFCPort[] ports = fabric.getPorts();
            for (int i = 0; ports != null && i < ports.length; i++)
            {
                IFCNode node = ports[i].getNode();
                if (node != null)
                    nodes.add(node.getKey());
            }
            _count = nodes.size();
        }

        public Object getColumnValue(int column)
        {
            return column == 0 ? (Object)_name : new Integer(_count);
        }

        public int getCount()
        {
            return _count;
        }
    }

    private static class _OKAction extends AbstractAction
    {
        private final UserViewDialogController controller;

        private _OKAction(UserViewDialogController controller)
        {
            this.controller = controller;
        }

        /**
         * An empty name, or one another view has, keeps the dialog open, as does having no server.
         */
        public void actionPerformed(ActionEvent e)
        {
            IUserViewDialog dialog = controller._dialog();
            if (controller._session == null || !controller._session.isRealSession())
            {
                controller.showErrorBox(XulController.getString(NO_SESSION_KEY));
                return;
            }
            String name = dialog.getViewName().trim();
            if (name.length() == 0 || controller._nameExists(name))
            {
                controller.showErrorBox(XulController.getString(
                    name.length() == 0 ? NAME_REQUIRED_KEY : NAME_EXISTS_KEY));
                dialog.requestFocusForComponent(TEXTFIELD_NAME);
                return;
            }

            List fabrics = new ArrayList();
            for (Iterator i = dialog.getSelectedList().iterator(); i.hasNext(); )
                fabrics.add(((_FabricRow)i.next())._key);
            List columns = new ArrayList();
            for (Iterator i = dialog.getSelectedColumns().iterator(); i.hasNext(); )
                columns.add(PropertyNames.getPropertyName((String)i.next()));

            ViewDefinition old = controller._view;
            try
            {
                if (old == null)
                {
                    UserViewManager.getManager().addView(new ViewDefinition(new UID(), name,
                        dialog.getDescription(), fabrics, true, columns));
                }
                else
                {
                    UserViewManager.getManager().replaceView(old, new ViewDefinition(old.getID(), name,
                        dialog.getDescription(), fabrics, old.isOtherIncluded(), columns));
                }
            }
            catch (AlreadyExistsException ex)
            {
                // Another client took the name meanwhile.
                controller.showErrorBox(XulController.getString(NAME_EXISTS_KEY));
                return;
            }
            dialog.close();
        }
    }
}
