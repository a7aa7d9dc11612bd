/*
 * Callbacks a view implements to show or hide a progress message and report an error string.
 */
package com.calsatec.viveka.interfaces;

public interface MVPView {
    void showLoading(String message);
    void hideLoading();
    void showError(String s);
}
