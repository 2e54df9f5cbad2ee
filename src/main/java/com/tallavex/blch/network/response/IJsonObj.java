package com.tallavex.blch.network.response;

import java.io.Serializable;

public interface IJsonObj extends Serializable {
}
