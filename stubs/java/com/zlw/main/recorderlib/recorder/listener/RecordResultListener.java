// Stand-in for the recorder library, which no registry serves: a recorder callback.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
