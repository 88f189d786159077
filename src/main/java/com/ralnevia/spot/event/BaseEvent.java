/*
 * Abstract base that stores the Class passed to its constructor, which getmFrom hands back to
 * subclasses such as ChatResponseEvent.
 */
package com.ralnevia.spot.event;

import android.support.annotation.NonNull;

public abstract class BaseEvent {
    protected Class mFrom;

    public BaseEvent(@NonNull Class from){
        mFrom = from;
    }

    @NonNull
    public Class getmFrom() {
        return mFrom;
    }
}
