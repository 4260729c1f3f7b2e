/*
 * Premium tiers; task data and job results use them in their premiumRequired fields.
 */
package com.lanrafen.plugin.task;

public enum PremiumStatus {
    UNKNOWN,
    PREMIUM,
    PREMIUM_PRO
}
