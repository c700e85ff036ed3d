// Stand-in for the ad SDK (no registry serves it; ads are not served here): the reason no ad came.
package com.qq.e.comm.util;

/**
 * Unlike the SDK's AdError, this stub carries no error code or message.
 */
public class AdError {
}
