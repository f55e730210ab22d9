/*
 * Response type with no fields of its own beyond BaseResult.
 */
package com.valvanor.ccplus.model;

public class UnReadMsg extends BaseResult {
}
