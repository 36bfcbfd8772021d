package com.example.coppergolemshulker.config;

/**
 * Holds golem settings. The setters clamp numeric values, but the public fields can also be
 * assigned directly, which skips the clamp.
 */
public class CopperGolemConfig {
    // Default deposit radius for golems (horizontal)
    public int defaultDepositRange = 3;

    // Default deposit height for golems (vertical)
    public int defaultDepositHeight = 2;

    // Default search radius for golems (horizontal)
    public int defaultSearchRange = 16;

    // Default vertical search range for golems (both up and down)
    public int defaultVerticalRange = 8;

    // Whether to enable golem sounds on deposit
    public boolean enableSounds = true;

    // Default golem container preference
    public String defaultPreference = "any"; // any, shulker, barrel, chest

    // Whether to enable extended logging
    public boolean enableExtendedLogging = false;

    public int getDefaultDepositRange() {
        return defaultDepositRange;
    }

    public void setDefaultDepositRange(int range) {
        // Clamped to 1-16, so 0 becomes 1 and 20 becomes 16.
        this.defaultDepositRange = Math.max(1, Math.min(16, range));
    }

    public int getDefaultDepositHeight() {
        return defaultDepositHeight;
    }

    public void setDefaultDepositHeight(int height) {
        this.defaultDepositHeight = Math.max(1, Math.min(16, height));
    }

    public int getDefaultSearchRange() {
        return defaultSearchRange;
    }

    public void setDefaultSearchRange(int range) {
        // Search range allows up to 32, twice the other limits, so 40 becomes 32.
        this.defaultSearchRange = Math.max(1, Math.min(32, range));
    }

    public int getDefaultVerticalRange() {
        return defaultVerticalRange;
    }

    public void setDefaultVerticalRange(int range) {
        this.defaultVerticalRange = Math.max(1, Math.min(16, range));
    }

    public boolean isEnableSounds() {
        return enableSounds;
    }

    public void setEnableSounds(boolean enable) {
        this.enableSounds = enable;
    }

    public String getDefaultPreference() {
        return defaultPreference;
    }

    public void setDefaultPreference(String pref) {
        // Stored as given with no check. The expected names are any, shulker, barrel and chest.
        this.defaultPreference = pref;
    }

    public boolean isEnableExtendedLogging() {
        return enableExtendedLogging;
    }

    public void setEnableExtendedLogging(boolean enable) {
        this.enableExtendedLogging = enable;
    }
}
