package com.melterel.network;

/**
 * db operation category
 *
 */
public enum DBOperationCategory {
    /**
     * Keep the constant order stable wherever ordinals are stored or compared, as with DBEntity.
     */
    UC, HAS_UC, NO_UC;

}
