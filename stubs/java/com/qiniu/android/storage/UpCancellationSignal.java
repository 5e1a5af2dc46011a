// Stand-in for the Qiniu upload SDK (com.qiniu.android), which no registry serves: asked during an
// upload whether to give it up.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
