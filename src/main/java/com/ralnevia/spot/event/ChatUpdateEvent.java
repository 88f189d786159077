/*
 * Declares an empty type with no fields; its instances carry nothing beyond their class.
 */
package com.ralnevia.spot.event;

public class ChatUpdateEvent {
}
