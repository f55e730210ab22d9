package com.valvanor.ccplus.model;

public class FeedbackListRes extends BaseResult {
}
