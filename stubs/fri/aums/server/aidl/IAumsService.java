/*
 * Stand-in for the AIDL interface of the AUMS key-management service app (fri.aums.server), the
 * app that keeps the terminal's keys on its security (TF) card. Only the calls the dispatch client
 * makes, and only in-process binding (asInterface of a local binder): the stand-in service,
 * fri.aums.server.AumsService, runs in the client's own process.
 */
package fri.aums.server.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

public interface IAumsService extends IInterface {
    /** JSON {cid, publicKey} of the card. */
    String getPublicKey() throws RemoteException;

    /** JSON {ip, port, phoneNum, token} of the key server the card was registered with. */
    String getServerInfo() throws RemoteException;

    /** Asks the key server for an authentication key; JSON {result, content}. */
    String signData(String ip, String port, String phone) throws RemoteException;

    /** Fetches the authentication key and writes it to the card; JSON {result, content}. */
    String encryptWithKeys(String ip, String port, String phone) throws RemoteException;

    /** Information on the stored key "authKey", "tkey", "gkey" or "msgkey"; null when none. */
    String encryptWithDefaults(String keyName) throws RemoteException;

    /** Clears the keys from the card; the message to show. */
    String getStatus() throws RemoteException;

    /** Answers the login challenge: JSON {rand2, res1}. */
    String signWith(String autn, String rand1) throws RemoteException;

    /** Checks the server's answer to rand2: JSON {r2}, "200" when accepted. */
    String generateHash(String autn) throws RemoteException;

    /** Writes the traffic key; JSON {status, content}. */
    String decryptWithKey(String tekKey, String tekVersion) throws RemoteException;

    /** Writes the message key; JSON {status, content}. */
    String encryptPair(String msgKey, String msgVersion) throws RemoteException;

    /** Writes the group keys; JSON {status, content}. */
    String encodeGroupKeys(List<GroupKey> groupKeys) throws RemoteException;

    byte[] encryptBytes(byte[] data) throws RemoteException;

    String encryptText(String base64) throws RemoteException;

    String encryptWithKeyId(String keyId, String base64) throws RemoteException;

    String decryptText(String base64) throws RemoteException;

    String decryptWithKeyId(String keyId, String base64) throws RemoteException;

    /** Hands the call's key data (3-byte header, 32-byte body) to the card. */
    void encryptMessage(byte[] body, byte[] header) throws RemoteException;

    /**
     * Unlike a generated AIDL stub, it has no onTransact, so transactions sent to this binder from
     * another process never reach the methods above.
     */
    abstract class Stub extends Binder implements IAumsService {
        private static final String DESCRIPTOR = "fri.aums.server.aidl.IAumsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAumsService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A binder from another process gives null from queryLocalInterface, so this returns
            // null where generated AIDL code would wrap the binder in a proxy.
            return (IAumsService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
