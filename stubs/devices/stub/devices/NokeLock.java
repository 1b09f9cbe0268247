// Stand-in for a Noke Bluetooth bike lock (a device). Named "NokeLock", service 0000fee7 (write
// 000036f5, notify 000036f6). Every frame is one 16-byte block, AES-128/ECB with the lock's key:
//   06 01 01 01 ...            -> 06 02 07 <token, 4 b.> 00 <version 01 02> ... (a new token)
//   05 01 06 <password, 6 b.> <token, 4 b.> ... -> 05 02 01 00 opened, or 05 02 01 01 refused
// A block that does not decrypt to one of these (a wrong key) gets no answer.
package stub.devices;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

public class NokeLock extends BleLock {
    private static final UUID SERVICE = UUID.fromString("0000fee7-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("000036f5-0000-1000-8000-00805f9b34fb");
    private static final UUID NOTIFY = UUID.fromString("000036f6-0000-1000-8000-00805f9b34fb");

    private final byte[] mKey;
    private final byte[] mPassword;
    private final Random mRandom = new Random();
    private byte[] mToken;
    private boolean mOpen;

    /** A closed lock in range: mac as "D03E7D000002" or "D0:3E:7D:00:00:02", key 32 hex digits, password 12. */
    public static NokeLock install(String mac, String keyHex, String passwordHex) {
        return new NokeLock(mac, keyHex, passwordHex);
    }

    private NokeLock(String mac, String keyHex, String passwordHex) {
        super(mac.replace(":", "").toUpperCase().replaceAll("(..)(?!$)", "$1:"), "NokeLock", SERVICE, WRITE, NOTIFY);
        mKey = hexToBytes(keyHex);
        mPassword = hexToBytes(passwordHex);
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** The rider shuts the lock by hand. */
    public void close() {
        mOpen = false;
    }

    @Override
    protected void onConnected() {
        mToken = null;
    }

    @Override
    protected void onWrite(byte[] value) {
        if (value.length != 16) {
            return;
        }
        byte[] p = aes(Cipher.DECRYPT_MODE, mKey, value);
        byte[] reply = new byte[16];
        if (p[0] == 6 && p[1] == 1 && p[2] == 1 && p[3] == 1) {
            mToken = new byte[4];
            mRandom.nextBytes(mToken);
            reply[0] = 6;
            reply[1] = 2;
            reply[2] = 7;
            System.arraycopy(mToken, 0, reply, 3, 4);
            reply[8] = 1;
            reply[9] = 2;
        } else if (p[0] == 5 && p[1] == 1 && p[2] == 6) {
            boolean ok = mToken != null && Arrays.equals(Arrays.copyOfRange(p, 3, 9), mPassword)
                    && Arrays.equals(Arrays.copyOfRange(p, 9, 13), mToken);
            mOpen |= ok;
            reply[0] = 5;
            reply[1] = 2;
            reply[2] = 1;
            reply[3] = (byte) (ok ? 0 : 1);
        } else {
            return;
        }
        send(aes(Cipher.ENCRYPT_MODE, mKey, reply));
    }
}
