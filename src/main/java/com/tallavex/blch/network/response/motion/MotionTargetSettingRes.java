package com.tallavex.blch.network.response.motion;

import com.tallavex.blch.network.response.IJsonObj;

import java.io.Serializable;

public class MotionTargetSettingRes implements IJsonObj, Serializable {
}
