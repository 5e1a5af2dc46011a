// Stand-in for AndroidAutoSize (me.jessyan.autosize), which no registry serves: marks an activity that keeps the
// system's own density (this stand-in never adapts any).
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
