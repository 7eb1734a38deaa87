/*
 * Wraps one version string in a public field set by the constructor.
 */
package com.taltario.mifi.activity;

class ViewVersionData {
    public String versionInfo;

    public ViewVersionData(String version) {
        this.versionInfo = version;
    }
}
