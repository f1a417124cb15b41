package com.melbebex.www.jcprintersdk.callback;

/**
 * 固件升级回调
 */
public interface UpDateDeviceSoftWareCallback {

    /**
     * 升级异常
     *
     * @param code 1:连接断开 2:不支持 3:电量低 4:文件或校验值错误 5:打印机拒绝 6:传输失败
     *             7:打印机忙/已取消 8:硬件版本不符 9:校验值不符
     */
    void onUpdateAbnormal(int code);

    /**
     * 升级进度（百分比）
     */
    void onUpgradeProgress(String progress);

    /**
     * 升级成功
     */
    void onUpgradeSuccess();
}
