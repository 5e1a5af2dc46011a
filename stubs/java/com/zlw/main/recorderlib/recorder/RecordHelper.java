// Stand-in for the recorder library (com.zlw.main.recorderlib), which no registry serves: the
// recorder's states, as reported to RecordStateListener.
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }
}
