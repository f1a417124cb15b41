/*
 * Drives label printers for an Android app through one object: it connects over Bluetooth or WiFi,
 * draws each label onto a Canvas, sends it, and offers printer settings and queries. The connect
 * step picks one of three backends from the device name or the reported type: the LPAPI library
 * (type 99), the zpBluetoothPrinter object (type 52993), or a socket whose type-specific
 * AbstractFactory supplies the print task, getter and setter. Nearly every public method branches
 * on the shared sPrinterType and sAbstractFactory, so those fields, the socket attributes and
 * sConnectionStatus must describe the current link. A job runs startJob, startPage, the draw
 * calls, endPage, commitJob and endJob in that order, and socket requests pause the heartbeat
 * thread through HeartBeatConstant for the length of each exchange. WiFi provisioning and LAN
 * search go through ConfigureWiFiUtil and SendUdpRunnable.
 */
package com.melbebex.www.jcprintersdk.printer;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.syrovia.lpapi.LPAPI;
import com.syrovia.printer.IDzPrinter;
import com.melbebex.www.jcprintersdk.Constant;
import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.bean.PrinterInfo;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.data.DataCheck;
import com.melbebex.www.jcprintersdk.data.DataCheckWiFi;
import com.melbebex.www.jcprintersdk.data.DataSend;
import com.melbebex.www.jcprintersdk.data.DataSendWiFi;
import com.melbebex.www.jcprintersdk.data.DataSendWithCommand;
import com.melbebex.www.jcprintersdk.data.InstructionSetWiFi;
import com.melbebex.www.jcprintersdk.factory.AbstractDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.AbstractFactory;
import com.melbebex.www.jcprintersdk.factory.connecttype.BluetoothDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.connecttype.WiFiDeviceAttributes;
import com.melbebex.www.jcprintersdk.factory.printerfactory.B3SFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D11Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.D61Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.P1Factory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.TSCFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c2.B21C2WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3.B21C3BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21c3.B21C3WFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2BFactory;
import com.melbebex.www.jcprintersdk.factory.printerfactory.b21factory.b21l2.B21L2WFactory;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartBeatConstant;
import com.melbebex.www.jcprintersdk.heartbeatutil.HeartbeatThread;
import com.melbebex.www.jcprintersdk.search.SendUdpRunnable;
import com.melbebex.www.jcprintersdk.util.BarCodeUtil;
import com.melbebex.www.jcprintersdk.util.BitmapFileUtils;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.ConfigureWiFiUtil;
import com.melbebex.www.jcprintersdk.util.FirmwareFileParsingUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;
import com.melbebex.www.jcprintersdk.util.ThreadUtil;
import com.melbebex.www.jcprintersdk.util.WifiSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import zpSDK.zpSDK.zpBluetoothPrinter;

public class JCPrinter {

    /**
     * Tag passed to LogFileUtils for the log lines of this class.
     */
    public static final String TAG = "JCPrinter";

    /**
     * D11启动硬件版本号
     **/
    public static final String D11_START_HARDWARE_VERSION = "1";

    /**
     * D11加标签硬件版本号
     **/
    public static final double D11_D61_ADD_LABEL_HARDWARE_VERSION = 2.0;

    /**
     * D11加标签启动软件版本号
     **/
    public static final double D11_ADD_LABEL_SOFTWARE_VERSION_START = 2.0;

    /**
     * D11加标签软件版本号
     **/
    public static final double D11_ADD_LABEL_SOFTWARE_VERSION = 2.1;

    /**
     * D61加标签启动软件版本号
     **/
    public static final double D61_ADD_LABEL_SOFTWARE_VERSION_START = 1.0;

    /**
     * D61加标签软件版本号
     **/
    public static final double D61_ADD_LABEL_SOFTWARE_VERSION = 1.1;

    /**
     * 间隙纸
     **/
    public static final int GAP_GAP = 1;

    /**
     * 透明纸带
     **/
    public static final int GAP_TRANSPARENT = 5;

    /**
     * 0度
     **/
    public static final int ROTATION_ANGLE_0 = 0;

    /**
     * 90度
     **/
    public static final int ROTATION_ANGLE_90 = 90;

    /**
     * 180度
     **/
    public static final int ROTATION_ANGLE_180 = 180;

    /**
     * 270度
     **/
    public static final int ROTATION_ANGLE_270 = 270;

    /**
     * Dots-per-inch values that the LPAPI Connected callback compares with the reported deviceDPI:
     * 203 selects 8 pixels per mm and 300 selects 12, the factor that mm2Pix and pix2Mm then use
     * for every length on the LPAPI path.
     */
    public static final int PRINTER_ACCURACY_203 = 203;
    public static final int PRINTER_ACCURACY_300 = 300;

    /**
     * Background thread for commitJob(int, PrintCallback) on type 52993, so the caller is not
     * blocked while b3CommitJobSync draws each copy and sleeps between copies; the quantity and
     * callback are captured when the thread is built.
     */
    public class B3CommitJobThread extends Thread {

        public int mQuantity;
        public PrintCallback mPrintCallback;

        /**
         * Only stores its arguments; nothing runs until start() is called by commitJob.
         */
        public B3CommitJobThread(int quantity, PrintCallback callback) {
            this.mQuantity = quantity;
            this.mPrintCallback = callback;

        }

        @Override
        public void run() {
            // Thread.run on a thread built without a Runnable target does nothing, so this call
            // has no effect before the print work.
            super.run();
            // Runs the whole print loop on this thread; results reach the app only through the
            // PrintCallback passed in, never through a return value.
            b3CommitJobSync(mQuantity, mPrintCallback);
        }
    }

    /**
     * Same as B3CommitJobThread but for the label-type overload of commitJob; the raw label type
     * is turned into a paper parameter by getB3LabelType inside b3CommitJobSyncWithSetLabel.
     */
    public class B3CommitJobThreadWithSetLabel extends Thread {

        public int mQuantity;
        public int mLabelType;
        public PrintCallback mPrintCallback;

        public B3CommitJobThreadWithSetLabel(int quantity, int labelType, PrintCallback callback) {
            this.mQuantity = quantity;
            this.mLabelType = labelType;
            this.mPrintCallback = callback;

        }

        @Override
        public void run() {
            super.run();
            b3CommitJobSyncWithSetLabel(mQuantity, mLabelType, mPrintCallback);
        }
    }


    /**
     * Variant that also carries a density, which b3CommitJobSyncWithSetLabelAndPrintDensity
     * applies through setPrinterDensity, clamped to 1–5 for type 52993, before it prints.
     */
    public class B3CommitJobThreadWithSetLabelAndPrintDensity extends Thread {

        public int mQuantity;
        public int mLabelType;
        public int mPrintDensity;
        public PrintCallback mPrintCallback;

        public B3CommitJobThreadWithSetLabelAndPrintDensity(int quantity, int labelType, int printDensity, PrintCallback callback) {
            this.mQuantity = quantity;
            this.mLabelType = labelType;
            this.mPrintDensity = printDensity;
            this.mPrintCallback = callback;

        }

        @Override
        public void run() {
            super.run();
            // The density reaches the printer on this background thread, not on the thread that
            // called commitJob.
            b3CommitJobSyncWithSetLabelAndPrintDensity(mQuantity, mLabelType, mPrintDensity, mPrintCallback);
        }
    }

    /**
     * APP界面相关交互接口
     */
    public Callback mCallback;
    /**
     * 工厂类:当前连接打印机对应的工厂类
     */
    public volatile AbstractFactory sAbstractFactory;
    /**
     * socket连接类:当前连接方式对应的socket存储对象
     */
    public volatile AbstractDeviceAttributes sAbsDeviceAttributesConnect;
    /**
     * 打印标签方向
     */
    public int mOrientation = 0;
    /**
     * 连接类型：0:蓝牙；1:WiFi
     */
    public static int sConnectType;
    /**
     * app上下文
     */
    public Context mContext;
    /**
     * 打印机类型
     */
    public static volatile int sPrinterType = -1;
    /**
     * 储存关键打印机信息成员变量类
     */
    public static PrinterInfo sPrinterInfo = new PrinterInfo();
    /**
     * 当前连接打印机的蓝牙地址——“未连接为-1”
     */
    public volatile String sBluetoothAddress = "-1";
    /**
     * 当前连接打印机的序列号——“未连接为-1”
     */
    public volatile String sPrinterSn = "-1";
    /**
     * 打印机信息被赋初值
     */
    public static String sPrinterDefaultHardwareAndSoftwareVersion = "-1";
    /**
     * 单线程池
     */
    public ExecutorService hardwareExecutor = Executors.newSingleThreadExecutor();
    /**
     * 连接状态
     */
    public static volatile boolean sConnectionStatus = false;
    /**
     * 心跳线程类
     */
    public static HeartbeatThread mHeartBeatThread;

    /**
     * 标记是否处于配网状态中
     * */
    public volatile boolean isConfigurationInProgress = false;

