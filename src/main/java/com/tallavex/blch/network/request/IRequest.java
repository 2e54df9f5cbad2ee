/*
 * Marker interface with no members of its own, so every implementor is also Serializable.
 */
package com.tallavex.blch.network.request;

import java.io.Serializable;

public interface IRequest extends Serializable{
}
