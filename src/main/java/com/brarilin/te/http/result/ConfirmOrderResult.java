/*
 * Adds no fields to BaseResult, so only the inherited fields are filled.
 */
package com.brarilin.te.http.result;

public class ConfirmOrderResult extends BaseResult {
}
