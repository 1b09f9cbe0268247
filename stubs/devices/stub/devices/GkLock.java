// Stand-in for a GK Bluetooth bike lock (a device). Named "GK-<12-digit lock number>_<3-digit
// voltage>", Nordic-UART-style service 6e400001 (write 6e400002, notify 6e400003). Frames:
// 7b 5b, payload length, function, payload, xor of function and payload.
//   68 (empty)  -> the oldest ride record (52 bytes, sent as 20+20+12) or 98 <user-locked flag>
//   68 (23 b.)  -> acknowledges that record (bytes 5-27 echoed), which the lock then forgets
//   61 00       -> 91 <open> <voltage, 2 b.> <user-locked flag> <random, 4 b.>
//   62 <key index> <"0"+phone, 6 b.> <unlock time, 4 b.> <aes, 16 b.> -> 92 00 opened, 92 01 refused,
//                 92 fa..ff fault; aes must be AES-128/ECB(key, random of the last 61 + lock number
//                 (its 12 digits read as hex) + 6 zero bytes), each random good for one try
//   8f 5a aa 5a aa -> clears the user-locked flag (set when a rider shuts the lock after a ride)
package stub.devices;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Cipher;

public class GkLock extends BleLock {
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    private final byte[] mLockNumber;
    private final int mVoltage;
    private final String mKeyIndex;
    private final byte[] mKey;
    private final Random mRandom = new Random();
    private final ByteArrayOutputStream mRx = new ByteArrayOutputStream();
    private final List<byte[]> mRecords = new ArrayList<>();
    private byte[] mChallenge;
    private byte[] mRide;       // phone (6) + unlock time (4) + random (4) of the ride under way
    private boolean mOpen;
    private boolean mUserLocked;
    private String mFault;
    private int mRecordNo;

    /**
     * A closed lock in range. keyIndex and keyHex (32 hex digits) are the lock's key, the same the
     * server holds for it; its address is the lock number in pairs (86:12:34:56:78:90).
     */
    public static GkLock install(String lockNumber, String voltage, String keyIndex, String keyHex) {
        return new GkLock(lockNumber, voltage, keyIndex, keyHex);
    }

    private GkLock(String lockNumber, String voltage, String keyIndex, String keyHex) {
        super(lockNumber.replaceAll("(..)(?!$)", "$1:"), "GK-" + lockNumber + "_" + voltage, SERVICE, WRITE, NOTIFY);
        mLockNumber = hexToBytes(lockNumber);
        mVoltage = Integer.parseInt(voltage);
        mKeyIndex = keyIndex.toLowerCase();
        mKey = hexToBytes(keyHex);
    }

    /** Makes every authorised unlock answer the fault frame 92 <code> (code "fa".."ff"; null: none). */
    public void setFault(String code) {
        mFault = code;
    }

    public boolean isOpen() {
        return mOpen;
    }

    /** The rider shuts the lock by hand: the ride becomes a record and the lock reports user-locked. */
    public void close() {
        if (!mOpen) {
            return;
        }
        mOpen = false;
        if (mRide != null) {
            mRecords.add(record());
            mRide = null;
            mUserLocked = true;
        }
    }

    @Override
    protected void onConnected() {
        mRx.reset();
        mChallenge = null;
    }

    @Override
    protected void onWrite(byte[] value) {
        mRx.write(value, 0, value.length);
        byte[] b = mRx.toByteArray();
        int start = 0;
        while (b.length - start >= 5) {
            if (b[start] != 0x7b || b[start + 1] != 0x5b) {
                start = b.length;   // out of step: drop what came
                break;
            }
            int len = b[start + 2] & 0xff;
            if (b.length - start < len + 5) {
                break;
            }
            byte[] body = Arrays.copyOfRange(b, start + 3, start + 4 + len);
            if (xor(body) == b[start + 4 + len]) {
                handle(body[0] & 0xff, Arrays.copyOfRange(body, 1, body.length));
            }
            start += len + 5;
        }
        mRx.reset();
        mRx.write(b, start, b.length - start);
    }

