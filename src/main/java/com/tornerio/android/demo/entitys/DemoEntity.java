/*
 * A read-only demo list row that exposes a name and a count through getters.
 */
package com.tornerio.android.demo.entitys;

/**
 * 示例列表项：{"name":"..","count":3}
 */
public class DemoEntity {
    private String name;
    private int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }
}
