package com.allevan.android.goevent.goframework.ota;

import android.content.Context;

import com.allevan.android.goevent.goframework.security.EncryptedSharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the OTA tasks that install a versioned resource (images, schedule database) into the app directories.
 *
 * The check URL (the project root) answers a JSON object with the latest version of each resource, e.g.
 * {"database": 73, "images": 74}; the task URL is a format string that takes the version. The installed version
 * is kept in the "goevent" preferences under the version key. Subclasses download into {@link #getInstallDir()}
 * and move the result to {@link #getSourceDir()}.
 */
public abstract class ResourceUpdateTask extends OtaTask {

    protected final Context mContext;
    private final String projectRootUrl;
    private final String versionKey;
    private int latestVersion = GOUpdateService.NO_VERSION;

    public ResourceUpdateTask(Context context, String projectRootUrlOverride, String taskUrlOverride, String versionKey) {
        super(context, taskUrlOverride);
        this.mContext = context.getApplicationContext();
        this.projectRootUrl = projectRootUrlOverride;
        this.versionKey = versionKey;
    }

    protected abstract String getSourceDir();

    protected abstract String getInstallDir();

    /**
     * @return the name of this resource in the answer of the check URL
     */
    protected String getResourceName() {
        return "images";
    }

    protected String getVersionKey() {
        return versionKey;
    }

    protected int getCurrentVersion() {
        return new EncryptedSharedPreferences("goevent", mContext).getInt(versionKey, GOUpdateService.NO_VERSION);
    }

    /**
     * @return the latest version announced by the check URL, read by {@link #needsUpdate()}
     */
    protected int getLatestVersion() {
        return latestVersion;
    }

    @Override
    protected boolean needsUpdate() throws Exception {
        latestVersion = fetchLatestVersion();
        return latestVersion != GOUpdateService.NO_VERSION && latestVersion > getCurrentVersion();
    }

    private int fetchLatestVersion() throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(projectRootUrl).openConnection();
        conn.setUseCaches(false);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return GOUpdateService.NO_VERSION;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) >= 0) {
                body.write(buffer, 0, read);
            }
            in.close();
            return new JSONObject(body.toString("UTF-8")).optInt(getResourceName(), GOUpdateService.NO_VERSION);
        } finally {
            conn.disconnect();
        }
    }
}
