/*
 * Response with no own fields; PublishTopicService reads its inherited result and errorMsg.
 */
package com.valvanor.ccplus.model;

public class TopReleaseResp extends BaseResult {
}
