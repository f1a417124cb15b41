/*
 * Exposes the label-printer SDK through one JCPrinter subclass: a lazily created shared instance,
 * static helpers that turn text into barcode or QR bitmaps or report their standard widths, and
 * instance methods that hand connection, settings, drawing, job and firmware calls to the
 * superclass. Almost every override passes its arguments through unchanged, so the behaviour lives
 * in JCPrinter. The exceptions are the startJob overloads, which fill in margins, and the
 * four-argument commitJob, which passes label type and density to the superclass in swapped
 * positions. The only state this class holds is the static api field, which getInstance fills
 * once.
 */
package com.melbebex.www.jcprintersdk;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.melbebex.www.jcprintersdk.bean.PrinterDevice;
import com.melbebex.www.jcprintersdk.bean.PrintingHistoryData;
import com.melbebex.www.jcprintersdk.callback.Callback;
import com.melbebex.www.jcprintersdk.callback.PrintCallback;
import com.melbebex.www.jcprintersdk.callback.UpDateDeviceSoftWareCallback;
import com.melbebex.www.jcprintersdk.printer.JCPrinter;
import com.melbebex.www.jcprintersdk.util.BarCodeUtil;
import com.melbebex.www.jcprintersdk.util.CommonDraw;
import com.melbebex.www.jcprintersdk.util.EncodeUtil;
import com.melbebex.www.jcprintersdk.util.LogFileUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Apart from getInstance, the static helpers and the startJob overloads, the members add no logic
 * of their own. To change behaviour, change JCPrinter or one of the utility classes these helpers
 * call.
 */
public class JCAPI extends JCPrinter {

    /**
     * Volatile so that a thread which sees a non-null value in getInstance's unlocked check also
     * sees the fully built object. Because it is public and not final, it can also be read or
     * replaced directly, without going through getInstance.
     */
    public static volatile JCAPI api;

    /**
     * Public, so callers can build extra instances. Those are never stored in api, and getInstance
     * keeps returning whichever instance it created first.
     */
    public JCAPI(Callback callback) {
        super(callback);
    }

    /**
     * Six distinct gap codes, numbered 1 to 6. As compile-time int constants they are inlined into
     * calling code, so renumbering one means recompiling every caller.
     */
    public final static int GAP_GAP = 1;
    public final static int GAP_BLACK = 2;
    public final static int GAP_NONE = 3;
    public final static int GAP_HOLD = 4;
    public final static int GAP_TRANSPARENT = 5;
    public final static int GAP_SIGN = 6;

    /**
     * 启用SDK
     *
     * @return JCAPI
     */
    public static JCAPI getInstance(Callback callback) {
        // Unlocked fast path: once the instance exists, calls return it without taking the class
        // lock. The callback only counts on the call that creates the instance; later calls ignore
        // it, so use setCallBack to replace it.
        if (api == null) {
            synchronized (JCAPI.class) {
                // Checked again under the lock because two threads can both see null above. Only
                // the first to enter constructs the instance; the second finds api set and skips.
                if (api == null) {
                    api = new JCAPI(callback);
                }
            }
        }
        return api;
    }

    /**
     * 生成一维码方法
     *
     * @param barCodeContent      一维码二进制内容
     * @param standardWidthPixels 一维码标准宽度
     * @param pixelHeight         一维码高度
     * @param strokeWidth         一维码线条宽度
     * @param barcodeFormat       一维码制式
     * @param marginLeft          一维码左留白
     * @param margin              一维码右留白
     * @return 一维码的Bitmap对象
     */
    public static Bitmap createBarCode(String barCodeContent, int standardWidthPixels, int pixelHeight, int strokeWidth, int barcodeFormat, int marginLeft, int margin) {
        // Pure delegation to CommonDraw.generateBarCode with the same argument order, so nothing
        // is validated here. marginLeft and margin are the left and right blank widths.
        return CommonDraw.generateBarCode(barCodeContent, standardWidthPixels, pixelHeight, strokeWidth, barcodeFormat, marginLeft, margin);
    }

    /**
     * 生成一维码标准宽度方法
     *
     * @param barCodeContent 要生成一维码的内容
     * @param barcodeFormat  一维码制式
     * @return 该制式的一维码标准宽度
     */
    public static int getBarCodeStandardWidth(String barCodeContent, int barcodeFormat) {
        // The switch treats the checker's result three ways: 0 measures the content as given, 1
        // measures it only after barcodeContentFormat rewrites it, and -1 rejects it.
        int flag = BarCodeUtil.barcodeFormatCheck(barcodeFormat, barCodeContent);
        switch (flag) {
            case 0:
                return EncodeUtil.getBarCodeStandardWidth(barCodeContent, barcodeFormat);
            case 1:
                // The width is measured on the reformatted string, not the caller's, so it
                // reflects the content after correction.
                String content = BarCodeUtil.barcodeContentFormat(barcodeFormat, barCodeContent);
                return EncodeUtil.getBarCodeStandardWidth(content, barcodeFormat);
            // -1 and any unexpected code both return -1, so callers get one sentinel for unusable
            // content whatever the checker reports.
            case -1:
            default:
                return -1;
        }
    }

