package com.valvanor.ccplus.model;

public class MineMsgResult extends BaseResult {
}
