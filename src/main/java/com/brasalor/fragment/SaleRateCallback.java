/*
 * Runs on the UI thread with a sale-rate result and routes a non-null result by the task's type:
 * 73 goes to the sale-days line, 70 to the summary sentence.
 */
package com.brasalor.fragment;

import com.brasalor.data.AssessCycleInfo;

class SaleRateCallback implements Runnable {
    final SaleRateTask task;
    final AssessCycleInfo info;

    SaleRateCallback(final SaleRateTask task, final AssessCycleInfo info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public void run() {
        if (info != null && task.type == 73) {
            // 评估周期
            task.fragment.showSaleDays(info);
        }
        if (info != null && task.type == 70) {
            // 估值汇总的销售周期
            task.fragment.showSaleSummary(info);
        }
    }
}
