// Stand-in for the printer behind Caysn's AutoReplyPrint binding (a device, not to be had here):
// one virtual printer that the USB, Bluetooth and BLE scans find, that opens only under the name
// or address it lists, and that logs each command sent to an open handle.
package com.caysn.autoreplyprint;

import android.util.Log;

import com.sun.jna.Pointer;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class VirtualPrinter {
    public static final String TAG = "VirtualPrinter";
    public static final String NAME = "Virtual Printer";
    public static final String USB_NAME = "VID:0x0FE6,PID:0x811E";
    public static final String BT_ADDRESS = "00:11:22:33:44:55";

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Set<Long> openHandles = ConcurrentHashMap.newKeySet();

    private VirtualPrinter() {
    }

    static AutoReplyPrint create() {
        return (AutoReplyPrint) Proxy.newProxyInstance(AutoReplyPrint.class.getClassLoader(),
                new Class<?>[]{AutoReplyPrint.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    switch (name) {
                        case "CP_Port_EnumBtDevice":
                        case "CP_Port_EnumBleDevice":
                            ((AutoReplyPrint.CP_OnBluetoothDeviceDiscovered_Callback) args[2])
                                    .CP_OnBluetoothDeviceDiscovered(NAME, BT_ADDRESS, (Pointer) args[3]);
                            return null;
                        case "CP_Port_OpenUsb":
                            return open(USB_NAME.equals(args[0]));
                        case "CP_Port_OpenBtSpp":
                            return open(BT_ADDRESS.equals(args[0]));
                        case "CP_Port_Close":
                            return args[0] != null && openHandles.remove(Pointer.nativeValue((Pointer) args[0]));
                    }
                    // Every other command answers true exactly when its handle is open, whatever
                    // its other arguments, whereas the real library reports the printer's actual
                    // outcome.
                    boolean opened = args[0] != null && openHandles.contains(Pointer.nativeValue((Pointer) args[0]));
                    if (opened && !name.equals("CP_Port_IsOpened") && !name.equals("CP_Port_IsConnectionValid")) {
                        Log.i(TAG, name + Arrays.deepToString(Arrays.copyOfRange(args, 1, args.length)));
                    }
                    return opened;
                });
    }

    private static Pointer open(boolean listed) {
        if (!listed) return Pointer.NULL;
        long handle = nextHandle.getAndIncrement();
        openHandles.add(handle);
        return new Pointer(handle);
    }
}
