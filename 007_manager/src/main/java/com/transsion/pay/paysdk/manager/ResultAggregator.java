/*
 * Counts results from several concurrent sources and reports once. Each arrive call increments the
 * counter, keeps the latest non-null result and ORs the success flag; when the count reaches the
 * threshold, onComplete gets true if any source succeeded. Example: threshold 3 with arrivals
 * false, true, false calls onComplete(true) on the third. A threshold of zero or less completes on
 * the first arrival.
 */
package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.utils.PaySDKLogUtil;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ResultAggregator<T> {

    public ResultAggregator(int threshold) {
        this.threshold = threshold;
    }

    public T getResult() {
        return result;
    }

    //记录接收到的数量
    private AtomicInteger count = new AtomicInteger(0);
    //如果记录数达到该值，则通知
    private int threshold = 0;
    //只要有一个结果成功，则认为状态是成功的
    private AtomicBoolean success = new AtomicBoolean(false);

    private T result = null;

    private boolean completed = false;

    /**
     * 通知一个结果成功到达
     */
    public void arriveSuccess() {
        arrive(true, null);
    }

    /**
     * 通知一个结果到达
     */
    public void arrive(boolean isSuccess, T result) {
        int cnt = count.addAndGet(1);
        if (result != null) {
            this.result = result;
        }
        // Once true, success stays true, and later failures cannot clear it.
        if (!success.get()) {
            success.set(isSuccess);
        }
        PaySDKLogUtil.logI("aaa", "MultipleClientOverUtil result:" + cnt);
        if (cnt >= threshold) {
            if (completed) {
                return;
            }
            completed = true;
            onComplete(success.get());
        }
    }

    /**
     * 整体结果
     */
    public abstract void onComplete(boolean success);

    //直接提前完成
    public void finish(boolean success, T newResult) {
        // finish overwrites result even with null and marks completion, so an arrive that later
        // reaches the threshold does not report again.
        this.result = newResult;
        completed = true;
        onComplete(success);
    }
}
