package com.valvanor.ccplus.model;

/**
 * EventBus事件的基类
 */
public class BaseEvent extends BaseModel {
}
