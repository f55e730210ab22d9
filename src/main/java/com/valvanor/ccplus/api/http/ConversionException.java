/*
 * Unchecked exception for a failed JSON conversion, carrying a message and its cause.
 */
package com.valvanor.ccplus.api.http;

/**
 * 数据转换(json解析)失败
 */
public class ConversionException extends RuntimeException {

    public ConversionException(String message, Throwable cause) {
        super(message, cause);
    }
}
