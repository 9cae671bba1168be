/* Stand-in for BRVAH 2.x (com.chad.library.adapter.base), not served by any registry here: written from this app's callers. */
package com.chad.library.adapter.base.entity;

/** A row whose view type (and so its layout) is chosen by getItemType(). */
public interface MultiItemEntity {
    int getItemType();
}
