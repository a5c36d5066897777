/*
 * Stand-in for the GOTA device framework's IGotaKeyHandler: the callback that the GOTA key
 * service (IGotaKeyMonitor) calls on PTT and SOS key presses. Only the shape the app needs;
 * on a GOTA device the framework's own class is used.
 */
package android.app;

import android.os.Binder;
import android.os.RemoteException;

public interface IGotaKeyHandler {
    void onPTTKeyDown() throws RemoteException;

    void onPTTKeyUp() throws RemoteException;

    void onSOSKeyDown() throws RemoteException;

    void onSOSKeyUp() throws RemoteException;

    abstract class Stub extends Binder implements IGotaKeyHandler {
    }
}
