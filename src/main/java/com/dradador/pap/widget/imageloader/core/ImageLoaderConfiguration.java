/*
 * Collects global loader settings by forwarding each builder call to Universal-Image-Loader's
 * configuration builder. It then wraps the built library configuration for ImageLoader.init, which
 * reads the wrapped field directly.
 */
package com.dradador.pap.widget.imageloader.core;

import android.content.Context;

import com.dradador.pap.widget.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.dradador.pap.widget.imageloader.core.assist.QueueProcessingType;

/**
 * ImageLoader 的全局配置，包装 Universal-Image-Loader 的 ImageLoaderConfiguration。
 */
public final class ImageLoaderConfiguration {

    /**
     * Package-private so that ImageLoader.init, in the same package, can read it.
     */
    final com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration;

    private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration configuration) {
        this.configuration = configuration;
    }

    public static class Builder {
        private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder builder;

        public Builder(Context context) {
            builder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        }

        /** Priority of the loading threads. */
        public Builder threadPriority(int threadPriority) {
            builder.threadPriority(threadPriority);
            return this;
        }

        /** Keeps one size of each image in the memory cache. */
        public Builder denyCacheImageMultipleSizesInMemory() {
            builder.denyCacheImageMultipleSizesInMemory();
            return this;
        }

        public Builder discCacheFileNameGenerator(Md5FileNameGenerator fileNameGenerator) {
            // The library accepts this because the generator class extends the library's MD5
            // generator.
            builder.diskCacheFileNameGenerator(fileNameGenerator);
            return this;
        }

        public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
            // Maps by constant name, so every constant of this enum needs a library constant of
            // the same name; otherwise valueOf throws IllegalArgumentException.
            builder.tasksProcessingOrder(
                    com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(tasksProcessingType.name()));
            return this;
        }

        public Builder writeDebugLogs() {
            builder.writeDebugLogs();
            return this;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(builder.build());
        }
    }
}
