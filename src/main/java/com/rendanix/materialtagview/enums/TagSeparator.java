package com.rendanix.materialtagview.enums;

/** The character that ends a typed tag in a tag view. */
public enum TagSeparator {
    HASH_SEPARATOR("#");

    private final String value;

    TagSeparator(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
