/*
 * ArrayList subclass used as the entities' list type; it adds no behaviour.
 */
package com.fenlario.common.entity;

import java.util.ArrayList;

/**
 * 实体列表
 */
public class Group<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

}
