/*
 * Stand-in for the GOTA device framework's IGotaKeyMonitor: the key service (system service
 * "gotakeymonitor") that sends PTT/SOS key presses to one handler. Only the shape the app needs;
 * on a GOTA device the framework's own class is used.
 */
package android.app;

import android.os.RemoteException;

public interface IGotaKeyMonitor {
    /** Installs handler and returns the handler installed before it. */
    IGotaKeyHandler setHandler(IGotaKeyHandler handler) throws RemoteException;
}
