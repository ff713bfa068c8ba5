/*
 * Adds nothing to BaseResult; only the inherited fields are filled.
 */
package com.brarilin.te.http.result;

public class UploadExceptionResult extends BaseResult {
}
