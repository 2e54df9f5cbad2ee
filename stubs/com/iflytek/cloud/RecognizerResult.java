package com.iflytek.cloud;

/**
 * Stand-in for the iFlytek speech SDK's dictation result: the result JSON of one segment.
 */
public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
