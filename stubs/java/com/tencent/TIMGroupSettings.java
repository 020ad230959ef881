/*
 * Stand-in for the Tencent IM SDK: group settings, passed to TIMManager by ImInitializer; it sets nothing on it.
 */
package com.tencent;

/**
 * Holds no options, unlike the SDK's class.
 */
public class TIMGroupSettings {
}
