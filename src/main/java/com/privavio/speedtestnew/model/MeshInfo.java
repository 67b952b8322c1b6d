/*
 * nodes is final but mutable, and BaseActivity and MarkAdapter hold this same list, so changes
 * show in both. getOnlineCountInAll just counts every node, checking no online state.
 */
package com.privavio.speedtestnew.model;

import com.privavio.speedtestnew.selfmodel.HnNodeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The mesh: its targets, which are BaseActivity's mDevices, and its app key.
 */
public class MeshInfo {
    public final List<HnNodeInfo> nodes = new ArrayList<>();
    private final int defaultAppKeyIndex = 0;

    public int getDefaultAppKeyIndex() {
        return defaultAppKeyIndex;
    }

    public int getOnlineCountInAll() {
        return nodes.size();
    }
}
