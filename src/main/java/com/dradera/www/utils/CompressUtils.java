/*
 * Shrinks an image file to a JPEG through the Compressor library and returns an Observable that
 * does the work on the IO scheduler and delivers the result file on the main thread. Images are
 * scaled to at most 640 pixels wide, with a height limit of 10000. The first variant writes at
 * quality 90 into a Compressor folder under the app cache directory.
 */
package com.dradera.www.utils;

import android.content.Context;
import android.graphics.Bitmap;

import id.zelory.compressor.Compressor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class CompressUtils {

    public static Observable<File> compressImg(Context context, File file) {
        return new Compressor(context)
                .setMaxWidth(640)
                .setMaxHeight(10000)
                .setQuality(90)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath((ContextHolder.getContext().getCacheDir().getPath() + File.separator + "Compressor"))
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }

    /**
     * Same scaling, but writes at the lower quality 75 into a caller-chosen directory instead of
     * the cache folder.
     */
    public static Observable<File> compressImg(Context context, File file, String filePath) {
        return new Compressor(context)
                .setMaxWidth(640)
                .setMaxHeight(10000)
                .setQuality(75)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .setDestinationDirectoryPath(filePath)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable();
    }
}
