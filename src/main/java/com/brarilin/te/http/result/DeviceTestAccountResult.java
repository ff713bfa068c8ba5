/*
 * Declares nothing of its own and carries only what BaseResult defines.
 */
package com.brarilin.te.http.result;

public class DeviceTestAccountResult extends BaseResult {
}
