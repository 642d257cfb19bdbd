/*
 * Holds on to the caller's Parameters from initializeView so the OK action can write its results
 * into that same object. initializeView must therefore run before OK is pressed.
 */
package com.braderex.newclient.controller.zoom;

import com.braderex.newclient.framework.xul.Parameters;
import com.braderex.newclient.framework.xul.XulController;
import com.braderex.newclient.framework.xul.dialog.XulDialogController;
import com.braderex.newclient.view.zoom.IZoomDialog;
import com.braderex.newclient.view.zoom.ZoomDialogKeys;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Zoom dialog: shows the map's zoom from "intZoomValue" and, on OK, gives the chosen zoom back to
 * the caller through the same Parameters as "intZoomValue" and "booleanFitToContent".
 */
public class ZoomDialogController extends XulDialogController {

    private static final String INVALID_VALUE_KEY = "zoomDialog.invalidValue.text";

    /**
     * Set by initializeView and written to by OK; the results go back through it rather than
     * through a return value.
     */
    private Parameters _params = null;

    public ZoomDialogController(IZoomDialog view) {
        super(view);

        putAction(ZoomDialogKeys.ACTION_OK, new _OKAction(this));
    }

    public void initializeView(Parameters params) {
        _params = params;
        _dialog().setZoomValue(params.getInt("intZoomValue"));
    }

    public void finalizeView() {
    }

    private IZoomDialog _dialog() {
        return (IZoomDialog) getView();
    }

    private static class _OKAction extends AbstractAction {
        private final ZoomDialogController controller;

        private _OKAction(ZoomDialogController controller) {
            this.controller = controller;
        }

        /**
         * A typed percentage outside 1 to 150 keeps the dialog open.
         */
        public void actionPerformed(ActionEvent e) {
            IZoomDialog dialog = controller._dialog();
            // Invalid input shows an error and returns before anything is written, so the caller's
            // Parameters keep the zoom it passed in.
            if (!dialog.isDataValid()) {
                controller.showErrorBox(XulController.getString(INVALID_VALUE_KEY));
                return;
            }
            // Both values are stored, the fit choice together with the typed zoom, and only then
            // is the dialog closed.
            controller._params.setBoolean("booleanFitToContent", dialog.isFitSelected());
            controller._params.setInt("intZoomValue", dialog.getZoomValue());
            dialog.close();
        }
    }
}
