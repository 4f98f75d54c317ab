package com.pritatec.StartParty.image;

/**
 * Bitmap加载失败,存储失败类型跟异常
 */
public class LoadFailure {

    /**
     * Both fields are final, so a failure's type and cause never change after construction.
     */
    private final FailType type;
    private final Throwable cause;

    /**
     * @param type  失败类型
     * @param cause 异常
     */
    public LoadFailure(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    /**
     * 获取失败类型
     */
    public FailType getType() {
        return type;
    }

    /**
     * 获取异常
     */
    public Throwable getCause() {
        return cause;
    }

    /**
     * 枚举,失败的类型
     */
    public enum FailType {
        /** IO异常 */
        IO_ERROR,
        /** 解析异常 */
        DECODING_ERROR,
        /** 网络拒绝 */
        NETWORK_DENIED,
        /** 内存不足 */
        OUT_OF_MEMORY,
        /** 未知异常 */
        UNKNOWN
    }
}
