// Stand-in for the recorder library, which no registry serves: a recorder callback.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordFftDataListener {
    void onFftData(byte[] data);
}
