/*
 * Told by ProtocolDialog each time that dialog is dismissed.
 */
package com.callevex.protocol;

public interface ICloseDlgListener {
    void onCloseDlg();
}
