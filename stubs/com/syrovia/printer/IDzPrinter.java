// Stand-in for the vendor label-printer SDK's printer interface (IDzPrinter), which no registry serves:
// only the members the printer SDK calls; a firmware upgrade answers as a plain printer would.
package com.syrovia.printer;

import java.io.File;

public interface IDzPrinter {

    final class PrinterAddress {
        public final String shownName;
        public final String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    final class PrinterInfo {
        public int deviceDPI;
        public String deviceAddress;
        public String deviceName;
        public String deviceVersion;
        public String softwareVersion;
    }

    enum PrinterState {Disconnected, Connected, Connected2}

    enum PrintProgress {Success, Failed}

    enum GeneralProgress {Success, Success2, Failed, Timeout}

    enum ProgressInfo {}

    interface IActionCallback {
        void onProgress(GeneralProgress progress, Object addiInfo);
    }

    /**
     * 升级固件：文件可读即成功，否则失败
     */
    boolean upgrade(String filePath, IActionCallback callback);

    final class Factory {
        private static final IDzPrinter INSTANCE = (filePath, callback) -> {
            boolean readable = filePath != null && new File(filePath).canRead();
            callback.onProgress(readable ? GeneralProgress.Success : GeneralProgress.Failed, null);
            return readable;
        };

        public static IDzPrinter getInstance() {
            return INSTANCE;
        }
    }
}
