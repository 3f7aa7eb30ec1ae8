// Stand-in for the maker's CDN module (can't be had): resource URLs are the base URL of the setting
// "cdn.base.url" (a system property, default this machine's CDN stand-in, stubs/cdn served on port 8765)
// plus the relative path.
package com.prilaren.cdn;

public class CdnResManager {
    public static final String BASE_URL_SETTING = "cdn.base.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";
    private static CdnResManager instance;

    public static CdnResManager getInstance() {
        if (instance == null) {
            instance = new CdnResManager();
        }
        return instance;
    }

    public String getResLatestUrlByRelativeUrl(boolean latest, String relativeUrl) {
        String base = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        return base.endsWith("/") ? base + relativeUrl : base + "/" + relativeUrl;
    }
}
