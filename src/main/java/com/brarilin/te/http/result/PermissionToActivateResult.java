/*
 * Adds no fields to BaseResult, so only the inherited fields are read.
 */
package com.brarilin.te.http.result;

public class PermissionToActivateResult extends BaseResult {
}
