package com.sw.xalbums.fragment;

public interface BackHandledInterface {

    /**
     * Receives the BackHandledFragment that has just become the selected one.
     */
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
