package com.melbebex.www.jcprintersdk.callback;

/**
 * 打印任务回调
 */
public interface PrintCallback {

    /**
     * 打印进度：本次任务已打印的张数
     */
    void onPrintProgress(int printedCopies);

    /**
     * 一次提交的页面全部打印完成
     */
    void onPrintPageCompleted();

    /**
     * 打印异常
     *
     * @param code 异常码
     */
    void onAbnormalResponse(int code);

    /**
     * 等待打印页码超时
     */
    void onPageNumberReceivingTimeout();

    /**
     * 碳带使用量
     */
    void onRibbonUsed(double usedRibbon);
}
