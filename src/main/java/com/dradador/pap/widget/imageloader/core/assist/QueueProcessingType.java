package com.dradador.pap.widget.imageloader.core.assist;

/**
 * 图片加载任务的处理顺序（对应 Universal-Image-Loader 的 QueueProcessingType）。
 */
public enum QueueProcessingType {
    /** Last in, first out: the image asked for last is loaded first. */
    LIFO
}
