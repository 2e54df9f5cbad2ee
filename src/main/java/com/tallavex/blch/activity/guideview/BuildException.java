package com.tallavex.blch.activity.guideview;

/**
 * 引导层已创建后又修改时抛出
 */
public class BuildException extends RuntimeException {

    public BuildException(String message) {
        super(message);
    }
}
