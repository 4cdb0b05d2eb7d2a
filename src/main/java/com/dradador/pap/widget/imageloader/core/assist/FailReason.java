/*
 * Subclasses the library's failure reason unchanged, so listeners here receive the same type and
 * cause.
 */
package com.dradador.pap.widget.imageloader.core.assist;

/**
 * 图片加载失败的原因（类型与异常），即 Universal-Image-Loader 的 FailReason。
 */
public class FailReason extends com.nostra13.universalimageloader.core.assist.FailReason {

    public FailReason(FailType type, Throwable cause) {
        super(type, cause);
    }
}
