// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: what sends a diagnostic report
// where the user chose.
package com.ralrelix.sdk.diagnostics;

import android.content.Context;

public interface ReportHost {

    void cancelReport();

    void copyReportToClipboard(Context context);

    void emailReport(Context context);
}
