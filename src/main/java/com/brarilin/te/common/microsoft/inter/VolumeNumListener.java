/*
 * Single callback that receives one integer volume reading per call.
 */
package com.brarilin.te.common.microsoft.inter;

public interface VolumeNumListener {
    void onVolume(int voume);
}
