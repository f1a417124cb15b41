// Stand-in for the vendor B3 printer SDK (zpSDK), which no registry serves: only the members the printer SDK
// calls. It answers as a plain printer would: a bonded Bluetooth device opens, and every bitmap sent while open prints
// on a label of the size it is given (kept in PRINTED for a run to read).
package zpSDK.zpSDK;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class zpBluetoothPrinter {

    /**
     * getPrintersState 的已连接状态
     */
    public static final int STATE_CONNECTED = 3;

    /**
     * 打印出的每一张：width × height 点，位图在 x, y 处
     */
    public static final List<Bitmap> PRINTED = new CopyOnWriteArrayList<>();

    private volatile boolean mOpen;
    private int mBlackness = 3;

    public zpBluetoothPrinter(Context context) {
    }

    public boolean openPrinterSync(String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        mOpen = false;
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                mOpen |= device.getAddress().equalsIgnoreCase(mac);
            }
        }
        return mOpen;
    }

    public void close() {
        mOpen = false;
    }

    public int getPrintersState() {
        return mOpen ? STATE_CONNECTED : 0;
    }

    public boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height, int rotate, int paperType) {
        if (mOpen && bitmap != null) {
            Bitmap label = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            label.eraseColor(Color.WHITE);
            new Canvas(label).drawBitmap(bitmap, x, y, null);
            PRINTED.add(label);
        }
        return mOpen && bitmap != null;
    }

    /**
     * 浓度1-5
     */
    public void settingblackness(int blackness) {
        mBlackness = blackness;
    }
}