    /**
     * 生成二维码方法
     *
     * @param qrContent  二维码二进制内容
     * @param pixelWidth 二维码宽度
     * @return 二维码的Bitmap对象
     */
    public static Bitmap createQrCode(String qrContent, int pixelWidth) {
        // Passes null as the third argument to EncodeUtil.createQrCode. Unlike
        // getQrCodeStandardWidth, there is no empty-content check here, so empty input reaches
        // EncodeUtil as it is.
        return EncodeUtil.createQrCode(qrContent, pixelWidth, null);
    }

    /**
     * 生成二维码标准宽度方法
     *
     * @param qrContent 要生成二维码的内容
     * @return 该二维码的标准宽度
     */
    public static int getQrCodeStandardWidth(String qrContent) {
        // Null or empty content returns -1 before EncodeUtil is reached, the same sentinel
        // getBarCodeStandardWidth uses.
        if (qrContent == null || TextUtils.isEmpty(qrContent)) {
            return -1;
        }
        return EncodeUtil.getQrCodeStandardWidth(qrContent);
    }

    /**
     * 日志开关
     * @param onOff true 开启
     *              false 关闭
     */
    public static void setLog(boolean onOff) {
        // Both this method and logSwitch are called statically, so the switch needs no JCAPI
        // instance and applies whichever instance exists.
        LogFileUtils.logSwitch(onOff);
    }

    /**
     * 生成空数据栏码
     *
     * @param barCode     条形码内容
     * @param text        显示的文字
     * @param barcodeType 码制
     * @param width       宽度
     * @param height      高度
     * @param textHeight  文字区高度
     * @param fontSize    字号
     * @param showText    文字位置
     * @return 空数据栏码的Bitmap对象
     */
    @Override
    public Bitmap createEmptyDataBarCode(String barCode, String text, int barcodeType, int width, int height, int textHeight, int fontSize, int showText) {
        // An instance method, unlike the other bitmap helpers, because it forwards to the
        // JCPrinter implementation with the arguments in the same order.
        return super.createEmptyDataBarCode(barCode, text, barcodeType, width, height, textHeight, fontSize, showText);
    }

    @Override
    public void cancelFirmwareRequest() {
        super.cancelFirmwareRequest();
    }

    @Override
    public boolean cancelJob() {
        // Returns the superclass's boolean result unchanged; endJob below does the same.
        return super.cancelJob();
    }

    @Override
    public int checkBarcodeContent(String content, int barcodeFormat) {
        return super.checkBarcodeContent(content, barcodeFormat);
    }

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void commitJob(int printQuantity, PrintCallback callback) {
        // The two-argument form. The overloads further down add the label type, or the print
        // density and the label type.
        super.commitJob(printQuantity, callback);
    }

    @Override
    public int configurationWifi(Application application, String ssid, String password, String mac) {
        return super.configurationWifi(application, ssid, password, mac);
    }

    @Override
    public void drawBarCode(String content, int barcodeFormat, double x, double y, double width, double height,
            double fontSize, double textHeight, int textPosition, int rotate) {
        super.drawBarCode(content, barcodeFormat, x, y, width, height, fontSize, textHeight, textPosition, rotate);
    }

