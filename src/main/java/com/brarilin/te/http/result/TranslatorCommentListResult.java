/*
 * Declares no fields of its own beyond those of BaseResult.
 */
package com.brarilin.te.http.result;

public class TranslatorCommentListResult extends BaseResult {
}
