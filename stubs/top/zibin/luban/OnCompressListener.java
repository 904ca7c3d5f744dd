// Stand-in for the Luban image compression library, written from this app's callers; told, on the main thread, of the start and of each image's result.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
