/*
 * Response type with no fields beyond those inherited from BaseResult.
 */
package com.valvanor.ccplus.model;

public class SearchFriend extends BaseResult {
}
