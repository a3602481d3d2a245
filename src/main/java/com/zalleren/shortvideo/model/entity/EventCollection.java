/*
 * Wrapper that carries a batch of user events in one list.
 */
package com.zalleren.shortvideo.model.entity;

import java.util.List;

/**
 * 用户点击事件的收集
 */
public class EventCollection {

	public List<UserEvent> dataCollection;
}
