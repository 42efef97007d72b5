// Stand-in for the in-house Tencent TUIKit fork (com.tencent.qcloud.tim.uikit), built over the IM hub stand-in.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
