/*
 * Stand-in for AdvancedLuban's OnMultiCompressListener (me.shaohui.advancedluban, not served): hears
 * how compressing several pictures went, on the main thread; the files come back in the given order.
 */
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {
    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
