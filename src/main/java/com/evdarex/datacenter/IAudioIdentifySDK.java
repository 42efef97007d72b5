/*
 * Empty interface: implementing it requires no methods at all.
 */
package com.evdarex.datacenter;

public interface IAudioIdentifySDK {
}