    private void handle(int function, byte[] payload) {
        switch (function) {
            case 0x68:
                if (payload.length == 0) {
                    sendRecord();
                } else {
                    for (byte[] r : mRecords) {
                        if (Arrays.equals(Arrays.copyOfRange(r, 5, 28), payload)) {
                            mRecords.remove(r);
                            break;
                        }
                    }
                }
                break;
            case 0x61:
                mChallenge = new byte[4];
                mRandom.nextBytes(mChallenge);
                send(frame(0x91, new byte[]{(byte) (mOpen ? 1 : 0), (byte) (mVoltage >> 8), (byte) mVoltage,
                        (byte) (mUserLocked ? 1 : 0), mChallenge[0], mChallenge[1], mChallenge[2], mChallenge[3]}));
                break;
            case 0x62:
                unlock(payload);
                break;
            case 0x8f:
                if (Arrays.equals(payload, hexToBytes("5aaa5aaa"))) {
                    mUserLocked = false;
                }
                break;
            default:
                break;
        }
    }

    private void sendRecord() {
        if (mRecords.isEmpty()) {
            send(frame(0x98, new byte[]{(byte) (mUserLocked ? 1 : 0)}));
            return;
        }
        byte[] r = mRecords.get(0);
        for (int i = 0; i < r.length; i += 20) {
            send(Arrays.copyOfRange(r, i, Math.min(i + 20, r.length)));
        }
    }

    private void unlock(byte[] p) {
        int n = p.length;
        boolean ok = n > 26 && mChallenge != null
                && bytesToHex(Arrays.copyOfRange(p, 0, n - 26)).equals(mKeyIndex)
                && Arrays.equals(Arrays.copyOfRange(p, n - 16, n), aes(Cipher.ENCRYPT_MODE, mKey, session(mChallenge)));
        byte[] challenge = mChallenge;
        mChallenge = null;
        if (!ok) {
            send(frame(0x92, new byte[]{1}));
        } else if (mFault != null) {
            send(frame(0x92, hexToBytes(mFault)));
        } else {
            mOpen = true;
            mUserLocked = false;
            mRide = new byte[14];
            System.arraycopy(p, n - 26, mRide, 0, 10);
            System.arraycopy(challenge, 0, mRide, 10, 4);
            send(frame(0x92, new byte[]{0}));
        }
    }

    private byte[] session(byte[] challenge) {
        byte[] block = new byte[16];
        System.arraycopy(challenge, 0, block, 0, 4);
        System.arraycopy(mLockNumber, 0, block, 4, 6);
        return block;
    }

    // 68 frame of 47 payload bytes: no., lock number, random, unlock time, 2 zero, "0"+phone,
    // 01 (closed), close time, 19 zero
    private byte[] record() {
        byte[] p = new byte[47];
        p[0] = (byte) ++mRecordNo;
        System.arraycopy(mLockNumber, 0, p, 1, 6);
        System.arraycopy(mRide, 10, p, 7, 4);
        System.arraycopy(mRide, 6, p, 11, 4);
        System.arraycopy(mRide, 0, p, 17, 6);
        p[23] = 1;
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 4; i++) {
            p[24 + i] = (byte) (now >> (24 - 8 * i));
        }
        return frame(0x68, p);
    }

    private static byte[] frame(int function, byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = 0x7b;
        f[1] = 0x5b;
        f[2] = (byte) payload.length;
        f[3] = (byte) function;
        System.arraycopy(payload, 0, f, 4, payload.length);
        f[f.length - 1] = xor(Arrays.copyOfRange(f, 3, f.length - 1));
        return f;
    }

    private static byte xor(byte[] b) {
        byte x = 0;
        for (byte v : b) {
            x ^= v;
        }
        return x;
    }
}
