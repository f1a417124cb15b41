// Stand-in for the vendor label-printer SDK LPAPI, which no registry serves: only the members the printer SDK
// calls. It answers as a plain printer would: a bonded Bluetooth device of the given name connects at 203 dpi,
// every committed copy prints (kept in PRINTED for a run to read), cancel fails the copies not yet printed.
package com.syrovia.lpapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.syrovia.printer.IDzPrinter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LPAPI {

    public interface Callback {
        void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData, IDzPrinter.PrintProgress progress,
                             Object addiInfo);

        void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info);

        void onProgressInfo(IDzPrinter.ProgressInfo info, Object addiInfo);
    }

    public static final class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    /**
     * 打印出的每一张
     */
    public static final List<Bitmap> PRINTED = new CopyOnWriteArrayList<>();

    private final Callback mCallback;
    private final ExecutorService mPrinter = Executors.newSingleThreadExecutor();
    private volatile IDzPrinter.PrinterState mState = IDzPrinter.PrinterState.Disconnected;
    private IDzPrinter.PrinterAddress mAddress;
    private IDzPrinter.PrinterInfo mInfo = new IDzPrinter.PrinterInfo();
    private Bitmap mBitmap;
    private volatile int mCancelled;
    private int mCommitted;

    private LPAPI(Callback callback) {
        mCallback = callback;
    }

    public boolean openPrinter(String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (name.equals(device.getName())) {
                mAddress = new IDzPrinter.PrinterAddress(name, device.getAddress());
                mInfo = new IDzPrinter.PrinterInfo();
                mInfo.deviceDPI = 203;
                mInfo.deviceAddress = device.getAddress();
                mInfo.deviceName = name;
                mInfo.deviceVersion = "1.0";
                mInfo.softwareVersion = "1.0";
                mState = IDzPrinter.PrinterState.Connected;
                mCallback.onStateChange(mAddress, mState);
                return true;
            }
        }
        return false;
    }

    public void closePrinter() {
        if (mState != IDzPrinter.PrinterState.Disconnected) {
            mState = IDzPrinter.PrinterState.Disconnected;
            mCallback.onStateChange(mAddress, mState);
        }
    }

    public IDzPrinter.PrinterState getPrinterState() {
        return mState;
    }

    public IDzPrinter.PrinterInfo getPrinterInfo() {
        return mInfo;
    }

    /**
     * 已提交、尚未打印的份数全部以 Cancelled 失败
     */
    public void cancel() {
        mCancelled = mCommitted;
    }

    public boolean startJob(double width, double height, int orientation) {
        mBitmap = null;
        return mState != IDzPrinter.PrinterState.Disconnected;
    }

    public boolean drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
        // Keeps only this bitmap, replacing any drawn before it in the job, and ignores x, y,
        // width and height, whereas the vendor SDK draws each image into the job at that place and
        // size; commitJobWithParam then prints this one bitmap as it is.
        mBitmap = bitmap;
        return bitmap != null;
    }

    public boolean commitJobWithParam(Bundle param) {
        if (mState == IDzPrinter.PrinterState.Disconnected || mBitmap == null) {
            return false;
        }
        Bitmap bitmap = mBitmap;
        int copy = ++mCommitted;
        mPrinter.execute(() -> {
            if (copy <= mCancelled) {
                mCallback.onPrintProgress(mAddress, bitmap, IDzPrinter.PrintProgress.Failed, "Cancelled");
            } else {
                PRINTED.add(bitmap);
                mCallback.onPrintProgress(mAddress, bitmap, IDzPrinter.PrintProgress.Success, null);
            }
        });
        return true;
    }
}
