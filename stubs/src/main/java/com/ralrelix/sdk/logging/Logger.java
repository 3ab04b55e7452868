// Stand-in for the Gimbal SDK (com.qsl.faar, com.ralrelix), which no registry serves: a named logger with "{}"
// placeholders, written to android.util.Log.
package com.ralrelix.sdk.logging;

import android.util.Log;

public class Logger {

    public final Delegate delegate;

    public Logger(String name) {
        delegate = new Delegate(name);
    }

    public void trace(String format, Object... args) {
        delegate.log(Log.VERBOSE, format, args);
    }

    public void verbose(String format, Object... args) {
        delegate.log(Log.VERBOSE, format, args);
    }

    public void debug(String format, Object... args) {
        delegate.log(Log.DEBUG, format, args);
    }

    public void info(String format, Object... args) {
        delegate.log(Log.INFO, format, args);
    }

    public void warn(String format, Object... args) {
        delegate.log(Log.WARN, format, args);
    }

    public void error(String format, Object... args) {
        delegate.log(Log.ERROR, format, args);
    }

    public void fatal(String format, Object... args) {
        delegate.log(Log.ASSERT, format, args);
    }

    public static class Delegate {

        private final String tag;

        Delegate(String name) {
            tag = name.substring(name.lastIndexOf('.') + 1);
        }

        public boolean isDebugEnabled() {
            return Log.isLoggable(tag, Log.DEBUG);
        }

        public void warn(String format, Object[] args) {
            log(Log.WARN, format, args);
        }

        public void error(String format, Object[] args) {
            log(Log.ERROR, format, args);
        }

        void log(int priority, String format, Object[] args) {
            // the arguments fill the "{}" in order; a Throwable left over is logged with its stack trace
            StringBuilder message = new StringBuilder();
            int used = 0;
            int from = 0;
            for (int at = format.indexOf("{}"); at >= 0 && used < args.length; at = format.indexOf("{}", from)) {
                message.append(format, from, at).append(args[used++]);
                from = at + 2;
            }
            message.append(format.substring(from));
            if (used < args.length && args[args.length - 1] instanceof Throwable) {
                message.append('\n').append(Log.getStackTraceString((Throwable) args[args.length - 1]));
            }
            Log.println(priority, tag, message.toString());
        }
    }
}
