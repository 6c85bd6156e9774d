package com.callevex.nativead.common.container;

/**
 * Told when a container's ad is ready to show, or why it is not.
 */
public interface ADLoadListener {
    void onADLoadSuccess(ContainerADAbs container);

    void onADLoadFail(String errorMsg);
}
