/*
 * Nests the splash data in two levels: SplashConfig holds a MySplash, which holds the list of
 * ImagesItem entries; either level may be null when it is absent.
 */
package com.pelverix.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The splash screens (getSplashConfig).
 */
public class SplashConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private MySplash mySplash;

    public MySplash getMySplash() {
        return mySplash;
    }

    /**
     * Declared static, so it can be built and serialised without an enclosing SplashConfig
     * instance.
     */
    public static class MySplash implements Serializable {

        private static final long serialVersionUID = 1L;

        private ArrayList<ImagesItem> images;

        public ArrayList<ImagesItem> getImages() {
            return images;
        }
    }
}
