package com.baijiahulian.common.push;

/**
 * Stand-in for the maker's push SDK (see BJPushManager): the push channels, with the id the
 * server knows each by.
 */
public enum BJPlatformType {
    Xiaomi(1, "xiaomi", "小米"),
    Baidu(2, "baidu", "百度"),
    Huawei(3, "huawei", "华为");

    private final int id;
    private final String key;
    private final String name;

    BJPlatformType(int id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * The channel with this id, or null.
     */
    public static BJPlatformType valueOf(int id) {
        for (BJPlatformType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
