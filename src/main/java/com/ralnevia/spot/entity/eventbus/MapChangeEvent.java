package com.ralnevia.spot.entity.eventbus;

/**
 * 当地图要切换地图模式时，发布此消息
 */

public class MapChangeEvent {
}