    @Override
    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height, int rotate) {
        super.drawBitmap(bitmap, x, y, width, height, rotate);
    }

    @Override
    public void drawCircle(double x, double y, double diameter, double lineWidth, int lineType) {
        super.drawCircle(x, y, diameter, lineWidth, lineType);
    }

    @Override
    public void drawLine(double x, double y, double width, double height, double lineWidth, int rotate) {
        super.drawLine(x, y, width, height, lineWidth, rotate);
    }

    @Override
    public void drawOval(double x, double y, double width, double height, double lineWidth, int rotate, int lineType) {
        super.drawOval(x, y, width, height, lineWidth, rotate, lineType);
    }

    @Override
    public void drawQrCode(String content, double x, double y, double width, int rotate) {
        super.drawQrCode(content, x, y, width, rotate);
    }

    @Override
    public void drawRectangle(double x, double y, double width, double height, double lineWidth, int rotate, int lineType) {
        super.drawRectangle(x, y, width, height, lineWidth, rotate, lineType);
    }

    @Override
    public void drawRoundRect(double x, double y, double width, double height, double cornerRadius, double lineWidth,
            int rotate, int lineType) {
        super.drawRoundRect(x, y, width, height, cornerRadius, lineWidth, rotate, lineType);
    }

    @Override
    public void drawText(String text, double x, double y, double width, double height, double fontSize,
            double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate, boolean autoWrap,
            String fontPath) {
        // The overload that takes a font path. The one that takes a Typeface is further down, and
        // both pass every argument through in order.
        super.drawText(text, x, y, width, height, fontSize, letterSpacing, lineSpacing, fontStyle, textAlign, rotate,
                autoWrap, fontPath);
    }

    @Override
    public boolean endJob() {
        return super.endJob();
    }

    @Override
    public void endPage() {
        super.endPage();
    }

    @Override
    public int getAutoShutDownTime() {
        return super.getAutoShutDownTime();
    }

    @Override
    public int getLabelType() {
        return super.getLabelType();
    }

    @Override
    public int getMultiple() {
        return super.getMultiple();
    }

    @Override
    public Bitmap getPreviewBitmap() {
        return super.getPreviewBitmap();
    }

    @Override
    public String getPrinterBluetoothAddress() {
        return super.getPrinterBluetoothAddress();
    }

    @Override
    public int getPrinterDensity() {
        return super.getPrinterDensity();
    }

    @Override
    public int getPrinterElectricity() {
        return super.getPrinterElectricity();
    }

    @Override
    public String getPrinterHardWareVersion() {
        return super.getPrinterHardWareVersion();
    }

    @Override
    public int getPrinterLanguage() {
        return super.getPrinterLanguage();
    }

    @Override
    public int getPrinterMode() {
        return super.getPrinterMode();
    }

    @Override
    public int getPrinterNetworkState() {
        return super.getPrinterNetworkState();
    }

    /**
     * Returns a raw HashMap, so key and value types are unchecked here. Callers must cast, and a
     * wrong cast fails only at runtime; getPrinterRfidSuccessTimes is the same.
     */
    @Override
    public HashMap getPrinterRfidParameter() {
        return super.getPrinterRfidParameter();
    }

    @Override
    public HashMap getPrinterRfidSuccessTimes() {
        return super.getPrinterRfidSuccessTimes();
    }

    @Override
    public String getPrinterSn() {
        return super.getPrinterSn();
    }

    @Override
    public String getPrinterSoftWareVersion() {
        return super.getPrinterSoftWareVersion();
    }

    @Override
    public int getPrinterSpeed() {
        return super.getPrinterSpeed();
    }

    @Override
    public int getPrinterType() {
        return super.getPrinterType();
    }

    @Override
    public ArrayList<PrintingHistoryData> getPrintingHistory() {
        return super.getPrintingHistory();
    }

    @Override
    public int isConnection() {
        return super.isConnection();
    }

    @Override
    public boolean isHasRFIDBlindZone() {
        return super.isHasRFIDBlindZone();
    }

    @Override
    public boolean isPrinterSupportrWriteRfid() {
        return super.isPrinterSupportrWriteRfid();
    }

    @Override
    public boolean isSupportGetPrinterHistory() {
        return super.isSupportGetPrinterHistory();
    }

    @Override
    public boolean isSupportRFID() {
        return super.isSupportRFID();
    }

    /**
     * Returns the superclass's int status as it is. connectionType is not validated here.
     */
    @Override
    public int openPrinterByAddress(Application application, String address, int connectionType) {
        return super.openPrinterByAddress(application, address, connectionType);
    }

    @Override
    public ArrayList<PrinterDevice> searchDeviceInLan(Application application) {
        return super.searchDeviceInLan(application);
    }

    @Override
    public int setBluetoothDistributionNetwork(String ssid, String password) {
        return super.setBluetoothDistributionNetwork(ssid, password);
    }

    @Override
    public void setCallBack(Callback callback) {
        super.setCallBack(callback);
    }

    @Override
    public int setLabelType(int labelType) {
        return super.setLabelType(labelType);
    }

    @Override
    public int setPositioningCalibration(int calibration) {
        return super.setPositioningCalibration(calibration);
    }

    @Override
    public int setPrintLanguage(int language) {
        return super.setPrintLanguage(language);
    }

    @Override
    public int setPrinterAutoShutdownTime(int shutdownTime) {
        return super.setPrinterAutoShutdownTime(shutdownTime);
    }

    @Override
    public int setPrinterDensity(int density) {
        return super.setPrinterDensity(density);
    }

    @Override
    public int setPrinterMode(int mode) {
        return super.setPrinterMode(mode);
    }

    @Override
    public int setPrinterReset() {
        return super.setPrinterReset();
    }

    @Override
    public int setPrinterSpeed(int speed) throws InterruptedException {
        // The only forwarder in this class that declares InterruptedException, so callers must
        // catch it or propagate it.
        return super.setPrinterSpeed(speed);
    }

    @Override
    public void setTotalQuantityOfPrints(int totalQuantity) {
        super.setTotalQuantityOfPrints(totalQuantity);
    }

    @Override
    public void setUpdateFirmwareRequest(int updateType, String hardwareVersion, String softwareVersion,
            String firmwareUrl, String firmwareMd5, UpDateDeviceSoftWareCallback callback) {
        super.setUpdateFirmwareRequest(updateType, hardwareVersion, softwareVersion, firmwareUrl, firmwareMd5, callback);
    }

    /**
     * 不带页边距开始打印任务
     */
    @Deprecated
    public void startJob(double width, double height, int labelType) {
        // Deprecated shortcut that sets all four margins to 0.0. It goes through this class's
        // seven-argument startJob, just as the four-argument overload does with margin 0.
        startJob(width, height, labelType, 0.0, 0.0, 0.0, 0.0);
    }

    @Override
    public void startPage() {
        super.startPage();
    }

    @Override
    public void stopConfigurationWifi() {
        super.stopConfigurationWifi();
    }

    /**
     * These commitJob overloads add the label type, or print density and then label type, to the
     * quantity and callback.
     */
    @Override
    public void commitJob(int printQuantity, int labelType, PrintCallback callback) {
        super.commitJob(printQuantity, labelType, callback);
    }

    /**
     * Each dashed variant adds dashLength and dashGap after lineWidth and otherwise forwards like
     * the solid overload of the same name.
     */
    @Override
    public void drawCircle(double x, double y, double diameter, double lineWidth, double dashLength, double dashGap,
            int lineType) {
        super.drawCircle(x, y, diameter, lineWidth, dashLength, dashGap, lineType);
    }

    @Override
    public void drawLine(double x, double y, double width, double height, double lineWidth, double dashLength,
            double dashGap, int rotate, boolean dashed) {
        // Unlike the other dashed shapes, this line overload takes a boolean dashed flag rather
        // than a lineType.
        super.drawLine(x, y, width, height, lineWidth, dashLength, dashGap, rotate, dashed);
    }

    @Override
    public void drawOval(double x, double y, double width, double height, double lineWidth, double dashLength,
            double dashGap, int rotate, int lineType) {
        super.drawOval(x, y, width, height, lineWidth, dashLength, dashGap, rotate, lineType);
    }

    @Override
    public void drawRectangle(double x, double y, double width, double height, double lineWidth, double dashLength,
            double dashGap, int rotate, int lineType) {
        super.drawRectangle(x, y, width, height, lineWidth, dashLength, dashGap, rotate, lineType);
    }

    @Override
    public void drawRoundRect(double x, double y, double width, double height, double cornerRadius, double lineWidth,
            double dashLength, double dashGap, int rotate, int lineType) {
        super.drawRoundRect(x, y, width, height, cornerRadius, lineWidth, dashLength, dashGap, rotate, lineType);
    }

    @Override
    public void drawText(String text, double x, double y, double width, double height, double fontSize,
            double letterSpacing, float lineSpacing, byte fontStyle, int textAlign, int rotate, boolean autoWrap,
            Typeface typeface) {
        super.drawText(text, x, y, width, height, fontSize, letterSpacing, lineSpacing, fontStyle, textAlign, rotate,
                autoWrap, typeface);
    }

    @Override
    public void setUpdateFirmwareRequest(String softwareVersion, String firmwareUrl, String firmwareMd5,
            UpDateDeviceSoftWareCallback callback) {
        // Shorter firmware overload without updateType and hardwareVersion. It forwards to the
        // superclass method with the same four parameters.
        super.setUpdateFirmwareRequest(softwareVersion, firmwareUrl, firmwareMd5, callback);
    }

    /**
     * 四边使用相同页边距开始打印任务
     */
    public void startJob(double width, double height, int labelType, double margin) {
        // The one margin is used for all four sides.
        startJob(width, height, labelType, margin, margin, margin, margin);
    }

    @Override
    public void commitJob(int printQuantity, int printDensity, int labelType, PrintCallback callback) {
        // The superclass receives labelType before printDensity, the reverse of this method's own
        // parameter order, so a change to either signature must keep the two in step.
        super.commitJob(printQuantity, labelType, printDensity, callback);
    }

    /**
     * Every startJob overload above ends here. The shorter overloads pass their labelType into the
     * third position, which is named orientation here.
     */
    @Override
    public void startJob(double width, double height, int orientation, double marginTop, double marginLeft,
            double marginBottom, double marginRight) {
        // The margin order is top, left, bottom, right.
        super.startJob(width, height, orientation, marginTop, marginLeft, marginBottom, marginRight);
    }

    /**
     * With SOURCE retention the compiler discards the annotation, so it is absent from class files
     * and invisible to reflection. It has no elements and acts only as a marker.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LabelType {}
}
