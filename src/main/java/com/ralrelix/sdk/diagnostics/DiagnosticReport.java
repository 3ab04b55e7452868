/*
 * Routes a diagnostic report dialog's button and cancel events to a ReportHost, which does the
 * actual clipboard copy or email using the context held by the listener.
 */
package com.ralrelix.sdk.diagnostics;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrelix.sdk.logging.Logger;

public class DiagnosticReport {

    public static final Logger LOG = new Logger(DiagnosticReport.class.getName());

    /**
     * Non-static inner class, so it can only be created through a DiagnosticReport instance; one
     * object can serve as both the click and cancel listener of the same dialog.
     */
    public class ReportDialogListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

        public final Context context;
        public final ReportHost host;

        public ReportDialogListener(final Context context, final ReportHost host) {
            this.context = context;
            this.host = host;
        }

        @Override
        public void onCancel(final DialogInterface dialog) {
            DiagnosticReport.LOG.debug("cancel");
            this.host.cancelReport();
        }

        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // -2 and -1 are the values of DialogInterface.BUTTON_NEGATIVE and BUTTON_POSITIVE; any
            // other value, such as the neutral button's -3, falls through and does nothing.
            switch (which) {
                case -2:
                    DiagnosticReport.LOG.debug("clipboard");

                    ReportHost host0 = this.host;
                    host0.copyReportToClipboard(this.context);
                    break;
                case -1:
                    DiagnosticReport.LOG.debug("email");
                    ReportHost host = this.host;

                    host.emailReport(this.context);
                    break;
            }
        }
    }
}
