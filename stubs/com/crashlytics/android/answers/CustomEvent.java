/*
 * Stand-in for Crashlytics Answers (not served): a named custom event.
 */
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {

    public CustomEvent(String eventName) {
        attributes.put("name", eventName);
    }
}
