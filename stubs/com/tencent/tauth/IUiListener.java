/*
 * Stand-in for the QQ open SDK (not served by any registry): the app's listener of a share's
 * result.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
