package com.melmetia.wavebeats;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part of AssetManager.list: a device lists only the direct children of a folder,
 * where Robolectric also lists every nested file by its relative path.
 */
@Implements(AssetManager.class)
public class DeviceAssetList extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        return Arrays.stream(ShadowArscAssetManager10.nativeList(ptr, path))
                .filter(name -> !name.contains("/"))
                .toArray(String[]::new);
    }
}
