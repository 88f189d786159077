/*
 * Declares an empty abstract type with no state or behaviour of its own.
 */
package com.ralnevia.spot.event;

public abstract class BaseRequestEvent {

}
