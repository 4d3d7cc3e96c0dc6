package com.pelverix.task;

/**
 * 异步任务回调
 */
public interface TaskCallback<T> {
    /**
     * 开始回调
     */
    void onStart() throws Exception;

    /**
     * 错误回调
     */
    void onError(Exception e) throws RuntimeException;

    /**
     * 结果回调
     */
    void onResult(T result) throws Exception;

    /**
     * 结束回调
     * @throws RuntimeException 任何异常
     */
    void onFinish() throws RuntimeException;
}
