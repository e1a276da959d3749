package com.cocos.game;

import android.media.MediaDrm;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/** The device's side of MediaDrm: Robolectric answers no property bytes, a device answers its unique id. */
@Implements(MediaDrm.class)
public class ShadowDeviceDrm {
    @Implementation
    protected void __constructor__(java.util.UUID uuid) {
    }

    @Implementation
    protected byte[] getPropertyByteArray(String propertyName) {
        return ("robolectric-device:" + propertyName).getBytes(StandardCharsets.UTF_8);
    }
}
