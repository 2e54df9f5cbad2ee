package com.tallavex.blch.activity.guideview;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建引导层：加入各个Component后createGuide()
 */
public class GuideBuilder {
    private final List<Component> components = new ArrayList<Component>();
    private boolean mBuilt;

    public GuideBuilder addComponent(Component component) {
        if (mBuilt) {
            throw new BuildException("Already created, rebuild a new one.");
        }
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        mBuilt = true;
        return new Guide(components);
    }

    public interface OnVisibilityChangedListener {
        void onDismiss();
    }
}
