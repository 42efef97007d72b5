package com.evdarex.centralhub.services;

/**
 * Counted loading indicator: every showLoading is paired with one hideLoading.
 */
public interface ILoading {
    void showLoading();

    void hideLoading();
}
