/*
 * Builds per-display image options by forwarding each builder call to Universal-Image-Loader's
 * options builder and keeping the built result. ImageLoader passes that result on when it displays
 * an image.
 */
package com.dradador.pap.widget.imageloader.core;

/**
 * 单次显示图片的选项（占位图、缓存），包装 Universal-Image-Loader 的 DisplayImageOptions。
 */
public final class DisplayImageOptions {

    /**
     * Package-private so that ImageLoader, in the same package, can hand the wrapped options to
     * the library.
     */
    final com.nostra13.universalimageloader.core.DisplayImageOptions options;

    private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions options) {
        this.options = options;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder =
                new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

        /** Image shown while loading. */
        public Builder showImageOnLoading(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        /** Image shown when the uri is null or empty. */
        public Builder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        /** Image shown when loading or decoding fails. */
        public Builder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            builder.cacheInMemory(cacheInMemory);
            return this;
        }

        public Builder cacheOnDisc(boolean cacheOnDisc) {
            // The library's method is spelt cacheOnDisk; the disc spelling exists only in this
            // wrapper.
            builder.cacheOnDisk(cacheOnDisc);
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(builder.build());
        }
    }
}