    /**
     * 配网接口
     * @param id WiFi名称
     * @param password WiFi密码
     * @param mac 待连接设备标识
     * @return code码
     * */
    public synchronized int configurationWifi(Application application,String id, String password, String mac) {
        // A null or empty device identifier fails at once with 5, before any provisioning state or
        // flag is touched.
        if(mac == null || TextUtils.isEmpty(mac) ){
            return 5;
        }
        // Raised before configDevice so that a stopConfigurationWifi call from another thread
        // during provisioning is seen after it returns and turns a pending result into -1.
        isConfigurationInProgress = true;
        // The util's static success flag is cleared so a result from an earlier attempt does not
        // carry into this one.
        ConfigureWiFiUtil.isConfigurationSuccess = false;
        // configDevice takes the password before the network name, the reverse of this method's
        // own parameter order, and blocks until it has a result code.
        int configWifiResult = ConfigureWiFiUtil.getInstance().configDevice(application, password, id, mac);
        // Codes 0, 2, 3 and 4 are handed back unchanged; 1 leads to a LAN search for the device;
        // any other value becomes -1.
        switch (configWifiResult){
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 1:// 正在配置中
                // If stopConfigurationWifi ran while configDevice was working, the flag is already
                // false and the attempt is reported as failed without starting a search.
                if(!isConfigurationInProgress){
                    return -1;
                }
                // 验证是否配网成功；无论结果如何，配网报文都停止发送
                boolean verified = verifyingDistributionNetwork(mac);
                ConfigureWiFiUtil.getInstance().destroyLibScanNet();
                if(verified){
                    return 0;
                }else{
                    return -1;
                }
            case 0:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * 验证搜索动作是否搜索到指定设备
     * @param deviceName 设备名称
     * */
    private boolean verifyingDistributionNetwork(String deviceName){
        // Shared with SendUdpRunnable, which is given the list to fill from its own thread while
        // this loop reads its size and entries.
        ArrayList<PrinterDevice> list = new ArrayList<>();
        // The 15 000 ms passed to the sender matches the loop below: at most 15 checks, one second
        // apart.
        SendUdpRunnable runnable = new SendUdpRunnable(1000*15, list);
        new Thread(runnable).start();
        // Each pass first honours a stop request, then waits one second, then compares every name
        // found so far; a device found 3.2 s in is seen on the fourth pass, about 4 s after the
        // start.
        for(int i =0; i<15; i++) {
            if(!isConfigurationInProgress){
                runnable.setStop();
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The size is read once per pass, so an entry added during the comparison waits for
            // the next pass.
            int size = list.size();
            for (int j = 0; j < size; j++) {
                String mDeviceName = list.get(j).getDeviceName();
                // Both names are trimmed and compared with exact case; deviceName is the mac
                // argument of configurationWifi, so the device must announce that identifier as
                // its name to count as found.
                if (mDeviceName.trim().equals(deviceName.trim())) {
                    // The sender is stopped on every exit: on a match here, on a stop request, and
                    // after the last pass.
                    runnable.setStop();
                    return true;
                }
            }
        }
        // Reached after 15 passes with no match or after a stop request broke the loop; either way
        // the search counts as failed.
        runnable.setStop();
        return false;
    }
    /**
     * 断开配网逻辑控制
     */
    public void stopConfigurationWifi(){
        // Clearing this flag makes configurationWifi and verifyingDistributionNetwork give up at
        // their next check of it.
        isConfigurationInProgress = false;
        // destroyLibScanNet runs only when the util holds a scan library object, so calling this
        // with nothing in progress just clears the flag.
        if(ConfigureWiFiUtil.getInstance().getSclib() != null){
            ConfigureWiFiUtil.getInstance().destroyLibScanNet();
        }

    }

    /**
     * 构造函数
     *
     * @param callback 打印机连接状态变化定义的接口
     */
    public JCPrinter(Callback callback) {
        // The callback receives connect, disconnect and firmware-error events for every backend,
        // including those raised from the LPAPI callback thread.
        this.mCallback = callback;
        // Both library backends are created up front; the LPAPI instance reports connection
        // changes to this object through mLPAPICallback from the moment it exists.
        initLPAPI();
        initZPAPI();
    }

    /**
     * 初始化LPAPI对象及其回调
     */
    private void initLPAPI() {
        // The callback is built only while mPrintCallback is null, which holds in the constructor
        // since fields start unset; it reads this object's fields on each event, so each job sees
        // the current counters and flags.
        if (mPrintCallback == null) {
            mLPAPICallback = new LPAPI.Callback() {
                @Override
                public void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData,
                        IDzPrinter.PrintProgress progress, Object addiInfo) {
                    // Only Success and Failed are handled; every other progress value is ignored.
                    switch (progress) {
                        case Success: {
                            // After cancelJob sets isCancelJob, results no longer count as copies;
                            // setting mAllowCancel lets cancelJob's wait loop return true.
                            if (isCancelJob) {
                                mAllowCancel = true;
                                return;
                            }
                            // Counts successful copies across every commitJob of the current job;
                            // startJob resets it to 0 for type 99.
                            printCopies++;
                            if (mPrintCallback != null) {
                                mPrintCallback.onPrintProgress(printCopies);
                                // mTotalPrintCopies grows with each commitJob, so completion fires
                                // only after the last copy of all commits: commits of 2 and then 3
                                // copies complete on the fifth success.
                                if (printCopies == mTotalPrintCopies) {
                                    try {
                                        // The completion callback follows the final progress
                                        // callback after a 500 ms pause on the callback's thread.
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    mPrintCallback.onPrintPageCompleted();
                                }
                            }
                            break;
                        }
                        case Failed:
                            if (isCancelJob) {
                                mAllowCancel = true;
                                return;
                            }
                            // The library's failure text picks an abnormal code; reportException
                            // passes only the first code of a job on to the app.
                            if (mPrintCallback != null) {
                                switch (addiInfo.toString()) {
                                    case "IsPrinting":
                                        reportException(8);
                                        break;
                                    case "IsRotating":
                                        reportException(9);
                                        break;
                                    case "VolTooLow":
                                        reportException(2);
                                        break;
                                    case "VolTooHigh":
                                        reportException(3);
                                        break;
                                    case "TphNotFound":
                                        reportException(10);
                                        break;
                                    case "TphTooHot":
                                        reportException(6);
                                        break;
                                    case "TphTooCold":
                                        reportException(11);
                                        break;
                                    case "TphOpened":
                                        reportException(12);
                                        break;
                                    case "CoverOpened":
                                        reportException(0);
                                        break;
                                    case "No_Paper":
                                        reportException(1);
                                        break;
                                    case "No_Ribbon":
                                        reportException(13);
                                        break;
                                    case "Unmatched_Ribbon":
                                        reportException(14);
                                        break;
                                    case "Usedup_Ribbon":
                                    case "Usedup_Ribbon2":
                                        reportException(15);
                                        break;
                                    // Cancelled reports code 4 and also marks the job cancelled,
                                    // so the commit loops stop before their next copy and later
                                    // library results are dropped.
                                    case "Cancelled":
                                        if (sAllowReportException) {
                                            mPrintCallback.onAbnormalResponse(4);
                                            sAllowReportException = false;
                                            isCancelJob = true;
                                        }
                                        break;
                                    case "Timeout":
                                        reportException(16);
                                        break;
                                    case "Other":
                                    // Other and any text not listed share code 17.
                                    default:
                                        reportException(17);
                                        break;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }

                /**
                 * 仅上报一次异常
                 */
                private void reportException(int code) {
                    // sAllowReportException is set true by startJob for type 99 and cleared after
                    // the first report from here or from commitJob's code 5, so one job gets at
                    // most one abnormal callback through this flag.
                    if (sAllowReportException) {
                        mPrintCallback.onAbnormalResponse(code);
                        sAllowReportException = false;
                    }
                }

                @Override
                public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
                    switch (state) {
                        // Either connected state takes this path; it marks the session as type 99
                        // and drops any factory, so the public methods route to their LPAPI
                        // branches.
                        case Connected:
                        case Connected2: {
                            sAbstractFactory = null;
                            sPrinterType = 99;
                            IDzPrinter.PrinterInfo printerInfo = mLPAPI.getPrinterInfo();
                            // The reported DPI picks the mm-to-pixel factor: 203 dots per inch is
                            // about 8 per mm and 300 about 12; any other value leaves the previous
                            // sMultiple in place.
                            int deviceDPI = printerInfo.deviceDPI;
                            String deviceAddress = printerInfo.deviceAddress;
                            if (PRINTER_ACCURACY_203 == deviceDPI) {
                                sMultiple = 8;
                            } else if (PRINTER_ACCURACY_300 == deviceDPI) {
                                sMultiple = 12;
                            }
                            // onConnectSuccess is called before sConnectionStatus turns true, so
                            // the app may hear of success just before openPrinterByAddress stops
                            // polling.
                            mDeviceAddress = deviceAddress;
                            mCallback.onConnectSuccess(mDeviceAddress, sConnectType);
                            sDeviceName = printerInfo.deviceName;
                            // openPrinterByAddress polls this flag for up to 5 s to learn that the
                            // asynchronous connect has finished.
                            sConnectionStatus = true;
                            break;
                        }
                        case Disconnected: {
                            // 主动关闭时不回调断开
                            if (Constant.DT_PRINTER_CLOSE_TYPE == 0) {
                                mCallback.onDisConnect();
                            } else {
                                Constant.DT_PRINTER_CLOSE_TYPE = 0;
                            }
                            sConnectionStatus = false;
                            break;
                        }
                        default:
                            break;
                    }
                }

                @Override
                public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {}

                @Override
                public void onProgressInfo(IDzPrinter.ProgressInfo info, Object addiInfo) {}
            };
        }
        // Created once with the callback above; the instance is kept for the life of this object
        // and reused for every LPAPI connect.
        if (mLPAPI == null) {
            mLPAPI = LPAPI.Factory.createInstance(mLPAPICallback);
        }
    }

    /**
     * 初始化B3型打印机对象
     */
    private void initZPAPI() {
        // The zp printer object is created with a null argument and kept for the life of this
        // object; connect, print and close all reuse it.
        if (mZpBluetoothPrinter == null) {
            mZpBluetoothPrinter = new zpBluetoothPrinter(null);
        }
    }

    /**
     * 通过打印机蓝牙名称正则反推打印机类型
     *
     * @param bluetoothName 蓝牙名称
     * @return 打印机类型
     */
    private int getDeTonggerDeviceType(String bluetoothName) {
        // Starts from the current type, so a name matching no pattern gives back sPrinterType,
        // which is 99 whenever getPrinterType() calls this.
        int mDeviceType = sPrinterType;
        // These patterns are case-sensitive, unlike those in openPrinterByAddress; each needs its
        // prefix, a hyphen and 8 to 12 digits, so "S2-12345678" gives 51459 while "s2-12345678"
        // keeps 99.
        Pattern DEVICE_PATTERNS_S1 = Pattern.compile("^S[1][a-zA-Z]?-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_S2 = Pattern.compile("^S[2][a-zA-Z]?-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_S3 = Pattern.compile("^S[3][a-zA-Z]?-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_B50 = Pattern.compile("^B[5][0]-\\d{8,12}$");
        // Order matters: "B50-12345678" already matched the line above and got 51713, so this
        // pattern only adds names carrying the W, which give 51714.
        Pattern DEVICE_PATTERNS_B50W = Pattern.compile("^B[5][0][W]?-\\d{8,12}$");
        // [1]{2} means two ones, so this matches names starting "B11", with one optional letter
        // before the hyphen.
        Pattern DEVICE_PATTERNS_B1 = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_T6 = Pattern.compile("^[T][6]-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_T7 = Pattern.compile("^[T][7]-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_T8 = Pattern.compile("^[T][8]-\\d{8,12}$");
        Pattern DEVICE_PATTERNS_M90 = Pattern.compile("^JC-M[9][0]-\\d{8,12}$");
        if (DEVICE_PATTERNS_S1.matcher(bluetoothName).matches()) {
            mDeviceType = 51458;
        } else if (DEVICE_PATTERNS_S2.matcher(bluetoothName).matches()) {
            mDeviceType = 51459;
        } else if (DEVICE_PATTERNS_S3.matcher(bluetoothName).matches()) {
            mDeviceType = 51460;
        } else if (DEVICE_PATTERNS_B50.matcher(bluetoothName).matches()) {
            mDeviceType = 51713;
        } else if (DEVICE_PATTERNS_B50W.matcher(bluetoothName).matches()) {
            mDeviceType = 51714;
        } else if (DEVICE_PATTERNS_B1.matcher(bluetoothName).matches()) {
            mDeviceType = 51457;
        }else if (DEVICE_PATTERNS_T6.matcher(bluetoothName).matches()) {
            mDeviceType = 51715;
        }else if (DEVICE_PATTERNS_T7.matcher(bluetoothName).matches()) {
            mDeviceType = 51716;
        }else if (DEVICE_PATTERNS_T8.matcher(bluetoothName).matches()) {
            mDeviceType = 51717;
        }else if (DEVICE_PATTERNS_M90.matcher(bluetoothName).matches()) {
            mDeviceType = 51461;
        }
        return mDeviceType;
    }

    /**
     * 通过打印机类型创建相应的工厂类
     *
     * @param connectType 打印机连接类型
     * @param callback    应用层回调接口
     * @return 返回工厂类对象
     */
    private AbstractFactory getPrinterFactory(int connectType, Callback callback) {
        // Chooses by sPrinterType and, for most types, starts the heartbeat on the current socket
        // before building the factory; types 255, 256 and 1536 get a factory without a heartbeat.
        AbstractFactory factory;
        switch (sPrinterType) {
            case 255:
                factory = new TSCFactory();
                break;
            case 256:
                factory = new B3SFactory();
                break;
            case 512:
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                factory = new D11Factory();
                break;
            case 1024:
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                factory = new P1Factory();
                break;
            case 1536:
                factory = new D61Factory();
                break;
            case 768:
            // 768 and 769 return null over WiFi before any heartbeat starts, as do 771 and 773
            // below, which makes the caller close the link and report a disconnect.
            case 769:
                // 仅支持蓝牙连接
                if(connectType == 1){
                    return null;
                }
                // sConnectType is rewritten here as well as by the caller; isConnection and the
                // commitJob overloads read it later to choose the WiFi or Bluetooth helpers.
                sConnectType = 0;
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                factory = new B21L2BFactory();
                break;
            // 770, 772 and 774 work over both links: WiFi gets the advanced-parameter request from
            // InstructionSetWiFi and Bluetooth the one from Constant, and the factory is told
            // which link it runs over.
            case 770:
                if(connectType == 1){
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect,callback,InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                }else{
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect,callback,Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                }
                factory = new B21L2WFactory(connectType);
                break;
            case 771:
                if(connectType == 1){
                    return null;
                }
                sConnectType = 0;
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                factory = new B21C2BFactory();
                break;
            case 772:
                if(connectType == 1){
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect,callback,InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                }else{
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect,callback,Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                }
                factory = new B21C2WFactory(connectType);
                break;
            case 773:
                if(connectType == 1){
                    return null;
                }
                sConnectType = 0;
                createBeatThread(sAbsDeviceAttributesConnect, callback, Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                factory = new B21C3BFactory();
                break;
            case 774:
                if(connectType == 1){
                    sConnectType = 1;
                    createBeatThread(sAbsDeviceAttributesConnect,callback,InstructionSetWiFi.getInstance().getPrinterAdvancedParameters(), sPrinterType, connectType);
                }else{
                    sConnectType = 0;
                    createBeatThread(sAbsDeviceAttributesConnect,callback,Constant.GET_PRINTER_ADVANCED_PARAMETERS, sPrinterType, connectType);
                }
                factory = new B21C3WFactory(connectType);
                break;
            // Any other type, including -1 from a failed type read, gives null.
            default:
                factory = null;
                break;
        }
        return factory;
    }

    /**
     * 根据外设连接状态的不同获取不同的打印机类型
     *
     * @param connectType 标记打印机连接方式
     * @return 打印机类型
     */
    private int getPrinterType(int connectType) {
        // Sends the type request over the current socket with the WiFi or Bluetooth helpers, then
        // keeps only the part of the reply that carries the expected success head.
        byte[] data;
        if (1 == connectType) {
            data = DataSendWiFi.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), InstructionSetWiFi.getInstance().getPrinterTypeSuccessHead(), 8, mCallback, false);
            data = DataCheckWiFi.parseContainHeadData(data, InstructionSetWiFi.getInstance().getPrinterTypeSuccessHead());
        } else {
            data = DataSend.printerTypeGetterInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), Constant.GET_PRINTER_TYPE_SUCCESS_HEAD, 8, mCallback, false);
            data = DataCheck.parseContainHeadData(data, Constant.GET_PRINTER_TYPE_SUCCESS_HEAD);
        }
        // A missing or unparsable reply gives -1, which checkPrinterConnect treats as a failed
        // connection.
        if (data == null) {
            return -1; // 未解析到打印机类型，返还-1
        }

        // Both links decode the type with DataCheck.checkPrinterType once their own head parsing
        // has passed.
        return DataCheck.checkPrinterType(data);
    }

    /**
     * Public type query: for LPAPI sessions it refines 99 into a model code from the device name
     * through getDeTonggerDeviceType; every other session returns sPrinterType unchanged, which is
     * -1 after a full close.
     */
    public int getPrinterType(){
        if (sPrinterType == 99 && !TextUtils.isEmpty(sDeviceName)) {
            return getDeTonggerDeviceType(sDeviceName);
        }
        return sPrinterType;
    }

    /**
     * 连接检测打印机连接失败关闭连接,上层会收到连接断开回调
     *
     * @return 检测结果
     * 0:连接成功
     * -1:连接失败
     * -3:打印机忙碌
     */
    private int checkPrinterConnect(int connectType) {
        int result;
        // Stops early when the socket or its streams are missing or the link is off; onDisConnect
        // is still sent so the app's state follows.
        if(!isInitForConnectSuccess()){// 当前设备连接为无效连接
            mCallback.onDisConnect();
            return -1;
        }
        // The connect reply is sorted three ways: the connected marker gives 0, a reply headed by
        // the free-result marker gives -3, anything else -1; only the Bluetooth branch also looks
        // for the firmware-error marker, giving -4.
        if (1 == connectType) {
            byte[] connectData = DataSendWiFi.getConnectData(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
            if (DataCheckWiFi.isContainData(connectData, InstructionSetWiFi.getInstance().connected())) {
                result = 0;
            } else if (DataCheckWiFi.isContainDataHead(connectData, InstructionSetWiFi.getInstance().getPrinterFreeResultSuccess(), 8)) {
                result = -3;
            } else {
                result = -1;
            }
        } else {
            byte[] connectInfo = DataSend.getConnectData(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
            if (DataCheck.isContainData(connectInfo, Constant.CONNECTED)) {
                result = 0;
            } else if (DataCheck.isContainDataHead(connectInfo, Constant.PRINTER_FREE_RESULT_SUCCESS, 8)) {
                result = -3;
            } else if (DataCheck.isContainData(connectInfo, Constant.FIRM_ERRORS)) {
                result = -4; // 固件异常
            } else {
                result = -1;
            }
        }
        // -4 goes on like a success: type and factory are set up and the app gets onConnectSuccess
        // followed by onFirmErrors, and the method returns 0.
        if (result == 0 || result == -4) {
            // Set before the type query; it goes back to false if the type cannot be read.
            sConnectionStatus = true;//标记连接成功
            sPrinterType = getPrinterType(connectType);
            if (sPrinterType == -1) {
                sConnectionStatus = false;
                connectFailClose();
                return -1;
            }
            //当打印机类型获取成功，创建相对应类型的工厂类
            sAbstractFactory = getPrinterFactory(connectType, mCallback);
            // null means the type is unknown or only supported over Bluetooth while on WiFi;
            // switchClose tears down quietly, so onDisConnect is sent explicitly.
            if (sAbstractFactory == null) {
                switchClose();
                mCallback.onDisConnect();
                return -1;
            }
            sPrinterInfo.refreshData();
            mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
            if(result == -4){
                mCallback.onFirmErrors();
            }
        } else if (-1 == result) {
            connectFailClose();
            return -1;
        } else {
            // Busy printer: the link is dropped and -3 is returned, which the public
            // openPrinterByAddress passes on to the app.
            LogFileUtils.e(TAG, "SDK-功能测试-打印机忙碌-退出连接");
            connectFailClose();
            return -3;
        }
        return 0;
    }

    /**
     * 连接失败关闭连接
     */
    private void connectFailClose() {
        // Only when a socket exists is it closed and the app told; otherwise just the flag is
        // cleared, with no callback.
        if (sAbsDeviceAttributesConnect.hasSocket()) {
            sAbsDeviceAttributesConnect.closeSocket();
            sPrinterInfo.refreshData();
            sConnectionStatus = false;
            // Without mContext, a later isInitForConnectSuccess judges the link by the Bluetooth
            // adapter instead of the WiFi attributes.
            mContext = null;
            mCallback.onDisConnect();
        } else {
            sConnectionStatus = false;
        }
    }

    /**
     * 清除本地连接数据
     */
    private void cleanLocalData() {
        // Returns every per-connection field to its unconnected value: type -1 and the "-1"
        // address and serial markers that the getters treat as not yet read. Closing the socket
        // and dropping the factory are left to the caller.
        sDeviceName = "";
        mDeviceAddress = "";
        sPrinterInfo.refreshData();
        sPrinterType = -1;
        // Dropping the context also switches isInitForConnectSuccess back to the Bluetooth adapter
        // check.
        mContext = null;
        sConnectionStatus = false;
        sBluetoothAddress = "-1";
        sPrinterSn = "-1";
    }

    /**
     * 创建并启动心跳线程
     */
    private void createBeatThread(AbstractDeviceAttributes deviceAttributes, Callback callback, byte[] instructionSet, int printerType, int connectType) {
        // A previous heartbeat is ended by clearing its connection status rather than by
        // interrupting it; the field then holds only the new thread.
        if (mHeartBeatThread != null) {
            sConnectionStatus = false;
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        // 重连需要重置一些打印机状态数据
        Constant.lastPowerLevel = -1;
        Constant.lastClosingState = -1;
        Constant.lastFreeOrBusy = -1;
        Constant.lastRfidReadState = -1;
        Constant.lastPaperState = -1;

        // The thread gets the socket attributes, the app callback, the request bytes chosen by
        // getPrinterFactory for this type and link, and the type and link themselves.
        mHeartBeatThread = new HeartbeatThread(deviceAttributes, callback, instructionSet, printerType, connectType);
        sConnectionStatus = true;// 初始化连接状态为连接
        mHeartBeatThread.setConnectionStatus(sConnectionStatus);
        // Beats are switched on globally; request methods later turn them off and on around their
        // own exchanges through this same HeartBeatConstant flag.
        HeartBeatConstant.getInstance().setBeat(true);
        // Runs on ThreadUtil's single-thread pool rather than on a new Thread.
        ThreadUtil.getSingleThreadPool().execute(mHeartBeatThread);
    }

    /**
     * 通过地址连接打印机
     *
     * @param address      连接地址
     * @param connectType  0:蓝牙；1:WiFi
     * @return 连接结果
     */
    public synchronized int openPrinterByAddress(Application application, String address, int connectType) {
        // Declared synchronized like configurationWifi and close, so two connects on this object
        // cannot overlap; 0 and 1 pick the Bluetooth and WiFi overloads and any other link type
        // returns -1 without touching state.
        switch (connectType) {
            case 0:
                return openPrinterByAddress(address); //蓝牙
            case 1:
                return openPrinterByAddress(address, application); //WiFi
            default:
                return -1;
        }
    }

    /**
     * Bluetooth connect: a paired device's name picks the backend, which is LPAPI for the first
     * set of patterns, a raw socket with type 255 for RF-BHS, zpBluetoothPrinter for B3_ names,
     * and the socket plus checkPrinterConnect for every other name. Returns 0 on success, -1 on
     * failure, or checkPrinterConnect's result.
     */
    private int openPrinterByAddress(String address) {
        mDeviceAddress = address;
        sConnectionStatus = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The address must be a valid Bluetooth hardware address; getRemoteDevice rejects a
        // malformed one with IllegalArgumentException.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // Unpaired devices are refused with onDisConnect and -1 before any connection attempt.
        boolean notBonded = device.getBondState() == BluetoothDevice.BOND_NONE;
        String name = device.getName();
        if (notBonded) {
            sConnectionStatus = false;
            mCallback.onDisConnect();
            return -1;
        }
        // The name decides the backend, so a device that reports no name cannot be routed and
        // fails at once.
        if (TextUtils.isEmpty(name)) {
            mCallback.onDisConnect();
            return -1;
        }
        // These patterns ignore case and any one match sends the device to LPAPI: "B11-12345678",
        // "b50w-12345678", "U21-12345678", "T6-12345678" and "JC-M90-12345678" all match.
        Pattern DEVICE_PATTERNS_B1 = Pattern.compile("^B[1]{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        Pattern DEVICE_PATTERNS_B50 = Pattern.compile("^B[5][0][a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        Pattern DEVICE_PATTERNS_T = Pattern.compile("^U\\d{2}[a-zA-Z]?-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        Pattern DEVICE_PATTERNS_ST = Pattern.compile("^[ST]\\d-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        Pattern DEVICE_PATTERNS_JC_M90 =  Pattern.compile("^JC-M[9][0]-\\d{8,12}$", Pattern.CASE_INSENSITIVE);
        boolean isDeTonggerDevice = DEVICE_PATTERNS_B1.matcher(name).matches() ||
                DEVICE_PATTERNS_B50.matcher(name).matches() ||
                DEVICE_PATTERNS_T.matcher(name).matches() ||
                DEVICE_PATTERNS_ST.matcher(name).matches()||
                DEVICE_PATTERNS_JC_M90.matcher(name).matches();
        // "B3_" followed by 4 to 6 digits, such as "B3_1234"; a hyphen instead of the underscore
        // does not match.
        Pattern DEVICE_PATTERNS_B3 = Pattern.compile("^B[3]_\\d{4,6}$", Pattern.CASE_INSENSITIVE);
        boolean isB3Device =  DEVICE_PATTERNS_B3.matcher(name).matches();

        // matches() must cover the whole name, so only a name that is exactly RF-BHS, in any case,
        // takes this path; "RF-BHS-1" does not.
        Pattern DEVICE_PATTERNS_RF_BHS = Pattern.compile("^RF-BHS", Pattern.CASE_INSENSITIVE);
        boolean isRF_BHS = DEVICE_PATTERNS_RF_BHS.matcher(name).matches();

        if (isDeTonggerDevice) {
            LogFileUtils.e(TAG, "SDK2-21：" + System.currentTimeMillis());
            //查询是否连接
            if (isConnection() == 0) {
                // 已连接打印机,先关闭原先连接
                sConnectType = 0;
                // Tears down the previous session quietly; for an LPAPI session that includes
                // setting the close flag so its disconnect is not reported to the app.
                switchClose();
                // 以上原连接已经关闭，需重新指定地址
                mDeviceAddress = address;
                // openPrinter's result is stored first; when it is false the loop below waits for
                // the Connected callback to set the flag.
                sConnectionStatus = mLPAPI.openPrinter(name);
                sPrinterType = 99;
                int n = 0;
                try {
                    // 延时轮询获取打印机连接状态回调，最多等待5秒
                    while (n < 50) {
                        if (sConnectionStatus) {
                            break;
                        }
                        Thread.sleep(100);
                        n++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // On timeout the half-open link is closed quietly and the method returns -1 from
                // its common exit at the end.
                if (!sConnectionStatus) { // 连接失败
                    sAbstractFactory = null;
                    switchClose();
                }else{ // 连接成功
                    sPrinterType = 99;
                    mDeviceAddress = address;
                    sDeviceName = name;
                }
            } else {
                // 未连接打印机
                sConnectType = 0;
                // No previous session to close in this branch; otherwise the same open call and
                // the same 5 s wait as the branch above.
                sConnectionStatus = mLPAPI.openPrinter(name);
                int n = 0;
                try {
                    while (n < 50) {
                        if (sConnectionStatus) {
                            break;
                        }
                        Thread.sleep(100);
                        n++;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!sConnectionStatus) { // 连接失败
                    sAbstractFactory = null;
                    switchClose();
                }else{ // 连接成功
                    sPrinterType = 99;
                    sDeviceName = name;
                    mDeviceAddress = address;
                }
            }
        }else if(isRF_BHS){
            // RF-BHS printers use a raw Bluetooth socket with type 255, whose factory starts no
            // heartbeat.
            sConnectType = 0;
            try{
                // Any previous socket is closed before a new BluetoothDeviceAttributes replaces
                // it.
                if (sAbsDeviceAttributesConnect != null) {
                    sAbsDeviceAttributesConnect.closeSocket();
                }
                sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(address);
                if (!sAbsDeviceAttributesConnect.createSocket()) {
                    // Throwing moves control to the catch below, which makes one more full attempt
                    // with a fresh socket.
                    throw new IllegalStateException("RF-BHS socket not connected");
                }
                sConnectionStatus = true;
                sPrinterType = 255;
                // Passing 0 as the link keeps getPrinterFactory on Bluetooth; for type 255 it only
                // builds TSCFactory.
                sAbstractFactory = getPrinterFactory(0, mCallback);
                if (sAbstractFactory == null) {
                    switchClose();
                    mCallback.onDisConnect();
                    return -1;
                }
                sConnectionStatus = true;//标记连接成功
                mDeviceAddress = address;
                sDeviceName = name;
                mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
            }catch (Exception e){
                sConnectType = 0;
                try{
                    if (sAbsDeviceAttributesConnect != null) {
                        sAbsDeviceAttributesConnect.closeSocket();
                    }
                    sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(address);
                    if (!sAbsDeviceAttributesConnect.createSocket()) {
                        mCallback.onDisConnect();
                        return -1;
                    }
                    sPrinterType = 255;
                    sAbstractFactory = getPrinterFactory(0, mCallback);
                    if (sAbstractFactory == null) {
                        switchClose();
                        mCallback.onDisConnect();
                        return -1;
                    }
                    sConnectionStatus = true;//标记连接成功
                    mDeviceAddress = address;
                    sDeviceName = name;
                    mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
                }catch (Exception x){
                    x.printStackTrace();
                }
            }
            // Returns directly instead of reaching the common exit; the value follows the same
            // rule, 0 only when the link was marked connected.
            return sConnectionStatus? 0 : -1;
        } else if (isB3Device) {
            // 查询打印机是否连接
            if (isConnection() == 0) {
                // 已连接打印机
                sConnectType = 0;
                switchClose();
                // The boolean result of openPrinterSync decides the outcome directly, with no
                // polling.
                boolean mConnected = mZpBluetoothPrinter.openPrinterSync(address);
                if (mConnected) {
                    // A zp session has no factory; type 52993 routes the public methods to their
                    // zp branches, and the page scale is fixed at 8 pixels per mm.
                    sAbstractFactory = null;
                    mDeviceAddress = address;
                    // mZpConnectionStatus lets switchClose and close decide whether
                    // mZpBluetoothPrinter.close() has to be called.
                    mZpConnectionStatus = true;
                    sConnectionStatus = true;
                    sPrinterType = 52993;
                    sDeviceName = name;
                    sMultiple = 8;
                    mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
                } else {
                    sAbstractFactory = null;
                    switchClose();
                }
            } else {
                // 未连接打印机
                sConnectType = 0;
                boolean mConnected = mZpBluetoothPrinter.openPrinterSync(address);
                // The type is set before the result is known, so a failed attempt still holds
                // 52993 until switchClose resets it to -1.
                sPrinterType = 52993;
                if (mConnected) {
                    sAbstractFactory = null;
                    mDeviceAddress = address;
                    mZpConnectionStatus = true;
                    sConnectionStatus = true;
                    sPrinterType = 52993;
                    sDeviceName = name;
                    sMultiple = 8;
                    mCallback.onConnectSuccess(mDeviceAddress,sConnectType);
                } else {
                    sAbstractFactory = null;
                    switchClose();
                }
            }

        } else {
            // Any other name uses the generic socket path: close the old session, set type 256 and
            // the name, then let checkPrinterConnect read the real type and build its factory.
            switchClose();
            sConnectType = 0;
            mDeviceAddress = address;
            sAbsDeviceAttributesConnect = new BluetoothDeviceAttributes(address);
            // checkPrinterConnect overwrites this with the type read from the printer; it stays
            // 256 only when the socket cannot be opened.
            sPrinterType = 256;
            sDeviceName = name;
            if (sAbsDeviceAttributesConnect.createSocket()) {
                // Gives 0, -1 or -3; a -4 firmware error never leaves checkPrinterConnect, which
                // returns 0 for it.
                return checkPrinterConnect(0);
            } else {
                sConnectionStatus = false;
                mCallback.onDisConnect();
                return -1;
            }
        }
        // Common exit for the LPAPI and zp branches: 0 only when their connect left
        // sConnectionStatus true.
        return sConnectionStatus ? 0 : -1;
    }

    /**
     * WiFi connect: the old session is closed quietly, the address goes to a new
     * WiFiDeviceAttributes, and once its socket opens checkPrinterConnect(1) confirms the link and
     * builds the factory. Returns 0, -1 or -3, or -1 when inputs are empty or Wi-Fi is off.
     */
    private int openPrinterByAddress(String address, Application application) {
        switchClose();
        // isConnection and the commitJob overloads read this later to choose the WiFi helpers.
        sConnectType = 1;
        mDeviceAddress = address;
        sConnectionStatus = false;
        if (TextUtils.isEmpty(address) || application == null) {
            mCallback.onDisConnect();
            return -1;
        }
        WiFiDeviceAttributes attributes = new WiFiDeviceAttributes(address);
        sAbsDeviceAttributesConnect = attributes;
        // Storing the Application makes isInitForConnectSuccess ask the WiFi attributes whether
        // the link is enabled instead of the Bluetooth adapter.
        mContext = application;
        if (!WifiSupport.isOpenWifi(application)) {
            mCallback.onDisConnect();
            return -1;
        }
        boolean isConnect = attributes.getSocket() != null && attributes.getSocket().isConnected();
        if (isConnect) {
            attributes.closeSocket();
        }
        if (attributes.createSocket()) {
            // Runs before checkPrinterConnect sends the first WiFi request.
            InstructionSetWiFi.getInstance().setIpEnd();
            int checkResult = checkPrinterConnect(1);
            // sConnectionStatus ends true only for 0; -3 and -1 leave it false.
            sConnectionStatus = checkResult == 0 ;
            return checkResult;// 0连接成功
        } else {
            mCallback.onDisConnect();
            return -1;
        }
    }

    /**
     * 判断当前连接是否可用
     */
    private boolean isInitForConnectSuccess() {
        // A usable link needs attributes, a socket and both streams; then the link itself must be
        // on, judged by the attributes when a context is stored and by the Bluetooth adapter
        // otherwise.
        if (sAbsDeviceAttributesConnect == null) {
            return false;
        }
        if (sAbsDeviceAttributesConnect.hasSocket() && sAbsDeviceAttributesConnect.getOutputStream() != null
                && sAbsDeviceAttributesConnect.getInputStream() != null) {
            if (mContext != null) {
                return sAbsDeviceAttributesConnect.isEnabled(mContext);
            }
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        LogFileUtils.e(TAG, "SDK-功能测试-socket连接状态为未连接；socket状态:"
                + sAbsDeviceAttributesConnect.hasSocket() + "socketOutput状态:"
                + sAbsDeviceAttributesConnect.getOutputStream() + "socketInput状态:"
                + sAbsDeviceAttributesConnect.getInputStream());
        // Only the missing-socket case clears sConnectionStatus; a disabled adapter returns false
        // without touching it.
        sConnectionStatus = false;
        return false;
    }

    /**
     * 关闭当前连接，不回调断开
     */
    private void switchClose() {
        // Quiet teardown used before each new connect and on failed ones: it never calls
        // onDisConnect itself, and the LPAPI and zp backends each end in their own early return.
        mDeviceAddress = "";
        if (sPrinterType == 99) {
            // Tells the LPAPI Disconnected callback to swallow the disconnect that closePrinter is
            // about to cause.
            Constant.DT_PRINTER_CLOSE_TYPE = 1;
            mLPAPI.closePrinter();
            sPrinterType = -1;
            sDeviceName = "";
            sBluetoothAddress = "-1";
            sPrinterSn = "-1";
            // The LPAPI and zp branches return without calling cleanLocalData, so
            // sConnectionStatus and mContext keep their values here.
            return;
        }
        if (sPrinterType == 52993) {
            if (mZpConnectionStatus) {
                mZpBluetoothPrinter.close();
            }
            sPrinterType = -1;
            sDeviceName = "";
            sBluetoothAddress = "-1";
            sPrinterSn = "-1";
            return;
        }
        // With no socket attributes there is nothing to close, only local state to clear.
        if (sAbsDeviceAttributesConnect == null) {
            cleanLocalData();
            return;
        }
        // The static field is read once into a local so a change from another thread cannot make
        // the null check and the call see different objects.
        HeartbeatThread heartbeatThread = mHeartBeatThread;
        if (heartbeatThread != null) {
            heartbeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        // The attributes are dropped only when a socket was open; otherwise the object stays in
        // sAbsDeviceAttributesConnect.
        if (sAbsDeviceAttributesConnect.hasSocket()) {
            sAbsDeviceAttributesConnect.closeSocket();
            sAbsDeviceAttributesConnect = null;
        }
        if (sAbstractFactory != null) {
            sAbstractFactory = null;
        }
        cleanLocalData();
    }

    /**
     * 关闭打印机连接
     */
    public synchronized void close() {
        // Public teardown: unlike switchClose it reports onDisConnect for the zp and socket paths,
        // while for LPAPI the library's own Disconnected callback reports it, because
        // DT_PRINTER_CLOSE_TYPE is left at 0.
        mDeviceAddress = "";
        // The heartbeat is stopped first, whatever the backend.
        if (mHeartBeatThread != null) {
            mHeartBeatThread.setConnectionStatus(false);
            mHeartBeatThread = null;
        }
        if (sPrinterType == 99) {
            mLPAPI.closePrinter();
            cleanLocalData();
            return;
        }
        if (sPrinterType == 52993) {
            if (mZpConnectionStatus) {
                mZpBluetoothPrinter.close();
            }
            cleanLocalData();
            mCallback.onDisConnect();
            return;
        }
        if (sAbsDeviceAttributesConnect == null) {
            cleanLocalData();
            mCallback.onDisConnect();
            return;
        }
        if (sAbsDeviceAttributesConnect.hasSocket()) {
            sAbsDeviceAttributesConnect.closeSocket();
        }
        if (sAbstractFactory != null) {
            sAbstractFactory = null;
        }
        cleanLocalData();
        mCallback.onDisConnect();
    }

    /**
     * 检查条形码内容是否符合对应条形码格式要求
     *
     * @param content     条形码内容
     * @param barcodeType 对应条形码格式
     * @return 校验结果；4:内容为空；-1:不支持的条形码格式
     */
    public int checkBarcodeContent(String content, int barcodeType) {
        // Blank or whitespace-only content gives 4 before the barcode type is looked at.
        if (content == null || "".equals(content.trim())) {
            return 4;
        }
        // Types 20 to 28 are checked by BarCodeUtil, which returns the result code; any other
        // type, such as 29, gives -1.
        switch (barcodeType) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
                return BarCodeUtil.barcodeFormatCheck(barcodeType, content);
            default: // 非已知条形码格式
                return -1;
        }
    }

    /**
     * 生成空内容条形码图片
     */
    public Bitmap createEmptyDataBarCode(String content, String text, int barcodeType, int width, int height,
            int textHeight, int fontSize, int showText) {
        // For a type outside 20–28 the result is a fully transparent ARGB_8888 bitmap of the
        // requested size; width and height must be positive or createBitmap throws.
        if (barcodeType != 20 && barcodeType != 25 && barcodeType != 26 && barcodeType != 22 && barcodeType != 27
                && barcodeType != 28 && barcodeType != 21 && barcodeType != 24 && barcodeType != 23) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return CommonDraw.generateEmptyBarCode(content, text, barcodeType, width, height, textHeight, fontSize, showText);
    }

    /**
     * 判断打印机是否连接,需要在打印前判断
     *
     * @return 当前连接状态;0:已连接; -1:未连接; -3:打印机忙碌
     */
    @RequiresApi(api = 5)
    public int isConnection() {
        // LPAPI and zp sessions ask their library for state; every other type sends a live
        // request, so each call costs a round trip to the printer.
        if(sPrinterType == 99){
            return dtPrinterIsConnection() ? 0 : -1;
        }
        if(sPrinterType == 52993){
            return zpPrinterIsConnection() ? 0 : -1;
        }
        // Before any request, a missing socket or a disabled link counts as not connected.
        if(!isInitForConnectSuccess()){
            // socket未连接状态
            return -1;
        }
        int isSuccess;
        // Type 255 uses a command-style state query that answers only yes or no, so it never
        // yields -3.
        if(sPrinterType == 255){
            boolean data = DataSendWithCommand.getPrinterState(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream());
            isSuccess = data ? 0 : -1;
        }else{
            // Other socket types return the send helper's code as it is; commitJob and
            // setUpdateFirmwareRequest also act on -3 from here.
            if (1 == sConnectType) {
                isSuccess = DataSendWiFi.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
            } else {
                isSuccess = DataSend.printerConnectInstructionSend(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, false);
            }
        }
        return isSuccess;
    }

    /**
     * Both Connected and Connected2 count, the same two states the LPAPI callback treats as
     * connected.
     */
    private boolean dtPrinterIsConnection() {
        IDzPrinter.PrinterState printerState = mLPAPI.getPrinterState();
        if (printerState == null) {
            return false;
        }
        return printerState.equals(IDzPrinter.PrinterState.Connected)
                || printerState.equals(IDzPrinter.PrinterState.Connected2);
    }

    /**
     * Only the state value 3 counts as connected.
     */
    private boolean zpPrinterIsConnection() {
        return mZpBluetoothPrinter.getPrintersState() == 3;
    }

    /**
     * Integer division groups types in blocks of 256: 768 to 1023 give 3, so 770 counts while 512
     * (2) and 1024 (4) do not.
     */
    private boolean isB21Printer() {
        return sPrinterType / 256 == 3;
    }

    /**
     * 设置纸张类型
     *
     * @param labelType 标签类型：1:间隙纸，5:透明纸带
     * @return 结果类型：
     * 0：成功
     * -1：失败
     * -2：打印机暂不支持
     */
    public int setLabelType(int labelType) {
        // Public entry; the label-type overloads of commitJob use the same internal path for a
        // factory job's first page.
        return setLabelTypeInternal(labelType);
    }

    /**
     * Returns -2 for LPAPI and B3 types. Beats are paused for the whole exchange, from after the
     * version reads (which pause and resume them themselves), and resumed on every return. For
     * type 512, gap paper on hardware starting with "1" succeeds without sending anything.
     * Transparent tape needs hardware 2.0 or later and a high enough software version, otherwise
     * -2.
     */
    private int setLabelTypeInternal(int labelType) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }
        // Both version caches are filled before any check, since the checks below compare them.
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            getPrinterHardWareVersion();
            getPrinterSoftWareVersion();
            HeartBeatConstant.getInstance().setBeat(false);
            if (sPrinterType == 512) {
                if (labelType == GAP_TRANSPARENT) { //纸带
                    // Hardware below 2.0 skips both software checks and ends in -2.
                    if (sPrinterInfo.getPrinterHardwareVersionNumber() >= D11_D61_ADD_LABEL_HARDWARE_VERSION) {
                        // With hardware 2.0 or later, a software version of "2.1" or higher passes.
                        // "2.05" fails and ends in -2.
                        if (Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D11_ADD_LABEL_SOFTWARE_VERSION_START && Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D11_ADD_LABEL_SOFTWARE_VERSION) {
                            int result = sAbstractFactory.getPrinterSetter().
                                    setLabelType(labelType, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                            HeartBeatConstant.getInstance().setBeat(true);
                            return result;
                        } else if (Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D11_ADD_LABEL_SOFTWARE_VERSION_START && Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion()) >= D11_ADD_LABEL_SOFTWARE_VERSION) {
                            int result = sAbstractFactory.getPrinterSetter().
                                    setLabelType(labelType, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                            HeartBeatConstant.getInstance().setBeat(true);
                            return result;
                        }
                    }
                    HeartBeatConstant.getInstance().setBeat(true);
                    return -2; // 版本过低不支持透明纸
                } else if (labelType == GAP_GAP) { //间隙纸
                    // Hardware "2.0" or later sends the setting; a version that neither starts
                    // with "1" nor reaches 2.0, such as "0.9", falls through to the generic
                    // request below.
                    if (sPrinterInfo.getPrinterHardwareVersion().startsWith(D11_START_HARDWARE_VERSION)) {
                        HeartBeatConstant.getInstance().setBeat(true);
                        return 0;
                    } else if (sPrinterInfo.getPrinterHardwareVersionNumber() >= D11_D61_ADD_LABEL_HARDWARE_VERSION) {
                        int result = sAbstractFactory.getPrinterSetter().setLabelType(labelType, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                        HeartBeatConstant.getInstance().setBeat(true);
                        return result;
                    }
                }
            }
            // Every other type, and type 512 with a label type other than 1 or 5, sends the
            // request straight to the factory's setter with the cached software version.
            int result = sAbstractFactory.getPrinterSetter().
                    setLabelType(labelType, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }

    }

    /**
     * 开始打印的准备工作，初始化Canvas对象作为画图类
     *
     * @param pageWidth    标签纸宽，单位:mm
     * @param pageHeight   标签纸高，单位:mm
     * @param orientation  页面方向，0/90/180/270
     * @param marginTop    标签纸上边距，单位:mm
     * @param marginLeft   标签纸左边距，单位:mm
     * @param marginBottom 标签纸下边距，单位:mm
     * @param marginRight  标签纸右边距，单位:mm
     */
    public void startJob(double pageWidth, double pageHeight, int orientation, double marginTop, double marginLeft, double marginBottom, double marginRight) {
        // Factory printers keep page geometry in their own print task; only the canvas,
        // orientation and first-page flag live here.
        if (sAbstractFactory != null) {
            Constant.isExceptionExitPrint = false;
            isPrintFirstPage = true;
            mCanvas = new Canvas();
            mOrientation = orientation;
            sAbstractFactory.getPrintTask().startJob(pageWidth, pageHeight, orientation, marginTop, marginLeft, marginBottom, marginRight);
        } else if (sPrinterType == 99) {
            sAllowReportException = true;
            isCancelJob = false;
            mCanvas = new Canvas();
            mWidth = mm2Pix(pageWidth);
            mHeight = mm2Pix(pageHeight);
            mMarginTop = mm2Pix(marginTop);
            mMarginLeft = mm2Pix(marginLeft);
            mMarginBottom = mm2Pix(marginBottom);
            mMarginRight = mm2Pix(marginRight);
            mOrientation = orientation;
            // Both counters restart, so the LPAPI callback measures completion against this job's
            // copies only.
            mTotalPrintCopies = 0;
            printCopies = 0;
        } else if (sPrinterType == 52993) {
            isCancelJob = false;
            mAllowCancel = false;
            mCanvas = new Canvas();
            mWidth = mm2Pix(pageWidth);
            mHeight = mm2Pix(pageHeight);
            mMarginTop = mm2Pix(marginTop);
            mMarginLeft = mm2Pix(marginLeft);
            mMarginBottom = mm2Pix(marginBottom);
            mMarginRight = mm2Pix(marginRight);
            mOrientation = orientation;
            printCopies = 0;
        }
    }

    /**
     * 开始一页的绘制
     */
    public void startPage() {
        // Page steps and draw calls do nothing until startJob has created the canvas.
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().startPage(mCanvas, mOrientation);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            // For LPAPI and zp, CommonDraw prepares the page at the pixel size from startJob and
            // the chosen orientation.
            CommonDraw.startPage(mCanvas, mWidth, mHeight, mOrientation);
        }
    }

    /**
     * 结束当前页的绘制工作
     */
    public void endPage() {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().endPage(mOrientation);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            // The finished page becomes mPageBitmap, which commitJob and getPreviewBitmap then
            // trim; a second endPage before a commit replaces it.
            mPageBitmap = CommonDraw.endPage(mWidth, mHeight, mOrientation);
        }
    }

    /**
     * 提交打印任务
     *
     * @param printQuantity 打印张数
     * @param callback      打印回调接口
     */
    public void commitJob(int printQuantity, PrintCallback callback) {
        // The report-once flag of the data helper for the current link is cleared before anything
        // is sent.
        if(1 == sConnectType){
            DataCheckWiFi.sAllowReportException = false;
        }else{
            DataCheck.sAllowReportException = false;
        }
        // The live connection check runs only while isPrintFirstPage is true, which for a factory
        // job means the first commit; disconnected gives code 19 and busy gives 22.
        if(isPrintFirstPage){
            int checkConnect = isConnection();
            if (checkConnect == -1) {
                LogFileUtils.e(TAG, "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                callback.onAbnormalResponse(19);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            } else if (checkConnect == -3) {
                callback.onAbnormalResponse(22);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }
        }
        // Stored so endJob, cancelJob and the LPAPI callback report to this job's callback.
        mPrintCallback = callback;
        if (sAbstractFactory != null) {
            // A quantity of 0 or less still prints one copy.
            int quantity = Math.max(printQuantity, 1);
            // The print task receives the cached or freshly read hardware version together with
            // the first-page flag.
            getPrinterHardWareVersion();
            if(isPrintFirstPage){
                // After the first commit the flag is cleared, so later commits of the same job
                // pass false to the task.
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, quantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), callback);
                isPrintFirstPage = false;
            }else{
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, quantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), callback);
            }
        } else if (sPrinterType == 99) {
            // Margins that do not fit the page stop the commit with code 24 before any copy is
            // counted.
            if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mWidth, mHeight)) {
                callback.onAbnormalResponse(24);
                return;
            }
            // A job already cancelled lets cancelJob's wait end at once.
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            mAllowCancel = false;
            int quantity = Math.max(printQuantity, 1);
            int mLabelWidthPix, mLabelHeightPix;
            // Pages turned 90 or 270 degrees swap width and height: a 400×240 px page becomes a
            // 240×400 px label, which pix2Mm turns into 30×50 mm at 8 px/mm.
            if (mOrientation != ROTATION_ANGLE_90 && mOrientation != ROTATION_ANGLE_270) {
                mLabelWidthPix = mWidth;
                mLabelHeightPix = mHeight;
            } else {
                mLabelWidthPix = mHeight;
                mLabelHeightPix = mWidth;
            }
            // Counted before sending, so the callback's completion check includes these copies.
            mTotalPrintCopies += quantity;
            // Trimming uses the LPAPI width limit and cuts from the left; null means the page
            // could not be prepared and gives code 5, once per job.
            mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap,
                    mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50, BitmapFileUtils.CUTTING_POSITION_LEFT);
            if (mPageBitmap == null) {
                if (sAllowReportException) {
                    callback.onAbnormalResponse(5);
                    sAllowReportException = false;
                }
                return;
            }
            // Each copy is its own LPAPI job drawn from the same trimmed bitmap; mAllowCancel is
            // true only while the last copy is sent, and a refused commit ends the loop with no
            // callback from here.
            for (int i = 0; i < quantity; i++) {
                if (isCancelJob) {
                    mAllowCancel = true;
                    return;
                }
                mAllowCancel = i == quantity - 1;
                mLPAPI.startJob(pix2Mm(mLabelWidthPix), pix2Mm(mLabelHeightPix), 0);
                mLPAPI.drawBitmap(mPageBitmap, 0, 0, pix2Mm(mLabelWidthPix), pix2Mm(mLabelHeightPix));
                // -1 for both values leaves gap type and density out of the bundle.
                if (!mLPAPI.commitJobWithParam(getPrintQuantityParam(-1, -1))) {
                    return;
                }
            }
        } else if (sPrinterType == 52993) {
            if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mWidth, mHeight)) {
                callback.onAbnormalResponse(24);
                return;
            }
            // The zp path counts copies before starting the thread, so progress continues from
            // earlier commits: with 2 counted and 3 more, the thread reports 3, 4 and 5.
            int quantity = Math.max(printQuantity, 1);
            //成功回调数量累计
            printCopies += quantity;
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            mAllowCancel = false;
            // Printing runs on a new thread; this method returns before any copy is out.
            Thread b3CommitJobThread = new B3CommitJobThread(quantity, callback);
            b3CommitJobThread.start();
        } else {
            // No known backend is connected: code 17.
            callback.onAbnormalResponse(17);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 提交打印任务并指定纸张类型
     * @param printQuantity 打印张数
     * @param labelType 标签类型
     */
    public void commitJob(int printQuantity, int labelType, PrintCallback callback){
        if(1 == sConnectType){
            DataCheckWiFi.sAllowReportException = false;
        }else{
            DataCheck.sAllowReportException = false;
        }
        if(isPrintFirstPage){
            int checkConnect = isConnection();
            if (checkConnect == -1) {
                LogFileUtils.e(TAG, "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                callback.onAbnormalResponse(19);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            } else if (checkConnect == -3) {
                callback.onAbnormalResponse(22);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }
        }
        mPrintCallback = callback;
        if (sAbstractFactory != null) {
            // On the first page the label type is set through setLabelTypeInternal; -2 sets
            // DataSend.sCancelJob and reports 21 before anything prints, while any other result
            // lets printing go on.
            if(isPrintFirstPage){
                int result = setLabelTypeInternal(labelType);
                if(result == -2){
                    DataSend.sCancelJob = true;
                    callback.onAbnormalResponse(21);
                    return;
                }
            }
            int quantity = Math.max(printQuantity, 1);
            getPrinterHardWareVersion();
            if(isPrintFirstPage){
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, quantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), callback);
                isPrintFirstPage = false;
            }else{
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, quantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), callback);
            }
        }else if (sPrinterType == 99) {
            if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mWidth, mHeight)) {
                callback.onAbnormalResponse(24);
                return;
            }
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            mAllowCancel = false;
            int quantity = Math.max(printQuantity, 1);
            int mLabelWidthPix, mLabelHeightPix;
            if (mOrientation != ROTATION_ANGLE_90 && mOrientation != ROTATION_ANGLE_270) {
                mLabelWidthPix = mWidth;
                mLabelHeightPix = mHeight;
            } else {
                mLabelWidthPix = mHeight;
                mLabelHeightPix = mWidth;
            }
            mTotalPrintCopies += quantity;
            int selectedLabelType;
            // Label types map to LPAPI gap values 1→2, 2→3 and 3→0; any other type reports 21 and
            // nothing is printed.
            switch (labelType){
                case 1:
                    selectedLabelType = 2;
                    break;
                case 2:
                    selectedLabelType = 3;
                    break;
                case 3:
                    selectedLabelType = 0;
                    break;
                default:
                    callback.onAbnormalResponse(21);
                    return;
            }
            mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap,
                    mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50, BitmapFileUtils.CUTTING_POSITION_LEFT);
            if (mPageBitmap == null) {
                if (sAllowReportException) {
                    callback.onAbnormalResponse(5);
                    sAllowReportException = false;
                }
                return;
            }
            for (int i = 0; i < quantity; i++) {
                if (isCancelJob) {
                    mAllowCancel = true;
                    return;
                }
                mAllowCancel = i == quantity - 1;
                mLPAPI.startJob(pix2Mm(mLabelWidthPix), pix2Mm(mLabelHeightPix), 0);
                mLPAPI.drawBitmap(mPageBitmap, 0, 0, pix2Mm(mLabelWidthPix), pix2Mm(mLabelHeightPix));
                // The chosen gap value goes into the bundle while density is left out with -1.
                if (!mLPAPI.commitJobWithParam(getPrintQuantityParam(selectedLabelType, -1))) {
                    return;
                }
            }
        } else if (sPrinterType == 52993) {
            if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mWidth, mHeight)) {
                callback.onAbnormalResponse(24);
                return;
            }
            int quantity = Math.max(printQuantity, 1);
            //成功回调数量累计
            printCopies += quantity;
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            mAllowCancel = false;
            // The label type is passed raw; the thread maps it with getB3LabelType.
            Thread b3CommitJobThread = new B3CommitJobThreadWithSetLabel(quantity, labelType, callback);
            b3CommitJobThread.start();
        } else {
            callback.onAbnormalResponse(17);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 提交打印任务并指定纸张类型与打印浓度
     * @param printQuantity 打印张数
     * @param labelType 标签类型
     * @param printDensity 打印浓度
     */
    public void commitJob(int printQuantity, int labelType, int printDensity, PrintCallback callback){
        if(1 == sConnectType){
            DataCheckWiFi.sAllowReportException = false;
        }else{
            DataCheck.sAllowReportException = false;
        }
        if(isPrintFirstPage){
            int checkConnect = isConnection();
            if (checkConnect == -1) {
                LogFileUtils.e(TAG, "SDK-功能测试-打印提交检查打印机是否连接-打印机断开连接");
                callback.onAbnormalResponse(19);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            } else if (checkConnect == -3) {
                callback.onAbnormalResponse(22);
                HeartBeatConstant.getInstance().setBeat(true);
                return;
            }
        }
        mPrintCallback = callback;
        if (sAbstractFactory != null) {
            if(isPrintFirstPage){
                int result = setLabelTypeInternal(labelType);
                if(result == -2){
                    DataSend.sCancelJob = true;
                    callback.onAbnormalResponse(21);
                    return;
                }
                // Density is sent only with the first page, once the label type was not refused.
                setPrinterDensity(printDensity);
            }
            int quantity = Math.max(printQuantity, 1);
            getPrinterHardWareVersion();
            if(isPrintFirstPage){
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, quantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), callback);
                isPrintFirstPage = false;
            }else{
                sAbstractFactory.getPrintTask().commitJob(isPrintFirstPage, quantity, mOrientation, sPrinterInfo.getPrinterHardwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), callback);
            }
        }else if (sPrinterType == 99) {
            if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mWidth, mHeight)) {
                callback.onAbnormalResponse(24);
                return;
            }
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            mAllowCancel = false;
            int quantity = Math.max(printQuantity, 1);
            mTotalPrintCopies += quantity;
            int selectedLabelType;
            switch (labelType){
                case 1:
                    selectedLabelType = 2;
                    break;
                case 2:
                    selectedLabelType = 3;
                    break;
                case 3:
                    selectedLabelType = 0;
                    break;
                default:
                    callback.onAbnormalResponse(21);
                    return;
            }
            // 浓度限制在1-15，并转换为从0开始
            int density = printDensity > 15 ? 15 : printDensity;
            // Examples: 20 → 15 → 14; 0 → 1 → 0; 8 → 7.
            density = (density < 1 ? 1 : density) - 1;
            mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap,
                    mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50, BitmapFileUtils.CUTTING_POSITION_LEFT);
            if (mPageBitmap == null) {
                if (sAllowReportException) {
                    callback.onAbnormalResponse(5);
                    sAllowReportException = false;
                }
                return;
            }
            // Same 90/270 swap as in the other overloads, done here after trimming.
            int mLabelWidthPix, mLabelHeightPix;
            if (mOrientation != ROTATION_ANGLE_90 && mOrientation != ROTATION_ANGLE_270) {
                mLabelWidthPix = mWidth;
                mLabelHeightPix = mHeight;
            } else {
                mLabelWidthPix = mHeight;
                mLabelHeightPix = mWidth;
            }
            for (int i = 0; i < quantity; i++) {
                if (isCancelJob) {
                    mAllowCancel = true;
                    return;
                }
                mAllowCancel = i == quantity - 1;
                mLPAPI.startJob(pix2Mm(mLabelWidthPix), pix2Mm(mLabelHeightPix), 0);
                mLPAPI.drawBitmap(mPageBitmap, 0, 0, pix2Mm(mLabelWidthPix), pix2Mm(mLabelHeightPix));
                if (!mLPAPI.commitJobWithParam(getPrintQuantityParam(selectedLabelType, density))) {
                    return;
                }
            }
        } else if (sPrinterType == 52993) {
            if (CommonDraw.marginError(mOrientation, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, mWidth, mHeight)) {
                callback.onAbnormalResponse(24);
                return;
            }
            int quantity = Math.max(printQuantity, 1);
            //成功回调数量累计
            printCopies += quantity;
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            mAllowCancel = false;
            // Density is applied on the print thread, clamped to 1–5 by setPrinterDensity.
            Thread b3CommitJobThread = new B3CommitJobThreadWithSetLabelAndPrintDensity(quantity, labelType, printDensity, callback);
            b3CommitJobThread.start();
        } else {
            callback.onAbnormalResponse(17);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 组装打印参数，负值参数不设置
     */
    private Bundle getPrintQuantityParam(int gapType, int printDensity) {
        // Negative values mean "not set": getPrintQuantityParam(2, -1) gives a bundle with
        // GAP_TYPE 2 only, and (-1, -1) an empty bundle.
        Bundle bundle = new Bundle();
        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }
        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }
        return bundle;
    }

    /**
     * B3型打印机同步打印
     */
    private void b3CommitJobSync(int quantity, PrintCallback callback) {
        // Runs on B3CommitJobThread; a cancel made before the thread started ends it at once.
        if (isCancelJob) {
            mAllowCancel = true;
            return;
        }
        // Trimmed with the zp width limit and cut from the right, unlike the LPAPI path.
        mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap, mMarginTop,
                mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), BitmapFileUtils.MAX_LABEL_WIDTH_B3,
                BitmapFileUtils.CUTTING_POSITION_RIGHT);
        if (mPageBitmap == null) {
            callback.onAbnormalResponse(5);
            return;
        }
        boolean result = false;
        for (int i = 0; i < quantity; i++) {
            // 90 and 270 swap the drawn size; the last argument 1 is the fixed paper parameter of
            // this overload.
            if (mOrientation != ROTATION_ANGLE_90 && mOrientation != ROTATION_ANGLE_270) {
                result = mZpBluetoothPrinter.drawBitmap(mPageBitmap, 0, 0, mWidth, mHeight, 0, 1);
            } else {
                result = mZpBluetoothPrinter.drawBitmap(mPageBitmap, 0, 0, mHeight, mWidth, 0, 1);
            }
            if (result) {
                // printCopies already includes this commit, so copy i of quantity is numbered
                // printCopies − quantity + i + 1.
                callback.onPrintProgress(printCopies - quantity + i + 1);
            }
            // Cancel is allowed once the last copy is sent; a cancel seen after any copy stops the
            // loop with no further callback.
            mAllowCancel = i == quantity - 1;
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            if (!result) {
                break;
            }
            try {
                // Waits 4 ms per pixel of page height between copies, 960 ms for a 240 px page.
                Thread.sleep(mHeight * 4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // result holds the last copy's outcome: true means all copies went out, false a drawBitmap
        // failure, reported as code 20.
        if (result) {
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            callback.onPrintPageCompleted();
            return;
        }
        callback.onAbnormalResponse(20);
    }

    /**
     * 将纸张类型转换为B3型打印机的纸张参数，不支持时返回-1
     */
    private int getB3LabelType(int labelType) {
        // Maps 1→1, 2→5, 3→0 and 4→4; the value goes to drawBitmap as its last argument.
        switch (labelType) {
            case 1:
                return 1;
            case 2:
                return 5;
            case 3:
                return 0;
            case 4:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * B3型打印机同步打印并指定纸张类型
     */
    private void b3CommitJobSyncWithSetLabel(int quantity, int labelType, PrintCallback callback) {
        if (isCancelJob) {
            mAllowCancel = true;
            return;
        }
        if (mPageBitmap == null) {
            callback.onAbnormalResponse(5);
            return;
        }
        // An unmapped label type reports 21 before any copy is drawn.
        int paperType = getB3LabelType(labelType);
        if (paperType == -1) {
            callback.onAbnormalResponse(21);
            return;
        }
        b3PrintPages(quantity, paperType, callback);
    }

    /**
     * B3型打印机同步打印并指定纸张类型与打印浓度
     */
    private void b3CommitJobSyncWithSetLabelAndPrintDensity(int quantity, int labelType, int printDensity, PrintCallback callback) {
        if (isCancelJob) {
            mAllowCancel = true;
            return;
        }
        if (mPageBitmap == null) {
            callback.onAbnormalResponse(5);
            return;
        }
        // Density is applied before the label type is mapped.
        setPrinterDensity(printDensity);
        int paperType = getB3LabelType(labelType);
        if (paperType == -1) {
            callback.onAbnormalResponse(21);
            return;
        }
        b3PrintPages(quantity, paperType, callback);
    }

    /**
     * B3型打印机按指定纸张参数逐张打印
     */
    private void b3PrintPages(int quantity, int paperType, PrintCallback callback) {
        mPageBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight, mPageBitmap,
                mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(),
                BitmapFileUtils.MAX_LABEL_WIDTH_B3, BitmapFileUtils.CUTTING_POSITION_RIGHT);
        // Starts true so that a quantity of 0 would count as success; the callers always pass at
        // least 1.
        boolean result = true;
        for (int i = 0; i < quantity; i++) {
            // For 90 and 270 the trimmed page is turned, so its width and height are swapped.
            if (mOrientation != ROTATION_ANGLE_90 && mOrientation != ROTATION_ANGLE_270) {
                result = mZpBluetoothPrinter.drawBitmap(mPageBitmap, 0, 0, mWidth, mHeight, 0, paperType);
            } else {
                result = mZpBluetoothPrinter.drawBitmap(mPageBitmap, 0, 0, mHeight, mWidth, 0, paperType);
            }
            if (result) {
                // Same progress numbering and cancel handling as b3CommitJobSync.
                callback.onPrintProgress(printCopies - quantity + i + 1);
            }
            mAllowCancel = i == quantity - 1;
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            if (!result) {
                break;
            }
            try {
                Thread.sleep(mHeight * 4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (result) {
            if (isCancelJob) {
                mAllowCancel = true;
                return;
            }
            callback.onPrintPageCompleted();
            return;
        }
        callback.onAbnormalResponse(20);
    }

    /**
     * 绘制二维码
     */
    public void drawQrCode(String content, double x, double y, double size, int rotation) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            // Factory tasks take millimetres; the LPAPI and zp paths convert each length with
            // mm2Pix first. Rotation outside 0/90/180/270 becomes 0.
            sAbstractFactory.getPrintTask().drawQrCode(mCanvas, content, x, y, size, checkRotate(rotation));
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mSizePix = mm2Pix(size);
            CommonDraw.drawQrCode(mCanvas, content, mXPix, mYPix, mSizePix, checkRotate(rotation));
        }
    }

    /**
     * 绘制一维码
     *
     * @param content    条形码内容
     * @param mode       条形码模式
     * @param x          条形码绘制至页面X轴位置
     * @param y          条形码绘制至页面的Y轴位置
     * @param width      条形码宽度，单位：mm
     * @param height     条形码高度，单位：mm，最小8.5
     * @param lineWidth  单位：mm，最小2.0
     * @param gapWidth   单位：mm，最小3.5
     * @param showText   是否显示条形码文本
     * @param rotation   条形码方向，0：不旋转；90：顺时针90度；180：顺时针180度；270：顺时针270度
     */
    public void drawBarCode(String content, int mode, double x, double y, double width, double height, double lineWidth, double gapWidth, int showText, int rotation) {
        if (mCanvas == null) return;
        // The lower limits apply to both paths: a 5 mm height is drawn at 8.5 mm.
        if (height < 8.5) {
            height = 8.5;
        }
        if (gapWidth < 3.5) {
            gapWidth = 3.5;
        }
        if (lineWidth < 2.0) {
            lineWidth = 2.0;
        }
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawBarCode(mCanvas, content, mode, x, y, width, height, lineWidth, gapWidth, showText, checkRotate(rotation));
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLineWidthPix = mm2Pix(lineWidth);
            double mGapWidhtPix = mm2Pix(gapWidth);
            // This call takes the rotation as given, plus the page size in pixels.
            CommonDraw.drawBarCode(mCanvas, content, mode, mXPix, mYPix, mWidthPix, mHeightPix, mLineWidthPix, mGapWidhtPix, showText, rotation, mWidth, mHeight);
        }
    }

    /**
     * 绘制位图
     *
     * @param bitmap 位图
     * @param x      位图绘制至页面X轴位置
     * @param y      位图绘制至页面的Y轴位置
     * @param width  位图打印宽度，单位：mm
     * @param height 位图打印高度，单位：mm
     * @param rotation   位图打印方向，0：不旋转；90：顺时针90°；180：顺时针180°；270：顺时针270°
     */
    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height, int rotation) {
        if (mCanvas == null) return;
        // The bitmap is scaled into the given box; on the pixel path its size is converted like
        // every other length.
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawBitmap(mCanvas, bitmap, x, y, width, height, checkRotate(rotation));
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            CommonDraw.drawBitmap(mCanvas, bitmap, mXPix, mYPix, mWidthPix, mHeightPix, checkRotate(rotation));
        }
    }

    /**
     * 绘制矩形
     *
     * @param x              矩形绘制至页面X轴位置
     * @param y              矩形绘制至页面的Y轴位置
     * @param width          矩形宽度，单位：mm
     * @param height         矩形高度，单位：mm
     * @param lineWidth      矩形线条宽度，单位：mm
     * @param rotation       矩形方向，0：不旋转；90：顺时针90度；180：顺时针180度；270：顺时针270度
     * @param fillbackground 是否填充
     */
    public void drawRectangle(double x, double y, double width, double height, double lineWidth, int rotation, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawRectangle(mCanvas, x, y, width, height, lineWidth, checkRotate(rotation), fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLineWidthPix = mm2Pix(lineWidth);
            CommonDraw.drawRectangle(mCanvas, mXPix, mYPix, mWidthPix, mHeightPix, mLineWidthPix, checkRotate(rotation), fillbackground);
        }
    }

    /**
     * Dashed outline: dash length and gap are millimetres like the other sizes and are converted
     * as well on the pixel path.
     */
    public void drawRectangle(double x, double y, double width, double height, double lineWidth, double dashLength, double dashGap, int rotation, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawRectangle(mCanvas, x, y, width, height, lineWidth, dashLength, dashGap, checkRotate(rotation), fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLineWidthPix = mm2Pix(lineWidth);
            double mDashLengthPix = mm2Pix(dashLength);
            double mDashGapPix = mm2Pix(dashGap);
            CommonDraw.drawRectangle(mCanvas, mXPix, mYPix, mWidthPix, mHeightPix, mLineWidthPix, mDashLengthPix, mDashGapPix, checkRotate(rotation), fillbackground);
        }
    }

    /**
     * 绘制文本
     *
     * @param text        将要绘制的文本内容
     * @param x           文本绘制至页面X轴位置
     * @param y           文本绘制至页面的Y轴位置
     * @param width       文本域宽度，单位：mm
     * @param height      文本域高度，单位：mm
     * @param letterSpace 字符间距离，长度单位：mm
     * @param lineSpace   行间距离，长度单位：mm
     * @param fontSize    字号大小
     * @param style       字体样式
     * @param alignment   文字的对齐方式
     * @param rotation    文本方向，0：不旋转；90：顺时针90°；180：顺时针180°；270：顺时针270°
     * @param shrink      是否自动缩小
     * @param fontName    字体名称
     */
    public void drawText(String text, double x, double y, double width, double height, double letterSpace, double lineSpace, float fontSize, byte style, int alignment, int rotation, boolean shrink, String fontName) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawText(mCanvas, text, x, y, width, height,
                    letterSpace, lineSpace, fontSize, style, alignment, checkRotate(rotation), shrink, fontName);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLetterPix = mm2Pix(letterSpace);
            double mLinePix = mm2Pix(lineSpace);
            // fontSize is passed unconverted; only lengths go through mm2Pix.
            CommonDraw.drawText(mCanvas, text, mXPix, mYPix, mWidthPix, mHeightPix, mLetterPix, mLinePix, fontSize, style,
                    alignment, checkRotate(rotation), shrink, fontName);
        }
    }

    /**
     * 使用指定字体绘制文本，参数同上
     *
     * @param typeface 字体对象，例如通过Typeface.createFromAsset或Typeface.createFromFile创建
     */
    public void drawText(String text, double x, double y, double width, double height, double letterSpace, double lineSpace, float fontSize, byte style, int alignment, int rotation, boolean shrink, Typeface typeface) {
        // Same routing as the font-name overload, with the typeface object passed on instead of a
        // name.
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawText(mCanvas, text, x, y, width, height,
                    letterSpace, lineSpace, fontSize, style, alignment, checkRotate(rotation), shrink, typeface);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLetterPix = mm2Pix(letterSpace);
            double mLinePix = mm2Pix(lineSpace);
            CommonDraw.drawText(mCanvas, text, mXPix, mYPix, mWidthPix, mHeightPix, mLetterPix, mLinePix, fontSize, style,
                    alignment, checkRotate(rotation), shrink, typeface);
        }
    }

    /**
     * 绘制椭圆
     *
     * @param x              椭圆绘制至页面X轴位置
     * @param y              椭圆绘制至页面的Y轴位置
     * @param width          椭圆外接矩形宽度，单位：mm
     * @param height         椭圆外接矩形高度，单位：mm
     * @param lineWidth      椭圆线条宽度，单位：mm
     * @param rotation       椭圆方向，0：不旋转；90：顺时针90度；180：顺时针180度； 270：顺时针270度
     * @param fillbackground 是否填充
     */
    public void drawOval(double x, double y, double width, double height, double lineWidth, int rotation, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawOval(mCanvas, x, y, width, height, lineWidth, checkRotate(rotation), fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLineWidthPix = mm2Pix(lineWidth);
            CommonDraw.drawOval(mCanvas, mXPix, mYPix, mWidthPix, mHeightPix, mLineWidthPix, checkRotate(rotation), fillbackground);
        }
    }

    /**
     * Dashed oval: the dash values are converted to pixels on the LPAPI and zp path.
     */
    public void drawOval(double x, double y, double width, double height, double lineWidth, double dashLength, double dashGap, int rotation, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawOval(mCanvas, x, y, width, height, lineWidth, dashLength, dashGap, checkRotate(rotation), fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mLineWidthPix = mm2Pix(lineWidth);
            double mDashLengthPix = mm2Pix(dashLength);
            double mDashGapPix = mm2Pix(dashGap);
            CommonDraw.drawOval(mCanvas, mXPix, mYPix, mWidthPix, mHeightPix, mLineWidthPix, mDashLengthPix, mDashGapPix, checkRotate(rotation), fillbackground);
        }
    }

    /**
     * 绘制圆形
     *
     * @param x              圆绘制至页面X轴位置
     * @param y              圆绘制至页面的Y轴位置
     * @param diameter       圆直径，单位：mm
     * @param lineWidth      圆线条宽度，单位：mm
     * @param fillbackground 是否填充
     */
    public void drawCircle(double x, double y, double diameter, double lineWidth, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            // Circles take no rotation; the diameter and line width are the only sizes.
            sAbstractFactory.getPrintTask().drawCircle(mCanvas, x, y, diameter, lineWidth, fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mDiameterPix = mm2Pix(diameter);
            double mLineWidthPix = mm2Pix(lineWidth);
            CommonDraw.drawCircle(mCanvas, mXPix, mYPix, mDiameterPix, mLineWidthPix, fillbackground);
        }
    }

    public void drawCircle(double x, double y, double diameter, double lineWidth, double dashLength, double dashGap, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawCircle(mCanvas, x, y, diameter, lineWidth, dashLength, dashGap, fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mDiameterPix = mm2Pix(diameter);
            double mLineWidthPix = mm2Pix(lineWidth);
            double mDashLengthPix = mm2Pix(dashLength);
            double mDashGapPix = mm2Pix(dashGap);
            CommonDraw.drawCircle(mCanvas, mXPix, mYPix, mDiameterPix, mLineWidthPix, mDashLengthPix, mDashGapPix, fillbackground);
        }
    }

    /**
     * 绘制圆角矩形
     *
     * @param x              圆角矩形绘制至页面X轴位置
     * @param y              圆角矩形绘制至页面的Y轴位置
     * @param width          圆角矩形对应矩形宽度，单位：mm
     * @param height         圆角矩形对应矩形高度，单位：mm
     * @param radius         圆角半径，单位：mm
     * @param lineWidth      圆角矩形线条宽度，单位：mm
     * @param rotation       圆角矩形方向，0：不旋转；90：顺时针90度；180：顺时针180度；270：顺时针270度
     * @param fillbackground 是否填充
     */
    public void drawRoundRect(double x, double y, double width, double height, double radius, double lineWidth, int rotation, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawRoundRect(mCanvas, x, y, width, height, radius, lineWidth, checkRotate(rotation), fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            // The corner radius is converted like the other lengths.
            double mRadiusPix = mm2Pix(radius);
            double mLineWidthPix = mm2Pix(lineWidth);
            CommonDraw.drawRoundRect(mCanvas, mXPix, mYPix, mWidthPix, mHeightPix, mRadiusPix, mLineWidthPix, checkRotate(rotation), fillbackground);
        }
    }

    public void drawRoundRect(double x, double y, double width, double height, double cornerRadius, double lineWidth, double dashLength, double dashGap, int rotation, int fillbackground) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawRoundRect(mCanvas, x, y, width, height, cornerRadius, lineWidth, dashLength, dashGap, checkRotate(rotation), fillbackground);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mWidthPix = mm2Pix(width);
            double mHeightPix = mm2Pix(height);
            double mCornerRadiusPix = mm2Pix(cornerRadius);
            double mLineWidthPix = mm2Pix(lineWidth);
            double mDashLengthPix = mm2Pix(dashLength);
            double mDashGapPix = mm2Pix(dashGap);
            CommonDraw.drawRoundRect(mCanvas, mXPix, mYPix, mWidthPix, mHeightPix, mCornerRadiusPix, mLineWidthPix, mDashLengthPix, mDashGapPix, checkRotate(rotation), fillbackground);
        }
    }

    /**
     * 绘制直线
     *
     * @param x         直线起点X坐标
     * @param y         直线起点Y坐标
     * @param x2        直线终点坐标X2
     * @param y2        直线终点坐标Y2
     * @param lineWidth 线条宽度，单位：mm
     * @param rotation  直线方向
     */
    public void drawLine(double x, double y, double x2, double y2, double lineWidth, int rotation) {
        if (mCanvas == null) return;
        if (sAbstractFactory != null) {
            // Rotation is passed as given on both paths, without checkRotate.
            sAbstractFactory.getPrintTask().drawLine(mCanvas, x, y, x2, y2, lineWidth, rotation);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mX2Pix = mm2Pix(x2);
            double mY2Pix = mm2Pix(y2);
            double mLineWidthPix = mm2Pix(lineWidth);
            CommonDraw.drawLine(mCanvas, mXPix, mYPix, mX2Pix, mY2Pix, mLineWidthPix, rotation);
        }
    }

    /**
     * Dashed-line overload; like drawLine, rotation is not checked.
     */
    public void drawLine(double x, double y, double x2, double y2, double lineWidth, double dashLength, double dashGap, int rotation, boolean dashed) {
        if (mCanvas == null) return;
        // A solid line has no dash.
        if (!dashed) dashLength = 0;
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().drawLine(mCanvas, x, y, x2, y2, lineWidth, dashLength, dashGap, rotation);
        } else if (sPrinterType == 99 || sPrinterType == 52993) {
            double mXPix = mm2Pix(x);
            double mYPix = mm2Pix(y);
            double mX2Pix = mm2Pix(x2);
            double mY2Pix = mm2Pix(y2);
            double mLineWidthPix = mm2Pix(lineWidth);
            double mDashLengthPix = mm2Pix(dashLength);
            double mDashGapPix = mm2Pix(dashGap);
            CommonDraw.drawLine(mCanvas, mXPix, mYPix, mX2Pix, mY2Pix, mLineWidthPix, mDashLengthPix, mDashGapPix, rotation);
        }
    }

    /**
     * 非法角度按0处理
     */
    private int checkRotate(int rotation) {
        // 45 becomes 0 while 180 is kept.
        return rotation != ROTATION_ANGLE_0 && rotation != ROTATION_ANGLE_90 && rotation != ROTATION_ANGLE_180 && rotation != ROTATION_ANGLE_270 ? ROTATION_ANGLE_0 : rotation;
    }

    /**
     * 毫米转像素
     */
    public int mm2Pix(double mm) {
        // Rounds up to whole pixels: 12.3 mm at 8 px/mm is 98.4, giving 99, and 12.5 mm is exactly
        // 100. Fractions below 1e-10 are dropped as floating-point noise.
        double pix = sMultiple * mm;
        return (int) (pix - Math.floor(pix) >= 1e-10 ? (int) pix + 1 : pix);
    }

    /**
     * 像素转毫米
     */
    private double pix2Mm(int pix) {
        // Inverse of mm2Pix without rounding: 99 px at 8 px/mm is 12.375 mm.
        return (double) pix / sMultiple;
    }

    /**
     * 设置打印张数
     *
     * @param quantity 打印张数
     */
    public void setTotalQuantityOfPrints(int quantity) {
        if (mCanvas == null) return;
        // Only factory tasks use a total; LPAPI and zp sessions ignore it.
        if (sAbstractFactory != null) {
            sAbstractFactory.getPrintTask().setTotalQuantityOfPrints(quantity);
        }
    }

    /**
     * 结束打印任务
     *
     * @return 是否成功
     */
    public boolean endJob() {
        LogFileUtils.d(TAG, "SDK-功能测试-调用endJob方法");
        // The factory path needs a callback from an earlier commitJob; beats are paused for the
        // request and turned back on only when it succeeds.
        if (sAbstractFactory != null && isInitForConnectSuccess()&& mPrintCallback != null) {
            LogFileUtils.d(TAG, "SDK-调用endJob方法指令发送前：心跳状态："+ HeartBeatConstant.getInstance().isBeat());
            HeartBeatConstant.getInstance().setBeat(false);
            boolean result = sAbstractFactory.getPrintTask().endJob(sAbsDeviceAttributesConnect.getOutputStream()
                    , sAbsDeviceAttributesConnect.getInputStream(), mPrintCallback);
            LogFileUtils.d(TAG, "SDK-调用endJob方法指令发送完成：心跳状态："+ HeartBeatConstant.getInstance().isBeat());
            if (result) {
                HeartBeatConstant.getInstance().setBeat(true);
            }
            return  result;
        }else if (sPrinterType == 99) {
            return true;
        }else if(sPrinterType == 52993){
            return true;
        }
        return false;
    }

    /**
     * 获取页面预览图
     *
     * @return 页面预览图
     */
    public Bitmap getPreviewBitmap() {
        Bitmap mBitmap;
        // Non-factory previews trim mPageBitmap the way commitJob does for that backend.
        if (sAbstractFactory != null) {
            mBitmap =  sAbstractFactory.getPrintTask().getPreview();
        }else if (sPrinterType == 52993) {
            // The zp preview uses the B3 width and right-side cut.
            int width = BitmapFileUtils.MAX_LABEL_WIDTH_B3;
            int cutType = BitmapFileUtils.CUTTING_POSITION_RIGHT;
            mBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight,
                    mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), width, cutType);
        }else if (sPrinterType == 99) {
            int width = BitmapFileUtils.MAX_LABEL_WIDTH_B11_B50;
            int cutType = BitmapFileUtils.CUTTING_POSITION_LEFT;
            mBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight,
                    mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), width, cutType);
        } else {
            // Types with neither a factory nor a library backend fall through to the B3S width and
            // right-side cut.
            int width = BitmapFileUtils.MAX_LABEL_WIDTH_B3S;
            int cutType = BitmapFileUtils.CUTTING_POSITION_RIGHT;
            mBitmap = BitmapFileUtils.getTrimmingData(mOrientation, mWidth, mHeight,
                    mPageBitmap, mMarginTop, mMarginLeft, mMarginBottom, mMarginRight, getMultiple(), width, cutType);
        }
        return mBitmap;
    }

    /**
     * 取消打印任务
     *
     * @return 是否取消成功
     */
    public boolean cancelJob() {
        LogFileUtils.d(TAG, "SDK-功能测试-调用cancelJob方法");
        // LPAPI: a second cancel returns false; otherwise the library is asked to cancel and this
        // thread waits up to 300 × 10 ms = 3 s for mAllowCancel, set by the callback or a commit
        // loop.
        if (sPrinterType == 99) {
            if (isCancelJob) {
                HeartBeatConstant.getInstance().setBeat(true);
                return false;
            }
            isCancelJob = true;
            mLPAPI.cancel();
            for (int i = 0; i < 300; i++) {
                if (mAllowCancel) {
                    return true;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return false;
        } else if (sPrinterType == 52993) {
            if (isCancelJob) return false;
            isCancelJob = true;
            for (int i = 0; i < 300; i++) {
                if (mAllowCancel) {
                    return true;
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return false;
        } else {
            // Socket printers: without an open socket there is nothing to cancel and true is
            // returned; with one, the factory's cancel runs and beats resume only on success.
            if (sAbsDeviceAttributesConnect != null && sAbsDeviceAttributesConnect.hasSocket() && sAbsDeviceAttributesConnect.getOutputStream() != null && sAbsDeviceAttributesConnect.getInputStream() != null) {
                if (sAbstractFactory != null && mPrintCallback != null) {
                    boolean result = sAbstractFactory.getPrintTask().cancelJob(sAbsDeviceAttributesConnect.getOutputStream()
                            , sAbsDeviceAttributesConnect.getInputStream(), mPrintCallback);
                    if(result){
                        HeartBeatConstant.getInstance().setBeat(true);
                    }
                    return result;
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 取消固件升级请求
     */
    public void cancelFirmwareRequest() {
        // Forwarded to the factory's setter only while a usable link exists; otherwise nothing
        // happens.
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            sAbstractFactory.getPrinterSetter().cancelUpdateFirmwareRequest();
        }
    }

    /**
     * 获取当前打印标签的类型(纸张类型)
     *
     * @return 纸张类型；-1:失败；-2:不支持
     */
    public int getLabelType() {
        // LPAPI and zp cannot report the paper type, so -2.
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        }
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            if (sPrinterType == 512) {
                getPrinterHardWareVersion();
                // Type 512 on hardware starting with "1" is reported as gap paper without asking
                // the printer.
                if (sPrinterInfo.getPrinterHardwareVersion().startsWith(D11_START_HARDWARE_VERSION)) {
                    HeartBeatConstant.getInstance().setBeat(true);
                    return GAP_GAP;
                } else if (sPrinterInfo.getPrinterHardwareVersionNumber() >= D11_D61_ADD_LABEL_HARDWARE_VERSION) {
                    HeartBeatConstant.getInstance().setBeat(false);
                    int labelType = sAbstractFactory.getPrinterGetter().
                            getLabelType(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                    HeartBeatConstant.getInstance().setBeat(true);
                    return labelType;
                }
                HeartBeatConstant.getInstance().setBeat(true);
                return -1;
            }
            HeartBeatConstant.getInstance().setBeat(false);
            int labelType = sAbstractFactory.getPrinterGetter().getLabelType(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return labelType;
        } else {
            HeartBeatConstant.getInstance().setBeat(true);
            return -1;
        }
    }

    /**
     * 获取当前打印机的蓝牙地址
     *
     * @return 当前蓝牙地址
     */
    public String getPrinterBluetoothAddress() {
        // zp sessions always give -2.
        if(sPrinterType ==  52993){
            return "-2";
        }
        // A real cached address is returned without a request; "-1" and "-2" count as not read
        // yet.
        if (sBluetoothAddress != null && !"-2".equals(sBluetoothAddress) && !"-1".equals(sBluetoothAddress)) {
            return sBluetoothAddress;
        }
        if(sPrinterType == 99){
            // The address LPAPI reports is cached as it is.
            sBluetoothAddress = mLPAPI.getPrinterInfo().deviceAddress;
            return sBluetoothAddress ;
        }else{
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                String bluetoothAddress = sAbstractFactory.getPrinterGetter().getPrinterBluetoothAddress(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                sBluetoothAddress = bluetoothAddress;
                HeartBeatConstant.getInstance().setBeat(true);
                return sBluetoothAddress;
            }
        }
        return "-1";
    }

    /**
     * 获取当前打印机的序列号
     *
     * @return 当前打印机的序列号
     */
    public String getPrinterSn() {
        if(sPrinterType ==  52993){
            return "-2";
        }
        // A cached serial is reused; the markers -1, -2 and -3 trigger a fresh read.
        if (sPrinterSn != null && !"-3".equals(sPrinterSn) && !"-1".equals(sPrinterSn) && !"-2".equals(sPrinterSn)) {
            return sPrinterSn;
        }
        // Set to -2 before reading, so a path that cannot read leaves -2 as the answer, for
        // example when no factory is connected.
        sPrinterSn = "-2";
        if(sPrinterType == 99){
            // For LPAPI the device name is returned as the serial, without caching it.
            return mLPAPI.getPrinterInfo().deviceName;
        }else{
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                getPrinterSoftWareVersion();
                // A fresh read needs a cached hardware version and a numeric software version such
                // as "2.1"; otherwise -1 is returned and the cache stays -2.
                if (TextUtils.isEmpty(sPrinterInfo.getPrinterHardwareVersion())) { return "-1"; }
                try {
                    Double.parseDouble(sPrinterInfo.getPrinterSoftwareVersion().trim());
                } catch (NumberFormatException exception) {
                    return "-1";
                }
                HeartBeatConstant.getInstance().setBeat(false);
                String sn = sAbstractFactory.getPrinterGetter().
                        getPrinterSn(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                sPrinterSn = sn;
                HeartBeatConstant.getInstance().setBeat(true);
            }
        }
        return sPrinterSn;
    }

    /**
     * 获取当前打印机的硬件版本
     *
     * @return 当前打印机的硬件版本
     */
    public synchronized String getPrinterHardWareVersion() {
        // Synchronized so concurrent callers do not issue overlapping reads; zp sessions give -2.
        if(sPrinterType ==  52993){
            return "-2";
        }
        // Reads only while the cache holds "-1" (sPrinterDefaultHardwareAndSoftwareVersion) or
        // "-3"; any other value comes from the cache.
        if (sPrinterInfo.getPrinterHardwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion) ||
                sPrinterInfo.getPrinterHardwareVersion().equals("-3")) {
            if(sPrinterType == 99){
                String version = mLPAPI.getPrinterInfo().deviceVersion;
                if(!TextUtils.isEmpty(version)){
                    sPrinterInfo.setPrinterHardwareVersion(version);
                }
            }else{
                if (sAbstractFactory != null && isInitForConnectSuccess()) {
                    HeartBeatConstant.getInstance().setBeat(false);
                    // One bulk request fills all printer details at once; when its support flag is
                    // -2, a separate hardware query is sent instead.
                    PrinterInfo infoObj = getPrinterInformation();
                    // -2:不支持一次获取打印机信息，需单独获取
                    if (infoObj.getIsSupportGetPrinterInfo() == -2){
                        String version = sAbstractFactory.getPrinterGetter().
                                getPrinterHardWareVersion(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                        sPrinterInfo.setPrinterHardwareVersion(version);
                    } else{
                        sPrinterInfo.setData(infoObj);
                    }
                    HeartBeatConstant.getInstance().setBeat(true);
                }
            }

        }
        return sPrinterInfo.getPrinterHardwareVersion();
    }

    /**
     * 获取当前打印机的软件版本
     *
     * @return 当前打印机的软件版本
     */
    public synchronized String getPrinterSoftWareVersion() {
        if(sPrinterType ==  52993){
            return "-2";
        }
        if (sPrinterInfo.getPrinterSoftwareVersion().equals(sPrinterDefaultHardwareAndSoftwareVersion) ||
                sPrinterInfo.getPrinterSoftwareVersion().equals("-3")) {
            // LPAPI's value is stored only when non-empty, so an empty one leaves the marker for a
            // later retry.
            if(sPrinterType == 99){
                String version = mLPAPI.getPrinterInfo().softwareVersion;
                if(!TextUtils.isEmpty(version)){
                    sPrinterInfo.setPrinterSoftwareVersion(version);
                }
            }else{
                if (sAbstractFactory != null && isInitForConnectSuccess()) {
                    HeartBeatConstant.getInstance().setBeat(false);
                    PrinterInfo infoObj = getPrinterInformation();
                    // -2:不支持一次获取打印机信息，需单独获取
                    if (infoObj.getIsSupportGetPrinterInfo() == -2){
                        String version = sAbstractFactory.getPrinterGetter().
                                getPrinterSoftWareVersion(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                        sPrinterInfo.setPrinterSoftwareVersion(version);
                    } else{
                        sPrinterInfo.setData(infoObj);
                    }
                }
            }
            // Beats are switched on after any read attempt, including the LPAPI one, whose path
            // never paused them.
            HeartBeatConstant.getInstance().setBeat(true);
        }
        return sPrinterInfo.getPrinterSoftwareVersion();
    }

    /**
     * 获取打印机当前电量
     *
     * @return 当前打印机的电量
     */
    public int getPrinterElectricity() {
        // Same shape as most getters below: -2 for LPAPI and zp; otherwise pause beats, ask the
        // factory's getter over the socket and resume beats; -1 without a factory or link.
        if (sPrinterType == 52993 || sPrinterType == 99) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int electricity = sAbstractFactory.getPrinterGetter().getPrinterElectricity(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return electricity;
            }
        }
        return -1;
    }

    /**
     * 设置定位校准
     *
     * @param state 校准状态
     * @return code码
     */
    public int setPositioningCalibration(int state) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                // Beats are paused before the software version read, which may switch them on
                // again itself; the version goes to the setter.
                HeartBeatConstant.getInstance().setBeat(false);
                getPrinterSoftWareVersion();
                int result = sAbstractFactory.getPrinterSetter().setPositioningCalibration(state, sPrinterInfo.getPrinterSoftwareVersion(), sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 获取当前打印机每毫米像素数
     */
    public int getMultiple() {
        // Types 256, 512 and 1536 fix 8 px/mm and 1024 fixes 12; any other type keeps the value
        // set at connect, by the LPAPI DPI or the zp connect.
        if (sPrinterType == 256 || sPrinterType == 512 || sPrinterType == 1536) {
            sMultiple = 8;
        } else if (sPrinterType == 1024) {
            sMultiple = 12;
        }
        return sMultiple;
    }

    /**
     * 获取当前打印机读取RFID信息的成功次数
     *
     * @return HashMap : RfidDefaultState、RfidReadTotalNumber、RfidReadSuccessNumber
     */
    public HashMap getPrinterRfidSuccessTimes() {
        HashMap hashMap = new HashMap(3);
        // -2 in all three keys means the feature is not supported; -1 means no usable link.
        if(!isSupportGetPrinterSuccessRfid()){
            hashMap.put("RfidDefaultState",-2);
            hashMap.put("RfidReadTotalNumber",-2);
            hashMap.put("RfidReadSuccessNumber",-2);
            return hashMap;
        }
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            hashMap = sAbstractFactory.getPrinterGetter().
                    getPrinterRfidSuccessTimes(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return hashMap;
        }
        hashMap.put("RfidDefaultState",-1);
        hashMap.put("RfidReadTotalNumber",-1);
        hashMap.put("RfidReadSuccessNumber",-1);
        return hashMap;
    }

    /**
     * 获取当前打印机读取的RFID信息
     *
     * @return HashMap：RfidUuid、RfidBarCode、RfidBatchSerialNumber、RfidAllPaperMetres、
     * RfidUsedPaperMetres、RfidConsumablesType、RfidDefaultState
     */
    public HashMap getPrinterRfidParameter() {
        // LPAPI and zp give empty strings and -2; no link gives empty strings and -1; otherwise
        // the factory's map is returned.
        HeartBeatConstant.getInstance().setBeat(false);
        HashMap hashMap =  new HashMap(7);
        if(sPrinterType ==  99|| sPrinterType ==  52993){
            hashMap.put("RfidUuid","");
            hashMap.put("RfidBarCode","");
            hashMap.put("RfidBatchSerialNumber","");
            hashMap.put("RfidAllPaperMetres",-2);
            hashMap.put("RfidUsedPaperMetres",-2);
            hashMap.put("RfidConsumablesType",-2);
            hashMap.put("RfidDefaultState",-2);
        }else{
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                getPrinterHardWareVersion();
                HeartBeatConstant.getInstance().setBeat(false);
                hashMap = sAbstractFactory.getPrinterGetter().
                        getPrinterRfidParameter(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback, sPrinterInfo.getPrinterHardwareVersion());
                HeartBeatConstant.getInstance().setBeat(true);
                return hashMap;
            } else {
                hashMap.put("RfidUuid","");
                hashMap.put("RfidBarCode","");
                hashMap.put("RfidBatchSerialNumber","");
                hashMap.put("RfidAllPaperMetres",-1);
                hashMap.put("RfidUsedPaperMetres",-1);
                hashMap.put("RfidConsumablesType",-1);
                hashMap.put("RfidDefaultState",-1);
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return hashMap;
    }

    /**
     * 获取设备是否支持RFID
     */
    public boolean isSupportRFID() {
        // Type 512 needs hardware 3.0 or later, so "2.5" gives false.
        if (sPrinterType == 512) {
            getPrinterHardWareVersion();
            return sPrinterInfo.getPrinterHardwareVersionNumber() >= 3.0;
        }
        if (isB21Printer()) {
            // When the cached info's support flag is 0, its RFID flag decides; any other flag
            // value gives true.
            if (sPrinterInfo.getIsSupportGetPrinterInfo() == 0) {
                return sPrinterInfo.isSupportRfid();
            }
            return true;
        }
        // Any other type supports RFID only when it is 1024.
        return sPrinterType == 1024;
    }

    /**
     * 获取RFID读取功能是否存在盲区
     */
    public boolean isHasRFIDBlindZone(){
        // True exactly for types 768 to 1023.
        return isB21Printer();
    }

    /**
     * 获取打印机是否支持写入RFID
     */
    public boolean isPrinterSupportrWriteRfid() {
        // Capabilities come from the factory's getter with no exchange and no beat pause; false
        // without a factory or link.
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            return sAbstractFactory.getPrinterGetter().isPrinterSupportrWriteRfid();
        }
        return false;
    }

    /**
     * 获取打印机是否支持获取打印历史
     */
    public boolean isSupportGetPrinterHistory() {
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            return sAbstractFactory.getPrinterGetter().isSupportGetPrinterHistory();
        }
        return false;
    }

    /**
     * 获取打印机是否支持获取RFID读取成功次数
     */
    public boolean isSupportGetPrinterSuccessRfid() {
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            return sAbstractFactory.getPrinterGetter().isSupportGetPrinterSuccessRfid();
        }
        return false;
    }

    /**
     * 获取当前打印机浓度
     *
     * @return 结果：-2:该打印机不支持 -1:失败 其他:浓度
     */
    public int getPrinterDensity() {
        LogFileUtils.d(TAG,"SDK-功能测试-方法名:getPrinterDensity-打印机类型: "+sPrinterType);
        // -2 for LPAPI and zp; for sockets the factory's getter reads the density with beats
        // paused.
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            LogFileUtils.d(TAG,"SDK-功能测试-方法名:getPrinterDensity-开始判断工厂类是否实例化以及蓝牙socket是否连接");
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                LogFileUtils.d(TAG,"SDK-功能测试-方法名:getPrinterDensity-工厂类已实例化以及蓝牙socket已连接-开始暂停心跳");
                HeartBeatConstant.getInstance().setBeat(false);
                LogFileUtils.d(TAG,"SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-进入子类获取打印浓度");
                int result = sAbstractFactory.getPrinterGetter().
                        getPrinterDensity(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                LogFileUtils.d(TAG,"SDK-功能测试-方法名:getPrinterDensity-心跳已暂停-获取打印浓度完成-开启心跳");
                HeartBeatConstant.getInstance().setBeat(true);
                LogFileUtils.d(TAG,"SDK-功能测试-方法名:getPrinterDensity-向接口调用方返回浓度-浓度为:" + result);
                return result;
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 设置当前打印机浓度
     *
     * @param density 浓度
     */
    public int setPrinterDensity(int density) {
        if(sPrinterType == 99){
            return -2;
        }
        if(sPrinterType == 52993){
            // B3型打印机浓度范围1-5
            if(density > 5){
                // 7 becomes 5 and 0 becomes 1.
                density = 5;
            }
            if(density < 1){
                density = 1;
            }
            // Returns 0 without any answer from the printer about the setting.
            mZpBluetoothPrinter.settingblackness(density);
            return 0;
        }
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            // The hardware version is read first because the setter takes it; beats pause after
            // that read.
            getPrinterHardWareVersion();
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterSetter().
                    setPrinterDensity(sPrinterInfo.getPrinterHardwareVersion(), density, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 获取打印速度
     *
     * @return 结果：-2:该设备不支持 -1:失败 其他：打印速度
     */
    public int getPrinterSpeed() {
        // Same pattern as getPrinterDensity, asking for the speed.
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterGetter().
                        getPrinterSpeed(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 设置当前打印机的打印速度
     *
     * @param speed 打印速度
     * @return 结果
     */
    public int setPrinterSpeed(int speed) throws InterruptedException {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                // When the software version is not cached, its read switches beats on again at its
                // end, so the speed request then goes out with beats on.
                int result = sAbstractFactory.getPrinterSetter().
                        setPrinterSpeed(getPrinterSoftWareVersion(), speed, sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        HeartBeatConstant.getInstance().setBeat(true);
        return -1;
    }

    /**
     * 获取打印机自动关机时间
     *
     * @return 打印机自动关机时间
     */
    public int getAutoShutDownTime() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterGetter().
                        getAutoShutDownTime(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        // Unlike the density getter, this -1 exit leaves the beat flag as it was.
        return -1;
    }

    /**
     * 设置打印机自动关机时间
     *
     * @param shutDownTime 打印机自动关机时间
     * @return 打印机接收设置指令结果
     */
    public int setPrinterAutoShutdownTime(int shutDownTime) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterSetter().
                        setPrinterAutoShutDownTime(getPrinterSoftWareVersion(), shutDownTime, sAbsDeviceAttributesConnect.getOutputStream(),
                                sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 获取当前打印机设置的打印语言
     *
     * @return 打印语言
     */
    public int getPrinterLanguage() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterGetter().
                        getPrinterLanguage(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 设置打印语言
     *
     * @param language 打印语言
     * @return 打印机接收设置指令结果
     */
    public int setPrintLanguage(int language) {
        // Unlike its neighbours, any failure, including no link, gives -2.
        if (sPrinterType != 99 && sPrinterType != 52993 && sAbstractFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterSetter().
                    setPrinterLanguage(getPrinterSoftWareVersion(), language, sAbsDeviceAttributesConnect.getOutputStream(),
                            sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        return -2;
    }

    /**
     * 获取打印模式
     *
     * @return 当前打印模式
     */
    public int getPrinterMode() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterGetter().
                        getPrintMode(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 设置打印模式
     *
     * @param printMode 打印模式
     * @return 打印机接收设置指令结果
     */
    public int setPrinterMode(int printMode) {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterSetter().
                        setPrintMode(getPrinterSoftWareVersion(), printMode, sAbsDeviceAttributesConnect.getOutputStream(),
                                sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 打印机重置
     *
     * @return 打印机是否重置成功
     */
    public int setPrinterReset() {
        if (sPrinterType == 99 || sPrinterType == 52993) {
            return -2;
        } else {
            if (sAbstractFactory != null && isInitForConnectSuccess()) {
                HeartBeatConstant.getInstance().setBeat(false);
                int result = sAbstractFactory.getPrinterSetter().setPrinterReset(sAbsDeviceAttributesConnect.getOutputStream(),
                        sAbsDeviceAttributesConnect.getInputStream(), mCallback);
                HeartBeatConstant.getInstance().setBeat(true);
                return result;
            }
        }
        return -1;
    }

    /**
     * 获取当前打印机的网络状态
     *
     * @return 网络状态
     */
    public int getPrinterNetworkState() {
        // Type -1 means nothing is connected; with a callback set, the app is told and -1
        // returned, and every other type first reads the software version.
        if (sPrinterType == -1 && mCallback != null) {
            mCallback.onDisConnect();
            return -1;
        } else {
            getPrinterSoftWareVersion();
        }

        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            int result = sAbstractFactory.getPrinterGetter().
                    getPrinterNetworkState(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        return -1;
    }

    /**
     * 通过蓝牙为打印机配置网络
     *
     * @param ssid     WiFi名称
     * @param password WiFi密码
     * @return 结果
     */
    public int setBluetoothDistributionNetwork(String ssid, String password) {
        if (sPrinterType == -1 && mCallback != null) {
            mCallback.onDisConnect();
            return -1;
        } else {
            getPrinterSoftWareVersion();
        }
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            HeartBeatConstant.getInstance().setBeat(false);
            // The setter receives the network name, the password and the cached software version.
            int result = sAbstractFactory.getPrinterSetter().
                    setBluetoothDistributionNetwork(ssid, password, sPrinterInfo.getPrinterSoftwareVersion(),
                            sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return result;
        }
        return -1;
    }

    /**
     * 搜索局域网内的打印机
     *
     * @return 搜索到的设备列表
     */
    public ArrayList<PrinterDevice> searchDeviceInLan(Application application) {
        ArrayList<PrinterDevice> list = new ArrayList<>();
        // The runnable runs 3000 ms on its own thread while this thread sleeps the same 3 s, so
        // the caller is blocked for 3 s and gets the list as filled so far.
        new Thread(new SendUdpRunnable(3000, list)).start();
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取当前打印机的历史信息
     *
     * @return 历史信息列表
     */
    public ArrayList<PrintingHistoryData> getPrintingHistory() {
        ArrayList<PrintingHistoryData> printingHistoryList = new ArrayList<>();
        // An empty list means the feature is not supported or no usable link exists.
        if (!isSupportGetPrinterHistory()) {
            return printingHistoryList;
        }
        HeartBeatConstant.getInstance().setBeat(false);
        if (sAbstractFactory != null && isInitForConnectSuccess()) {
            printingHistoryList = sAbstractFactory.getPrinterGetter().
                    getPrintingHistory(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
            HeartBeatConstant.getInstance().setBeat(true);
            return printingHistoryList;
        }
        return printingHistoryList;
    }

    /**
     * 固件升级，先校验硬件版本
     *
     * @param type            升级类型
     * @param hardwareVersion 固件对应的硬件版本
     * @param softwareVersion 固件软件版本
     * @param filePath        固件文件路径
     * @param checkCode       固件校验信息
     * @param callback        升级回调
     */
    public void setUpdateFirmwareRequest(int type, String hardwareVersion, String softwareVersion, String filePath, String checkCode,
            UpDateDeviceSoftWareCallback callback) {
        // Needs a live connection: busy gives 7 and not connected 1.
        int connection = isConnection();
        if (connection == 0) {
            // Only integer parts are compared: current "2.3" and target "2.9" match, while "3.0"
            // against "2.9" gives 8. Both strings must parse as numbers.
            int currentHardwareVersion = (int) Double.parseDouble(getPrinterHardWareVersion());
            int targetHardwareVersion = (int) Double.parseDouble(hardwareVersion);
            if (sAbstractFactory != null) {
                if (currentHardwareVersion != targetHardwareVersion) {
                    callback.onUpdateAbnormal(8);
                    return;
                }
                setUpdateFirmwareRequest(softwareVersion, filePath, checkCode, callback);
            } else {
                setUpdateFirmwareRequest(softwareVersion, filePath, checkCode, callback);
            }
        } else if (connection == -3) {
            callback.onUpdateAbnormal(7);
        } else {
            callback.onUpdateAbnormal(1);
        }
    }

    /**
     * 固件升级
     *
     * @param softwareVersion 固件软件版本
     * @param filePath        固件文件路径，需为.bin文件
     * @param checkCode       固件校验信息
     * @param callback        升级回调
     */
    public void setUpdateFirmwareRequest(String softwareVersion, String filePath, String checkCode,
            UpDateDeviceSoftWareCallback callback) {
        // Factory path checks, in order, link (1), .bin path and file parse (4), software version
        // (2) and battery (3), then hands the image to the setter with beats paused.
        if (sAbstractFactory != null) {
            if (isInitForConnectSuccess()) {
                getPrinterHardWareVersion();
                // The path only has to contain ".bin" somewhere, so "fw.bin.bak" also passes this
                // check.
                if (filePath == null || "".equals(filePath.trim()) || !filePath.contains(".bin")) {
                    callback.onUpdateAbnormal(4);
                    return;
                }
                byte[] firmwareData = FirmwareFileParsingUtil.FileParsing(filePath);
                if (firmwareData == null) {
                    callback.onUpdateAbnormal(4);
                    return;
                }
                if (softwareVersion == null || "".equals(softwareVersion.trim())) {
                    callback.onUpdateAbnormal(2);
                    return;
                }
                // 电量过低不允许升级
                if (sPrinterType != 1024 && getPrinterElectricity() < 2) {
                    // Type 1024 skips the battery check; for others an electricity of 0 or 1, or
                    // -1 from a failed read, stops with 3.
                    callback.onUpdateAbnormal(3);
                    return;
                }
                HeartBeatConstant.getInstance().setBeat(false);
                sAbstractFactory.getPrinterSetter()
                        .setUpdateFirmwareRequest(softwareVersion, sPrinterInfo.getPrinterHardwareVersion(), firmwareData, checkCode,
                                sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(),
                                callback);
            } else {
                callback.onUpdateAbnormal(1);
                HeartBeatConstant.getInstance().setBeat(true);
            }
        } else if (sPrinterType == 99) {
            // LPAPI upgrades run in the library; Success or Success2 reports success, Timeout code
            // 6, and other progress is ignored.
            IDzPrinter.Factory.getInstance().upgrade(filePath, new IDzPrinter.IActionCallback() {
                @Override
                public void onProgress(IDzPrinter.GeneralProgress progress, Object addiInfo) {
                    switch (progress) {
                        case Success:
                        case Success2:
                            callback.onUpgradeSuccess();
                            break;
                        case Timeout:
                            callback.onUpdateAbnormal(6);
                            break;
                        default:
                            break;
                    }
                }
            });
        } else if (sPrinterType == 52993) {
            // zp sessions cannot be upgraded: code 2.
            callback.onUpdateAbnormal(2);
            HeartBeatConstant.getInstance().setBeat(true);
        } else {
            callback.onUpdateAbnormal(1);
            HeartBeatConstant.getInstance().setBeat(true);
        }
    }

    /**
     * 设置打印机回调接口
     *
     * @param callback 回调接口定义
     */
    public void setCallBack(Callback callback) {
        // null is ignored so the previous callback stays in place.
        if (callback != null) {
            mCallback = callback;
        }
    }

    /**
     * 获取打印机信息,包括打印机硬件版本,打印机软件版本等
     *
     * @return 打印机信息类;
     * getIsSupportGetPrinterInfo()：-2表示不支持
     */
    private PrinterInfo getPrinterInformation() {
        // Needs a factory and socket; both callers check them first.
        return sAbstractFactory.getPrinterGetter().
                getPrinterInformation(sAbsDeviceAttributesConnect.getOutputStream(), sAbsDeviceAttributesConnect.getInputStream(), mCallback);
    }

    /**
     * 蓝牙连接时异步获取打印机软硬件版本
     */
    private void getPrinterSoftWareVersionAndHardWareVersion(int connectType) {
        // Only Bluetooth links read versions in the background; the single-thread executor runs
        // the two reads one after another.
        if(connectType == 0){
            hardwareExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    getPrinterSoftWareVersion();
                    getPrinterHardWareVersion();
                }
            });
        }
    }

    //_______________________________公用成员变量_____________________________________

    /**
     * 画布
     */
    public Canvas mCanvas;

    /**
     * 标签纸宽，单位:pix
     */
    public int mWidth = 0;

    /**
     * 标签纸高，单位:pix
     */
    public int mHeight = 0;

    /**
     * 页面上边距，单位:pix
     */
    public int mMarginTop;

    /**
     * 页面左边距，单位:pix
     */
    public int mMarginLeft;

    /**
     * 页面下边距，单位:pix
     */
    public int mMarginBottom;

    /**
     * 页面右边距，单位:pix
     */
    public int mMarginRight;

    /**
     * 设备地址
     */
    public String mDeviceAddress = "";

    /**
     * 已打印份数
     */
    public int printCopies;
    /**
     * 打印总张数
     */
    public int mTotalPrintCopies;

    /**
     * 是否允许上报异常回调，每次打印只上报一次
     */
    public static boolean sAllowReportException = true;

    /**
     * 是否已取消打印
     */
    public boolean isCancelJob;

    /**
     * 是否允许取消打印
     */
    public boolean mAllowCancel;

    /**
     * 是否为第一页打印
     */
    public boolean isPrintFirstPage;

    /**
     * 每毫米像素数
     */
    public static int sMultiple = 8;

    //_______________________________LPAPI打印机类变量_____________________________________

    /**
     * 页面位图
     */
    public Bitmap mPageBitmap;

    /**
     * LP对象
     */
    public LPAPI mLPAPI = null;

    /**
     * LP回调
     */
    public LPAPI.Callback mLPAPICallback;

    /**
     * 设备名
     */
    public volatile String sDeviceName;

    //_______________________________B3打印机类变量_____________________________________

    /**
     * 是否连接打印机
     */
    public static boolean mZpConnectionStatus = false;

    /**
     * 针对B3型打印机设计的对象实例
     */
    public zpBluetoothPrinter mZpBluetoothPrinter = null;

    /**
     * 打印回调接口
     */
    public PrintCallback mPrintCallback;
}
